package core;

/**
 * Made when the game is created, before the stage exists and before the platform starts; it shows
 * nothing and only holds the one instance.
 */
public class HomeScreen {
    public static HomeScreen instance;

    public HomeScreen() {
        // Each construction replaces the instance, so the last one made is the one held.
        instance = this;
    }
}
