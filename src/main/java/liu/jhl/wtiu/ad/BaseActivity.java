/*
 * Gives screens two ad helpers on top of the ad SDK. showInterstitial loads a full-screen video
 * and then runs a callback exactly once. showExpressAd renders one express ad into a container, or
 * empties and hides the container. showAd and showBannerAd are the instance entry points; the
 * package-visible static helpers also serve other ad bases in this package. Both helpers skip
 * loading when ads are closed, there is no activity or the SDK is not ready.
 */
package liu.jhl.wtiu.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import liu.jhl.wtiu.base.BaseAppActivity;

/**
 * Screen base with ads: an interstitial before a pending action (showAd, then onAdClosed) and
 * express banners in the screen's ad containers. With ads closed, or when the ad SDK shows
 * nothing, showAd goes straight on to onAdClosed.
 */
public abstract class BaseActivity extends BaseAppActivity {

    /**
     * Shows the interstitial; onAdClosed runs when it closes, fails or isn't shown.
     */
    protected void showAd() {
        // The method reference binds this instance, so a subclass's override of onAdClosed is what
        // runs.
        showInterstitial(this, this::onAdClosed);
    }

    /**
     * Runs after showAd: the place for the action that waited for the ad.
     */
    protected void onAdClosed() {
    }

    /**
     * Loads an express banner into each container given; with ads closed both stay empty.
     */
    protected void showBannerAd(ViewGroup top, ViewGroup bottom) {
        // A null container is ignored, so a screen with only one container can pass null for the
        // other.
        showExpressAd(this, top);
        showExpressAd(this, bottom);
    }

    /**
     * Full-screen interstitial; after runs exactly once, whatever the ad does.
     */
    static void showInterstitial(Activity activity, Runnable after) {
        // The done flag lets the first call through and drops any later one. The callback is
        // posted with runOnUiThread, which runs it at once when already on the UI thread.
        Runnable once = new Runnable() {
            private boolean done;

            @Override
            public void run() {
                if (done) {
                    return;
                }
                done = true;
                // A null callback still marks the wrapper as done.
                if (after == null) {
                    return;
                }
                if (activity != null) {
                    activity.runOnUiThread(after);
                } else {
                    // Without an activity, the callback runs on the caller's thread.
                    after.run();
                }
            }
        };
        // The short path still completes the pending action, at once.
        if (AdConfig.adClosed || activity == null || !AdPreferences.isAdReady()) {
            once.run();
            return;
        }
        // The accepted size is the full screen in dp; for example, 1080×2340 px at density 3 gives
        // 360×780 dp.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(AdConfig.getInterstitialCodeId())
                .setExpressViewAcceptedSize(AdScreenUtils.getExpressWidth(activity),
                        AdScreenUtils.getExpressHeight(activity, AdScreenUtils.getScreenHeight(activity)))
                .build();
        TTAdNative adNative = AdPreferences.getAdManager().createAdNative(activity);
        adNative.loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                once.run();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // An ad that arrives after the activity began finishing is not shown, but the
                // pending action still runs.
                if (ad == null || activity.isFinishing()) {
                    once.run();
                    return;
                }
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                        // Only closing the ad releases the pending action. Skipping or finishing
                        // the video leaves it waiting for this call.
                        once.run();
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                ad.showFullScreenVideoAd(activity);
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }
        });
    }

    /**
     * Express (banner or feed) ad rendered into container; the container is emptied and hidden
     * when nothing renders.
     */
    static void showExpressAd(Activity activity, ViewGroup container) {
        // A null container is left alone, not even hidden.
        if (container == null) {
            return;
        }
        // The container is emptied and hidden so no blank space stays where the ad would be.
        if (AdConfig.adClosed || activity == null || !AdPreferences.isAdReady()) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
            return;
        }
        float widthDp = AdScreenUtils.getExpressWidth(activity);
        // Only the width is fixed, to the screen width in dp, and the height is passed as 0.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(AdConfig.getExpressCodeId())
                .setAdCount(1)
                .setExpressViewAcceptedSize(widthDp, 0)
                .build();
        AdPreferences.getAdManager().createAdNative(activity).loadNativeExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty() || activity.isFinishing()) {
                    // An empty result or a finishing activity takes the same path as a load error.
                    onError(-1, "no ad");
                    return;
                }
                // The slot asks for a single ad, so only the first one is used.
                TTNativeExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        container.removeAllViews();
                        container.setVisibility(View.GONE);
                        // The ad is destroyed after a failed render, since nothing shows it.
                        ad.destroy();
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Earlier views are removed first so that repeated calls do not stack
                        // banners.
                        container.removeAllViews();
                        container.addView(view);
                        container.setVisibility(View.VISIBLE);
                    }
                });
                // Rendering calls onRenderSuccess or onRenderFail on the listener set above, which
                // fills or hides the container.
                ad.render();
            }
        });
    }
}
