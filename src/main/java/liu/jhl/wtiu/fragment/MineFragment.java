/*
 * Personal page with a titled top bar, a toggle for personalized ads, links to the privacy and
 * sharing screens, and a feedback dialog. viewClick dispatches on the clicked id; the ad toggle
 * flips the stored preference and then refreshes the label text from that preference. The feedback
 * dialog's submit button checks the input and reports the outcome in a toast.
 */
package liu.jhl.wtiu.fragment;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.inte.rbudd.ylan.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import liu.jhl.wtiu.activity.PrivacyActivity;
import liu.jhl.wtiu.ad.AdFragment;
import liu.jhl.wtiu.ad.AdPreferences;

public class MineFragment extends AdFragment {
    @BindView(R.id.qib_user_notice)
    TextView qib_user_notice;

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }
    /**
     * Only the feedback text must be non-empty after trimming; a field holding only spaces counts
     * as empty and keeps the dialog open.
     */
    private void submitFeedback(EditText etFeedback, EditText etContact, Dialog dialog, View submit) {

                String feedback = etFeedback.getText().toString().trim();

                String contact = etContact.getText().toString().trim();

                if (!TextUtils.isEmpty(feedback)) {
                    Toast.makeText(activity, "感谢您的反馈，我们会尽快处理", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else {
                    Toast.makeText(activity, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                }

            }
    private void showFeedbackDialog() {
        Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_feedback);

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // For a screen 1080 pixels wide this gives 972; the cast truncates any fraction.
            params.width = (int) (metrics.widthPixels * 0.9); // 宽度为屏幕90%

            window.setAttributes(params);
            window.setGravity(Gravity.CENTER);
            // The transparent window background lets the layout's own background define the
            // dialog's visible shape.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        EditText etFeedback = dialog.findViewById(R.id.et_feedback);
        EditText etContact = dialog.findViewById(R.id.et_contact);
        TextView cancelButton = dialog.findViewById(R.id.tv_cancel);
        TextView submit = dialog.findViewById(R.id.tv_submit);

        cancelButton.setOnClickListener(view -> dialog.dismiss());

        submit.setOnClickListener(view -> {
            submitFeedback(etFeedback,etContact,dialog,view);
        });
        dialog.show();
    }
    @OnClick({R.id.privacy_policy, R.id.qib_ad, R.id.action_share, R.id.action_feedback})
    public void viewClick(View view) {
        // There is no default branch, so other ids do nothing.
        switch (view.getId()) {
            case R.id.privacy_policy:
                PrivacyActivity.launch(activity, 0);
                break;
            case R.id.action_share:
                PrivacyActivity.launch(activity, 1);
                break;
            case R.id.qib_ad:
                toggleAdPersonalization();
                break;
            case R.id.action_feedback:
                showFeedbackDialog();
                break;
        }
    }

    private void toggleAdPersonalization() {
        boolean isAdOn = AdPreferences.isPersonalizedAdEnabled(); //获取当前状态
        AdPreferences.setPersonalizedAdEnabled(!isAdOn); // 切换状态
        updateAdNoticeText(); // 更新显示文字
        // The message uses the state read before the flip: if ads were on, they are now off and
        // the toast says so.
        String message = isAdOn ? "个性化广告已关闭" : "个性化广告已开启";
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    private void updateAdNoticeText() {

        // Reads the stored preference rather than a cached value, so the label always matches what
        // was last saved.
        if (AdPreferences.isPersonalizedAdEnabled()) {
            qib_user_notice.setText("个性化广告 开启");
        } else {
            qib_user_notice.setText("个性化广告 关闭");
        }
    }

    private void setupTopBar() {
        topBar.setTitle("个人中心");
    }

    @Override
    protected void initViews() {
        setupTopBar();
        updateAdNoticeText();
    }
}
