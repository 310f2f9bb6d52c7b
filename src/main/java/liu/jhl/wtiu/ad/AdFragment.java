package liu.jhl.wtiu.ad;

import android.os.Bundle;
import android.widget.FrameLayout;

import org.greenrobot.eventbus.EventBus;

import liu.jhl.wtiu.base.BaseAppActivity;
import liu.jhl.wtiu.base.BaseFragment;

/**
 * Tab base with ads: a feed ad in the tab's container and an interstitial before a pending
 * action (showInterstitialAd, then onAdClosed). With ads closed, or when the ad SDK shows nothing,
 * onAdClosed runs at once.
 */
public abstract class AdFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus.register throws for a class with no @Subscribe methods, so it is called only
        // when the fragment has them. The isRegistered check prevents a double registration.
        if (!EventBus.getDefault().isRegistered(this) && BaseAppActivity.hasSubscribeMethods(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Runs after showInterstitialAd: the place for the action that waited for the ad.
     */
    protected void onAdClosed() {
    }

    protected void showFeedAd(FrameLayout container) {
        BaseActivity.showExpressAd(getActivity(), container);
    }

    protected void showInterstitialAd() {
        // getActivity() is null once the fragment is detached. showInterstitial then runs the
        // callback at once.
        BaseActivity.showInterstitial(getActivity(), this::onAdClosedIfAdded);
    }

    private void onAdClosedIfAdded() {
        // The ad can close after the fragment has left its activity. In that case onAdClosed is
        // skipped so it doesn't touch a fragment without a host.
        if (isAdded()) {
            onAdClosed();
        }
    }
}
