/*
 * Checks a stored boolean in the "privacy" store and, while it is unset, shows a consent dialog
 * whose text carries two tappable links into PrivacyActivity. showIfFirstLaunch is the only way to
 * create the dialog. Agree writes the flag and then dismisses and calls back, so later launches
 * skip the dialog; disagree only dismisses and calls back, leaving the flag unset so the dialog
 * comes back on the next check.
 */
package liu.jhl.wtiu.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.inte.rbudd.ylan.R;

import app.album.prefs.PreferenceStore;

import liu.jhl.wtiu.activity.PrivacyActivity;

/**
 * First-run consent dialog: the user agreement and the privacy policy, with "agree" (remembered,
 * the app goes on) and "disagree" (the app closes). Once agreed it never shows again.
 */
public class PrivacyDialog extends Dialog {

    private static final String STORE = "privacy";
    private static final String KEY_AGREED = "agreed";

    public interface PrivacyCallback {
        void onCancel();

        void onAgree();
    }

    private final PrivacyCallback callback;

    /**
     * Private, so it is built only through showIfFirstLaunch, after the flag check.
     */
    private PrivacyDialog(Activity activity, PrivacyCallback callback) {
        super(activity, R.style.CustomDialog);
        this.callback = callback;
        setContentView(R.layout.dialog_privacy);
        // The back key and outside touches can't close it, so one of the two buttons has to be
        // pressed.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView content = findViewById(R.id.privacy_dialog_content);
        content.setText(buildContent(activity));
        // Without a LinkMovementMethod the ClickableSpans would receive no taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        // Keeps a tapped link from being drawn with a highlight background.
        content.setHighlightColor(Color.TRANSPARENT);
        findViewById(R.id.privacy_dialog_agree).setOnClickListener(v -> agree(activity));
        findViewById(R.id.privacy_dialog_cancel).setOnClickListener(v -> cancelConsent());
    }

    /**
     * Shows the dialog unless the user has agreed before.
     *
     * @return true when the dialog is shown; the callback then decides what follows
     */
    public static boolean showIfFirstLaunch(Activity activity, PrivacyCallback callback) {
        if (hasAgreed(activity)) {
            return false;
        }
        new PrivacyDialog(activity, callback).show();
        return true;
    }

    public static boolean hasAgreed(Context context) {
        // Reads false when nothing is stored, so a fresh install shows the dialog.
        return new PreferenceStore(context, STORE).getBoolean(KEY_AGREED, false);
    }

    private void agree(Context context) {
        // Stored before the callback runs, so hasAgreed already reads true inside onAgree.
        new PreferenceStore(context, STORE).putBoolean(KEY_AGREED, true);
        dismiss();
        if (callback != null) {
            callback.onAgree();
        }
    }

    private void cancelConsent() {
        dismiss();
        if (callback != null) {
            callback.onCancel();
        }
    }

    private static CharSequence buildContent(Context context) {
        // The app name is formatted into the content string.
        String text = context.getString(R.string.bases_privacy_content, context.getString(R.string.app_name));
        SpannableString spannable = new SpannableString(text);
        // The user-agreement link text opens type 1 and the policy link text type 0; a link text
        // missing from the content gets no span.
        link(context, spannable, context.getString(R.string.bases_privacy_user_link), 1);
        link(context, spannable, context.getString(R.string.bases_privacy_policy_link), 0);
        return spannable;
    }

    /**
     * Makes the first occurrence of title open PrivacyActivity with the given type (0 privacy
     * policy, 1 user agreement).
     */
    private static void link(Context context, SpannableString text, String title, int type) {
        // Only the first occurrence gets the span; a repeat later in the text stays plain.
        int start = text.toString().indexOf(title);
        if (start < 0) {
            return;
        }
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyActivity.launch(context, type);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Links are drawn in the primary colour with no underline.
                ds.setColor(context.getResources().getColor(R.color.colorPrimary));
                ds.setUnderlineText(false);
            }
        }, start, start + title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
