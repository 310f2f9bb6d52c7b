package liu.jhl.wtiu.ad;

/**
 * Base of the ad screens that wait for an interstitial before acting (the album and camera
 * screens): showAd() then onAdClosed(), banners through showBannerAd, and the timed ad of
 * AdBaseActivity.
 */
public abstract class AdActivity extends AdBaseActivity {
}
