/*
 * Drives the ad lifecycle for an Android activity. init stores the activity, the Player and the
 * layout that will hold the banner, then runs the consent check; initAds starts the mobile ads SDK
 * once consent allows requests. After the SDK reports it is ready, a banner, an interstitial and a
 * rewarded ad are loaded, and each full-screen ad starts a new load when it is dismissed or fails
 * to show. showFullscreenAd and showRewardedAd run on the UI thread, prefer the high slot over the
 * low one, and start a load when neither slot is ready. rewardCallback links a rewarded show to
 * its outcome across the reward and dismissal listeners.
 */
package app.platform;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.badlogic.gdx.utils.Timer;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import app.media.Player;

public class AdManager {

    /**
     * Used for ad loads, UI-thread posts and display metrics; set by init, which must run before
     * any load or show.
     */
    public Activity activity;
    public Player platform;
    /**
     * The banner's RelativeLayout is added to this layout after the views it already holds, so it
     * is drawn over them.
     */
    public FrameLayout container;

    // ads
    public InterstitialAd lowInterstitial; //fullscreen low
    /**
     * Preferred over lowInterstitial whenever both are set.
     */
    public InterstitialAd highInterstitial; //fullscreen high
    public AdView banner;
    public AdSize bannerSize;
    public RewardedAd lowRewarded; //rewarded low
    public RewardedAd highRewarded; //rewarded high
    /**
     * Set when an interstitial load starts; showFullscreenAd starts no new load while it is true.
     */
    public boolean fullscreenLoading = false;
    /**
     * Set when a rewarded load starts and cleared on a load failure; showRewardedAd starts no new
     * load while it is true.
     */
    public boolean videoLoading = false;
    /**
     * Set on a successful low rewarded load and cleared on a failed one; the show path tests
     * lowRewarded itself rather than this flag.
     */
    public boolean lowVideoReady = false;
    public boolean highVideoReady = false;
    /**
     * Scales the rewarded retry delay: reset to 0 on a successful load, raised on each failure and
     * pinned at 10 after the fourth.
     */
    public int videoRetryCount = 0;
    public int fullscreenRetryCount = 0;
    /**
     * Stamped both when an interstitial load starts and when one is shown, so the minimum gap in
     * showFullscreenAd counts from whichever came last.
     */
    public long lastFullscreenTime;
    public long lastRetryTime = 0;

    /**
     * The caller waiting on the rewarded ad that is showing; whichever listener answers first sets
     * it to null, so the later listener finds nothing to answer.
     */
    public Player.Callback rewardCallback = null;

    // consent
    public ConsentInformation consentInfo;

    /**
     * The last visibility asked for, applied again when a banner finishes loading.
     */
    public boolean bannerVisible = true;
    public int counter;
    public boolean adsStarted = false;

    /**
     * Must run before any show call: every other method reads activity and platform, and the ads
     * start only through the consent flow begun here.
     */
    public void init(Activity activity, Player platform, FrameLayout container) {

        this.activity = activity;
        this.platform = platform;
        this.container = container;

        initConsent();
    }

