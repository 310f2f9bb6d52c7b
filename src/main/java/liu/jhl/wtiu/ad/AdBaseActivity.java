package liu.jhl.wtiu.ad;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.inte.rbudd.ylan.R;

/**
 * Ad base with the timed ad: once the first screen after the splash has shown, an interstitial
 * comes back at a screen's return every adDelayMillis (the remote "adDelay"). A screen whose
 * layout has a bannerView gets an express banner in it.
 */
public abstract class AdBaseActivity extends BaseActivity {

    /**
     * When the current ad period began (the first screen after the splash, or the last timed ad).
     */
    public static long splashStartTime = 0L;
    /**
     * When the last timed ad ended; 0 until the first screen after the splash.
     */
    public static long splashEndTime = 0L;
    /**
     * Set by the splash: the next screen starts a new period instead of showing an ad.
     */
    public static boolean splashPending = false;
    /**
     * Time between timed ads; 0 or less shows none.
     */
    public static long adDelayMillis = 0L;

    /**
     * The flag is static, so only one timed ad runs at a time across all screens. It is cleared
     * only when that ad ends.
     */
    private static boolean timedAdShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing bannerView is null and fails the instanceof test, so the screen gets no
        // banner.
        View banner = findViewById(R.id.bannerView);
        if (banner instanceof ViewGroup) {
            showBannerAd((ViewGroup) banner, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        long now = System.currentTimeMillis();
        // The first resume after the splash, or the first resume ever, starts a period without an
        // ad.
        if (splashPending || splashEndTime == 0L) {
            splashPending = false;
            splashStartTime = now;
            splashEndTime = now;
            return;
        }
        // For example, with adDelayMillis at 60000 and the last ad ending at t, a return at t+30s
        // shows nothing and a return at t+61s shows the ad.
        if (AdConfig.adClosed || adDelayMillis <= 0 || timedAdShowing || now - splashEndTime < adDelayMillis) {
            return;
        }
        // The flag is set before showing, so a resume while the ad is up doesn't start a second
        // one.
        timedAdShowing = true;
        splashStartTime = now;
        showInterstitial(this, AdBaseActivity::onTimedAdEnd);
    }

    private static void onTimedAdEnd() {
        timedAdShowing = false;
        // The next period counts from the end of the ad, not from its start.
        splashEndTime = System.currentTimeMillis();
    }
}
