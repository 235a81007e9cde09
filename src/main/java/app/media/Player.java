package app.media;

public interface Player {
    /**
     * The listener receives a Boolean through Callback.onValue.
     */
    void setCompletionListener(final Callback<Boolean> listener);

    double scaleValue(final String name, final double value);

    void loadResource(final String id);

    void reset();

    void start();

    void setVolume(final int volume);

    void seekTo(final int frame);

    void stop();

    void setPriority(final int priority);

    /**
     * Single-method interface, so a lambda or method reference can implement it.
     */
    interface Callback<T> {
        void onValue(final T value);
    }
}
