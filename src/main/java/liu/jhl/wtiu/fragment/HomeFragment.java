/*
 * Home screen whose five buttons each store an action code in pendingAction and then request an
 * interstitial ad. When the base class invokes onAdClosed, handlePendingAction is posted to the
 * feed container, opens the screen for the stored code and clears it. A media picker result
 * callback is registered when the fragment attaches, and its handler also clears pendingAction.
 */
package liu.jhl.wtiu.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.inte.rbudd.ylan.R;
import com.quexin.pickmedialib.PickerMediaContract;
import com.quexin.pickmedialib.MediaPickerResult;

import liu.jhl.wtiu.activity.AllFileActivity;
import liu.jhl.wtiu.activity.AllMediaActivity;
import liu.jhl.wtiu.activity.ClearActivity;
import liu.jhl.wtiu.activity.CloneActivity;
import liu.jhl.wtiu.activity.CloneRecordActivity;
import liu.jhl.wtiu.ad.AdFragment;

public class HomeFragment extends AdFragment {

    @BindView(R.id.fl_feed)
    FrameLayout flFeed;

    /**
     * Uses -1 for none and 1, 2, 3, 5 and 10 for the buttons; onClick and handlePendingAction must
     * agree on these codes.
     */
    private int pendingAction = -1;

    private void onPickResult(MediaPickerResult result) {
        if (result.isPicked()) {
            if (result.requestCode() != 3) {
                result.requestCode();
            }
        }
        // Clears the pending action whatever the picker returned.
        pendingAction = -1;
    }

    private void handlePendingAction() {
        if (pendingAction == -1) {
            return;
        }
        switch (pendingAction) {
            case 1:
                CloneRecordActivity.start(context);
                break;
            case 2:
                ClearActivity.start(activity, 1);
                break;
            case 3:
                Intent intent = new Intent(getContext(), AllFileActivity.class);
                startActivity(intent);
                break;
            // Code 10 is the fourth button and opens AllMediaActivity with 4.
            case 10:
                AllMediaActivity.start(getContext(), 4);
                break;
            case 5:
                // prepare is called before CloneActivity starts.
                CloneRecordActivity.prepare(context);
                Intent cloneIntent = new Intent(context, CloneActivity.class);
                startActivity(cloneIntent);
                break;
            default:
                break;
        }
        // Reset after dispatch, so one ad close launches at most one screen.
        pendingAction = -1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews() {
        showFeedAd(flFeed);
    }

    @Override
    protected void onAdClosed() {
        flFeed.post(this::handlePendingAction);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration happens in onAttach because activity result callbacks must be registered
        // before the fragment is created.
        registerForActivityResult(new PickerMediaContract(), this::onPickResult);
    }

    @OnClick({R.id.iv_home_btn1, R.id.iv_home_btn2, R.id.iv_home_btn3, R.id.iv_home_btn4, R.id.iv_home_center})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_home_btn1:
                pendingAction = 1;
                break;
            case R.id.iv_home_btn2:
                pendingAction = 2;
                break;
            case R.id.iv_home_btn3:
                pendingAction = 3;
                break;
            case R.id.iv_home_btn4:
                pendingAction = 10;
                break;
            case R.id.iv_home_center:
                pendingAction = 5;
                break;
            default:
                // Unknown views return before showInterstitialAd, so they show no ad.
                return;
        }
        showInterstitialAd();
    }


}
