/*
 * Binds the Player interface to Android services. setupView wraps the game view in a FrameLayout,
 * hands it to AdManager, then sets up analytics and remote config. Ad calls go to AdManager, level
 * and named events go to Firebase Analytics, and remote numbers come from Firebase Remote Config.
 * Exceptions in these calls are caught and dropped, so the game keeps running without them.
 */
package app.platform;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.geda.rocketpuzzle.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.velsavan.rocket.AndroidLauncher;

import app.media.Player;

/**
 * Implements Player by routing its calls to ads, analytics, remote config and the store.
 */
public class AndroidPlatform implements Player {

    public FirebaseAnalytics analytics;
    public AndroidLauncher launcher;
    public FirebaseRemoteConfig remoteConfig;
    public AdManager ads;
    public int highestLevel = 1;
    public FrameLayout contentLayout;

    /**
     * Creates the AdManager without initialising it; setupView must run before any ad call reaches
     * it.
     */
    public AndroidPlatform(AndroidLauncher launcher) {
        this.launcher = launcher;
        ads = new AdManager();
    }

    @Override
    public void start() {
    }

    @Override
    public void showRewardedAd(Callback callback) {
        ads.showRewardedAd(callback);
    }

    /**
     * Returns defaultValue only for an empty string. A parse error or a missing remoteConfig
     * returns 0 instead, so "abc" yields 0 rather than defaultValue.
     */
    @Override
    public double getRemoteDouble(String name, double defaultValue) {
        try {
            String str = remoteConfig.getString(name);
            if (str.equals("")) {
                return defaultValue;
            }
            // Example: "30000" returns 30000.0, and the parsed value is logged with its raw
            // string.
            double ret = Double.parseDouble(str);
            Log.i("test", name + "=" + ret + " str:" + str);
            return ret;
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * The name is used as the analytics event name. Errors are swallowed, including calls
     * made before analytics is set.
     */
    @Override
    public void logEvent(String name) {
        try {
            Bundle bundle = new Bundle();
            analytics.logEvent(name, bundle);
        } catch (Exception e) {
        }
    }

    /**
     * A result screen is where an interstitial may show, subject to AdManager's minimum gap
     * between shows.
     */
    @Override
    public void onResultShown() {
        ads.showFullscreenAd();
    }

    @Override
    public void onLevelLost(int level) {
        try {
            Bundle bundle = new Bundle();
            // The level number is part of the event name, so level 3 logs level_failed_3 and each
            // level gets its own event name.
            analytics.logEvent("level_failed_" + level, bundle);
        } catch (Exception e) {
        }
    }

    @Override
    public void onLevelStart(int level) {
        try {
            Bundle bundle = new Bundle();
            analytics.logEvent("level_start_" + level, bundle);
        } catch (Exception e) {
        }

    }

    @Override
    public void rateApp() {
        openStore();
    }

    @Override
    public void onLevelWon(int level) {
        try {
            Bundle bundle = new Bundle();
            analytics.logEvent("level_completed_" + level, bundle);
        } catch (Exception e) {
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onPause() {

    }

    public void onResume() {
    }

    public void onDestroy() {

    }

    public void initAnalytics() {
        try {

            // If this throws, analytics stays null and every later logging call fails inside its
            // own try block.
            analytics = FirebaseAnalytics.getInstance(launcher);


        } catch (Exception e) {

        }
    }

    public void initExtras() {

    }

    public void initGameServices() {

    }

    /**
     * Sets in-app defaults from the XML resource and a minimum fetch interval of 3600 seconds (one
     * hour), then fetches and activates in the background. The completion handler only logs
     * whether the task succeeded.
     */
    public void initRemoteConfig() {
        try {

            remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .build();
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
            remoteConfig.setConfigSettingsAsync(configSettings);
            remoteConfig.fetchAndActivate().addOnCompleteListener(launcher, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    if (task.isSuccessful()) {
                        boolean updated = task.getResult();
                        Log.i("remoteconfig", "ok");
                    } else {
                        Log.i("remoteconfig", "false");

                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The game view is wrapped first so the ad layer can be stacked on top of it. Ads start before
     * analytics and remote config, so early getRemoteDouble or event calls can find them null and
     * fall back silently.
     */
    public void setupView(View view) {

        contentLayout = new FrameLayout(launcher);
        contentLayout.addView(view);
        launcher.setContentView(contentLayout);
        ads.init(launcher, this, contentLayout);

        initAnalytics();
        initGameServices();
        initRemoteConfig();
        initExtras();

    }

    public void openStore() {
        try {
            final String pkg = launcher.getApplicationContext().getPackageName();
            launcher.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (
                Exception e) {
        }
    }

}
