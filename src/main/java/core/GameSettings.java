/*
 * Persists scores, money, tutorial progress, language and volumes as typed values under fixed
 * string keys through GameGlobals. The constructor binds the static instance and seeds defaults
 * only on first run, guarded by the "IsGameStartedFirstTime" flag. The getters fall back to 0, 0.0
 * or "" when a key is absent, and the tutorial getters and setters map small integers to keys.
 */
package core;

import app.core.GameGlobals;

import java.util.Locale;

public class GameSettings {
    /**
     * Set by the constructor; GameApp.initServices reads it to choose the locale.
     */
    public static GameSettings instance;
    public String scoreKey = "MyScore";
    public String moneyKey = "MyMoney";
    public String levelKey = "LevelIndex";
    public String musicKey = "BGMusic";
    public String musicVolumeKey = "ValueMusicBG";
    public String soundVolumeKey = "ValueSoundEF";
    public String tutorialOneKey = "Tutorial_one";
    public String tutorialThreeKey = "Tutorial_three";
    public String tutorialThree2Key = "Tutorial_three_2";
    public String tutorial1Key = "Tutorial_1";
    public String tutorial2Key = "Tutorial_2";
    public String tutorial3Key = "Tutorial_3";
    public String tutorial4Key = "Tutorial_4";
    public String tutorial5Key = "Tutorial_5";
    public String tutorial6Key = "Tutorial_6";
    public String tutorial7Key = "Tutorial_7";
    public String languageKey = "Language";
    public String rateKey = "Rate";

    public GameSettings() {
        this.bindInstance();
        this.initDefaults();
    }

    public String getLanguage() {
        return GameGlobals.getString(this.languageKey, "");
    }

    public int getMoney() {
        return GameGlobals.getInt(this.moneyKey, 0);
    }

    public int getScore() {
        return GameGlobals.getInt(this.scoreKey, 0);
    }

    public int getTutorialFlag(int tutorial) {
        // Tutorial 2 always reports 1, meaning done, and setTutorialFlag never writes it. Tutorial
        // 1 maps to tutorialOneKey, 3 to tutorialThreeKey and 4 to tutorialThree2Key; any other
        // number returns 0.
        return tutorial == 1 ? GameGlobals.getInt(this.tutorialOneKey, 0) : (tutorial != 2 ? (tutorial == 3 ? GameGlobals.getInt(this.tutorialThreeKey, 0) : (tutorial == 4 ? GameGlobals.getInt(this.tutorialThree2Key, 0) : 0)) : 1);
    }

    /**
     * Stages 1 to 7 read Tutorial_1 to Tutorial_7; any other stage returns 0 without a read.
     */
    public int getTutorialStage(int stage) {
        int value = 0;
        switch (stage) {
            case 1:
                value = GameGlobals.getInt(this.tutorial1Key, 0);
                break;
            case 2:
                value = GameGlobals.getInt(this.tutorial2Key, 0);
                break;
            case 3:
                value = GameGlobals.getInt(this.tutorial3Key, 0);
                break;
            case 4:
                value = GameGlobals.getInt(this.tutorial4Key, 0);
                break;
            case 5:
                value = GameGlobals.getInt(this.tutorial5Key, 0);
                break;
            case 6:
                value = GameGlobals.getInt(this.tutorial6Key, 0);
                break;
            case 7:
                value = GameGlobals.getInt(this.tutorial7Key, 0);
                break;
            default:
                break;
        }

        return value;
    }

    /**
     * The fallback is 0.0, but a first run seeds 1.0, so the fallback applies only if the key was
     * never written.
     */
    public float getMusicVolume() {
        return GameGlobals.getFloat(this.musicVolumeKey, 0.0F);
    }

    public float getSoundVolume() {
        return GameGlobals.getFloat(this.soundVolumeKey, 0.0F);
    }

    public void initDefaults() {
        // The seeding runs once, because the guard flag is written to 1 first. Stages 4 to 7 and
        // tutorialThree2Key are not seeded and rely on the getters' 0 fallback. The language is
        // seeded from the default locale's language code, such as "en".
        if (GameGlobals.getInt("IsGameStartedFirstTime", 0) == 0) {
            GameGlobals.putInt("IsGameStartedFirstTime", 1);
            GameGlobals.putInt(this.tutorialOneKey, 0);
            GameGlobals.putInt(this.tutorialThreeKey, 0);
            GameGlobals.putInt(this.tutorial1Key, 0);
            GameGlobals.putInt(this.tutorial2Key, 0);
            GameGlobals.putInt(this.tutorial3Key, 0);
            GameGlobals.putInt(this.moneyKey, 0);
            GameGlobals.putInt(this.scoreKey, 0);
            GameGlobals.putInt(this.levelKey, 0);
            this.setLanguage(Locale.getDefault().getLanguage());
            GameGlobals.putInt(this.rateKey, 0);
            GameGlobals.putInt(this.musicKey, 0);
            GameGlobals.putFloat(this.musicVolumeKey, 1.0F);
            GameGlobals.putFloat(this.soundVolumeKey, 1.0F);
        }

    }

    public void bindInstance() {
        instance = this;
    }

    public void saveScore(int score) {
        // Only a strictly higher score is written: with 120 stored, 90 or 120 changes nothing and
        // 150 replaces it.
        if (score > this.getScore()) {
            GameGlobals.putInt(this.scoreKey, score);
        }

    }

    /**
     * Numbers other than 1, 3 and 4, including 2, write nothing.
     */
    public void setTutorialFlag(int tutorial) {
        if (tutorial == 1) {
            GameGlobals.putInt(this.tutorialOneKey, 1);
        } else if (tutorial == 3) {
            GameGlobals.putInt(this.tutorialThreeKey, 1);
        } else if (tutorial == 4) {
            GameGlobals.putInt(this.tutorialThree2Key, 1);
        }

    }

    /**
     * Marks a stage done by writing 1; a stage outside 1 to 7 is ignored.
     */
    public void setTutorialStage(int stage) {
        switch (stage) {
            case 1:
                GameGlobals.putInt(this.tutorial1Key, 1);
                break;
            case 2:
                GameGlobals.putInt(this.tutorial2Key, 1);
                break;
            case 3:
                GameGlobals.putInt(this.tutorial3Key, 1);
                break;
            case 4:
                GameGlobals.putInt(this.tutorial4Key, 1);
                break;
            case 5:
                GameGlobals.putInt(this.tutorial5Key, 1);
                break;
            case 6:
                GameGlobals.putInt(this.tutorial6Key, 1);
                break;
            case 7:
                GameGlobals.putInt(this.tutorial7Key, 1);
                break;
            default:
                break;
        }
    }

    public void setLanguage(String language) {
        GameGlobals.putString(this.languageKey, language);
    }

    /**
     * The value is stored as given, with no clamping to any range.
     */
    public void setMusicVolume(float volume) {
        GameGlobals.putFloat(this.musicVolumeKey, volume);
    }

    public void setSoundVolume(float volume) {
        GameGlobals.putFloat(this.soundVolumeKey, volume);
    }

}
