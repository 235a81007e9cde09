/*
 * Serves as the libGDX application entry. The constructor publishes the instance and the Player in
 * static fields, create builds the game's shared objects in a fixed order, and render and resize
 * forward to GameRoot.
 */
package app.platform;

import CalmeVo.Loader;

import core.GameApp;
import app.board.AudioManager;
import app.core.GameGlobals;
import app.core.GameRoot;
import core.HomeScreen;
import app.core.Localization;
import app.media.Player;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

public class GameApplication extends ApplicationAdapter {
    public static GameApplication instance;
    public static Player platform;

    public GameApplication(Player platform) {
        instance = this;
        GameApplication.platform = platform;
    }

    @Override
    public void create() {
        new AudioManager();
        new GameGlobals();
        new Loader();

        new HomeScreen();
        // Called after HomeScreen is constructed and before GameRoot and Localization are.
        platform.start();

        new GameRoot();
        new Localization();

        // Assets are loaded and GameApp created here only when not running as WebGL; on WebGL,
        // GameApp.instance may still be null, which render checks before updating.
        if (!GameGlobals.isWebGL()) {
            Loader.instance.loadGameAssets();
            new GameApp();
        }
    }

    @Override
    public void render() {
        GameRoot.instance.act();
        if (GameApp.instance != null) {
            GameApp.instance.update();
        }
        // Game logic is updated before the screen is cleared to black and drawn, so each frame
        // draws that frame's state.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        GameRoot.instance.render();
    }

    @Override
    public void dispose() {
    }

    @Override
    public void resize(int width, int height) {
        GameRoot.instance.resize(width, height);
    }
}
