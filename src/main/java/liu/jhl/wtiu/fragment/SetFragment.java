/*
 * Settings page that opens privacy, about, feedback and ad settings screens and shares a text
 * invitation through the system chooser. viewClick either acts at once or fills an Intent that is
 * started after the switch.
 */
package liu.jhl.wtiu.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.inte.rbudd.ylan.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import liu.jhl.wtiu.activity.AboutActivity;
import liu.jhl.wtiu.activity.FeedbackActivity;
import liu.jhl.wtiu.activity.PrivacyActivity;
import liu.jhl.wtiu.activity.SetPersonalizedActivity;
import liu.jhl.wtiu.ad.AdFragment;

public class SetFragment extends AdFragment {

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_set;
    }

    /**
     * Static and based on a plain Context, so any caller can share text; the chooser title is the
     * app name.
     */
    public static void shareText(Context context, String shareText) {

        Intent textIntent = new Intent(Intent.ACTION_SEND);
        textIntent.setType("text/plain");
        textIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        // NEW_TASK lets a context that is not an activity start the share intent.
        textIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(textIntent,
                context.getString(R.string.app_name)));
    }
    @OnClick({R.id.qib_private, R.id.qib_about, R.id.qib_feedback, R.id.qib_share, R.id.qib_ad_set})
    public void viewClick(View view) {
        // Stays null for the privacy and share cases and for unknown ids, so those start no extra
        // screen below.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.qib_private:
                PrivacyActivity.launch(activity, 0);
                break;
            case R.id.qib_about:
                intent = new Intent(activity, AboutActivity.class);
                break;
            case R.id.qib_feedback:
                intent = new Intent(activity, FeedbackActivity.class);
                break;
            case R.id.qib_ad_set:
                intent = new Intent(activity, SetPersonalizedActivity.class);
                break;
            case R.id.qib_share:
                // The app name comes from the app's own resources.
                String shareText = "这么有趣的APP,赶快搜索" + activity.getString(R.string.app_name) + "来下载体验下吧!";
                shareText(activity, shareText);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void initViews() {
    }
}
