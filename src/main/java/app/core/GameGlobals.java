/*
 * Holds a shared random generator and the "Save" preferences behind static helpers. Each helper
 * goes through the last constructed instance, so one must be built before any helper is used.
 * Every put writes through to storage at once.
 */
package app.core;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.Random;

public class GameGlobals {
    public static GameGlobals instance;
    public Random random;
    public Preferences prefs;

    public GameGlobals() {
        instance = this;
        random = new Random();
        prefs = Gdx.app.getPreferences("Save");
    }

    public static float getDeltaTime() {
        return Gdx.graphics.getDeltaTime();
    }

    public static float getFloat(String key, float defaultValue) {
        return instance.prefs.getFloat(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return instance.prefs.getInteger(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return instance.prefs.getString(key, defaultValue);
    }

    public static boolean isWebGL() {
        return Gdx.app.getType() == Application.ApplicationType.WebGL;
    }

    // Both bounds are inclusive.
    public static int randomInt(int from, int to) {
        // Example: from 1 to 6 calls nextInt(6), which gives 0 to 5, and the shift makes it 1 to
        // 6. Any to below from gives a bound of zero or less, and that throws.
        return from + instance.random.nextInt((to - from) + 1);
    }

    public static void putFloat(String key, float value) {
        instance.prefs.putFloat(key, value);
        // Flushing after each write keeps the value on storage even if the app exits right after.
        instance.prefs.flush();
    }

    public static void putInt(String key, int value) {
        instance.prefs.putInteger(key, value);
        instance.prefs.flush();
    }

    public static void putString(String key, String value) {
        instance.prefs.putString(key, value);
        instance.prefs.flush();
    }

    public static void log(String text) {
        Gdx.app.log("log", text);
    }
}
