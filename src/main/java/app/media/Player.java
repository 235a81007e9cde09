/*
 * Declares what game code can ask of its host: rewarded ads, remote numeric settings, named
 * events, level progress and app rating.
 */
package app.media;

public interface Player {
    void showRewardedAd(final Callback<Boolean> listener);

    double getRemoteDouble(final String name, final double defaultValue);

    void logEvent(final String name);

    void onResultShown();

    void start();

    void onLevelLost(final int level);

    void onLevelStart(final int level);

    void rateApp();

    void onLevelWon(final int level);

    /**
     * Has one abstract method, so a lambda can serve as the showRewardedAd listener.
     */
    interface Callback<T> {
        void onValue(final T value);
    }
}