    /**
     * All three ad kinds begin loading only once the SDK reports that initialization is complete.
     * Both consent paths in initConsent can call this; only the first call starts the ads.
     */
    public void initAds() {
        if (adsStarted) return;
        adsStarted = true;
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadBanner();
                loadFullscreenAd();
                loadRewardedAd();
            }
        });
    }

    /**
     * Builds an anchored adaptive banner sized to the screen width, places it bottom-centred in a
     * new RelativeLayout inside the container, sets its height to the banner's height in pixels
     * and requests an ad. The listener hides the banner on failure and applies the stored
     * visibility once it loads.
     */
    public void loadBanner() {
        this.banner = new AdView(this.activity);
        this.banner.setAdUnitId("");
        this.bannerSize = getAdSize();
        this.banner.setAdSize(bannerSize);

        banner.setBackgroundColor(Color.BLACK);
        RelativeLayout bannerLayout = new RelativeLayout(this.activity);
        container.addView(bannerLayout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params.height = bannerSize.getHeightInPixels(activity);
        bannerLayout.addView(banner, params);
        banner.loadAd(new AdRequest.Builder().build());

        banner.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Hidden first, then setBannerVisible shows it only if the game last asked for it;
                // that call posts to the UI thread, so the final state is applied after this
                // callback returns.
                banner.setVisibility(View.GONE);
                setBannerVisible(bannerVisible);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // INVISIBLE keeps the banner's space in the layout while drawing nothing.
                banner.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }
        });


        AdRequest adRequest = new AdRequest.Builder()
                .build();
        banner.loadAd(adRequest);

    }

    /**
     * Requests the low interstitial. A load failure calls this method again at once, with no
     * delay, and a dismissal or failure to show also starts a new load, so a fresh ad is requested
     * after each use.
     */
    public void loadFullscreenAd() {
        Log.d("GameAds", "fullscreen low init");
        fullscreenLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        // Because the time is stamped when the load starts, a show is refused for the whole gap
        // after it: with the default 60000 ms, no interstitial shows within 60 s of a load
        // starting.
        lastFullscreenTime = System.currentTimeMillis();
        InterstitialAd.load(this.activity, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        Log.d("GameAds", "fullscreen low loaded");
                        lowInterstitial = interstitialAd;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("GameAds", "onAdDismissedFullScreenContent");
                                loadFullscreenAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("GameAds", "onAdFailedToShowFullScreenContent");
                                // A new ad is loaded, as on a dismissal.
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("GameAds", "onAdShowedFullScreenContent");
                                // Cleared as soon as it shows, since a full-screen ad object is
                                // shown once; the next ad comes from the load started on
                                // dismissal.
                                lowInterstitial = null;

                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("GameAds", loadAdError.getMessage());
                        lowInterstitial = null;
                        loadFullscreenAd();
                    }
                });
    }

    /**
     * Requests the low rewarded ad. On success the retry count resets and the ad is stored; on
     * failure the slot is cleared and a retry is scheduled through the libGDX Timer, whose task
     * posts the load back to the UI thread with runOnUiThread.
     */
    public void loadRewardedAd() {
        Log.d("GameAds", "video low init");
        videoLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity, "YOUR_REWARDED_AD_UNIT_ID",
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        Log.d("GameAds", "video low load");
                        videoRetryCount = 0;
                        lowVideoReady = true;
                        lowRewarded = rewardedAd;
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("GameAds", "onAdDismissedFullScreenContent");
                                // If the reward listener has already answered true it has set
                                // rewardCallback to null, so this answers false only when no
                                // reward was reported before the dismissal.
                                if (rewardCallback != null) {
                                    rewardCallback.onValue(false);
                                    rewardCallback = null;
                                }
                                loadRewardedAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("GameAds", "onAdFailedToShowFullScreenContent");
                                // The caller is answered false and a new ad is loaded, as on a
                                // dismissal.
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("GameAds", "onAdShowedFullScreenContent");
                                // Cleared on show so the same ad is not shown twice; the reload
                                // starts on dismissal.
                                lowRewarded = null;

                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("GameAds", loadAdError.getMessage());
                        lowRewarded = null;
                        lowVideoReady = false;
                        videoLoading = false;
                        videoRetryCount++;
                        // Trace: failures one, two and three give counts 1, 2 and 3; the fourth
                        // gives 4, which is pinned to 10, and each later failure raises it to 11
                        // and pins it back to 10.
                        if (videoRetryCount > 3) {
                            videoRetryCount = 10;
                        }
                        // The delay is in seconds for the libGDX Timer and is the count times 10:
                        // 10, 20 and 30 seconds for the first three failures, then 100 seconds for
                        // every retry after that.
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        loadRewardedAd();
                                        Log.d("GameAds", "onRewardedVideoAdFailedToLoad LoadAdsAgain after " + videoRetryCount * 5);
                                    }
                                });
                            }
                        }, videoRetryCount * 10);
                    }
                });
    }

    /**
     * Shows an interstitial only when more than the remote fullscreenTime has passed since the
     * last show or load start; a call inside that gap does nothing, not even a load. The high slot
     * wins over the low one, and each show is logged as an analytics event naming its slot.
     */
    public void showFullscreenAd() {
        // Read on the calling thread before posting. The default 60000 means one minute; if the
        // remote value can't be read, getRemoteDouble returns 0, so any positive gap passes.
        long interval = (long) platform.getRemoteDouble("fullscreenTime", 60000.0f);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - lastFullscreenTime > interval) {
                    if (highInterstitial != null) {
                        highInterstitial.show(activity);
                        lastFullscreenTime = System.currentTimeMillis();
                        Log.d("GameAds", "fullscreenshow high");
                        platform.logEvent("fullscreenshow_high");
                    } else if (lowInterstitial != null) {
                        lowInterstitial.show(activity);
                        lastFullscreenTime = System.currentTimeMillis();
                        Log.d("GameAds", "fullscreenshow low");
                        platform.logEvent("fullscreenshow");
                    } else {
                        // Starts a load only once consent has started the ads and none is already
                        // marked in flight; otherwise it just waits for the next call.
                        if (!fullscreenLoading && adsStarted) {
                            loadFullscreenAd();
                        }
                        Log.d("GameAds", "The interstitial ad wasn't ready yet.");
                    }
                }
            }
        });
    }

    /**
     * Can be called from any thread: the view change is posted to the UI thread, and while the
     * banner is still null only the stored flag changes.
     */
    public void setBannerVisible(boolean visible) {
        // Kept for a banner that has not loaded yet: onAdLoaded applies it.
        bannerVisible = visible;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (banner == null) return;
                if (visible) {
                    banner.setVisibility(View.VISIBLE);
                } else {
                    banner.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Stores callback in rewardCallback before showing so the reward and dismissal listeners can
     * answer it. With no ad ready it answers false at once and, if the ads have started and no
     * rewarded load is marked in flight, starts a new load.
     */
    public void showRewardedAd(Player.Callback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (highRewarded != null) {
                    Log.d("GameAds", "video high show");
                    rewardCallback = callback;
                    highRewarded.show(activity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            if (rewardCallback != null) {
                                rewardCallback.onValue(true);
                                rewardCallback = null;

                            }
                        }
                    });

                } else if (lowRewarded != null) {
                    Log.d("GameAds", "video low show");
                    rewardCallback = callback;
                    lowRewarded.show(activity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            if (rewardCallback != null) {
                                rewardCallback.onValue(true);
                                rewardCallback = null;
                            }
                        }
                    });
                } else {
                    Log.d("GameAds", "video not ready");
                    if (!videoLoading && adsStarted) {
                        loadRewardedAd();
                    }
                    // A null callback is accepted here; on the paths that show an ad, a null is
                    // stored and no one is answered.
                    if (callback != null)
                        callback.onValue(false);
                    rewardCallback = null;
                }
            }
        });
    }

    /**
     * Converts the display width from pixels to density-independent units, which the adaptive
     * banner call takes: 1080 px at density 2.625 gives 411 after truncation.
     */
    public final AdSize getAdSize() {

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Requests a consent status update with the under-age flag off; on success the consent form is
     * loaded and shown when required. A failed update is only logged, so on that path the
     * immediate canRequestAds check at the end is the one way the ads start.
     */
    public void initConsent() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInfo = UserMessagingPlatform.getConsentInformation(activity);
        consentInfo.requestConsentInfoUpdate(
                activity,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {


                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                activity,
                                new ConsentForm.OnConsentFormDismissedListener() {
                                    @Override
                                    public void onConsentFormDismissed(FormError formError) {
                                        // Consent has been gathered.
                                        if (formError != null) {
                                            Log.w("GameAds", String.format("%s: %s",
                                                    formError.getErrorCode(), formError.getMessage()));
                                        }
                                        // Ads start only when consentInfo.canRequestAds() is true after the
                                        // form closes, whether or not the form reported an error.
                                        if (consentInfo.canRequestAds()) {
                                            initAds();
                                        }

                                    }
                                }
                        );
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        Log.w("GameAds", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                    }
                });

        // Checked again right away, before the update finishes, so ads can start immediately;
        // when the form path above calls initAds too, the ads are not started again.
        if (consentInfo.canRequestAds()) {
            initAds();
        }
    }
}
