/*
 * Loads every translated string from a JSON language file into a static table keyed by string key
 * and locale. It then takes the current language from the device locale. Lookups join the key and
 * the language, and changing the locale runs every registered listener so that text can refresh.
 */
package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class Localization {
    public static Localization instance;
    public static String language;
    public static String[] languages = {"en", "vi"};
    public static String localeKey = "locale";
    public static ArrayList<String> localeNames = new ArrayList<>();
    public static HashMap<String, String> strings = new HashMap<>();
    public static HashMap<String, Runnable> listeners = new HashMap<>();

    public Localization() {
        instance = this;
        loadStrings();
        // Until setLocale runs, the language is the device's own, and get returns null if the file
        // has no entries for it.
        language = Locale.getDefault().getLanguage();
    }

    public static void addListener(String key, Runnable listener) {
        // A listener registered under an existing key replaces the earlier one.
        listeners.put(key, listener);
    }

    public static String get(String key) {
        // Example: key "title" with language "en" looks up "title-en"; a missing entry gives null.
        return strings.get(key + "-" + language);
    }

    // Unknown locales fall back to the first one listed in the language file.
    public static void setLocale(String localeName) {
        if (!localeNames.contains(localeName)) {
            // An empty locale list makes this throw.
            language = localeNames.get(0);
        } else {
            language = localeName;
        }
        for (Runnable l : listeners.values()) {
            if (l != null) {
                l.run();
            }
        }
    }

    public final void loadStrings() {
        try {
            JsonReader reader = new JsonReader();
            JsonValue data = reader.parse(Gdx.files.internal("language.txt").readString());
            String list = data.getString("list");
            // The list field holds the locale codes joined by dashes, such as "en-vi".
            String[] locales = list.split("-");
            for (String item : locales) {
                localeNames.add(item);
            }
            JsonValue keys = data.get("data");
            int i = 0;
            while (i < keys.size) {
                String key = keys.get(i).getString("key");
                for (String locale : locales) {
                    String text = keys.get(i).getString(locale);
                    strings.put(key + "-" + locale, text);
                    keys.get(i).addChild(locale, new JsonValue(text));
                }
                ++i;
            }
        } catch (Exception ex) {
            // A missing or malformed language file leaves the tables empty.
        }
    }
}
