/*
 * Builds GameSettings first, then four screen objects, and finally sets the locale from the stored
 * language, which reads GameSettings.instance and so needs the settings built earlier.
 */
package core;

import app.core.Localization;

import app.screen.LevelCompleteScreen;
import app.screen.MainMenuScreen;
import app.screen.MenuScreen;
import app.screen.OptionsScreen;

public class GameApp {
    public static GameApp instance;

    public GameApp() {
        instance = this;
        this.initServices();
    }

    public final void initServices() {
        new GameSettings();
        new MainMenuScreen();
        new LevelCompleteScreen();
        new MenuScreen();
        new OptionsScreen();
        Localization.setLocale(GameSettings.instance.getLanguage());
    }

    public void update() {

    }
}
