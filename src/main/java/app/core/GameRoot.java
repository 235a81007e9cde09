/*
 * Creates the stage on a stretch viewport of 720 by 1280 with three layer groups, drawn in the
 * order background, game and UI, and makes the stage the input handler. The game layer holds two
 * sub-groups that showChild targets by index. act advances the stage and render draws it.
 */
package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import app.spine.SpineActor;

public class GameRoot {
    public static GameRoot instance;
    public static int WIDTH = 720;
    public static int HEIGHT = 1280;

    public Stage stage;
    public Group backgroundLayer;
    public Group gameLayer;
    public Group uiLayer;

    public GameRoot() {
        instance = this;
        buildLayers();
    }

    public void act() {
        float dt = GameGlobals.getDeltaTime();
        stage.act(dt);
    }

    public void showChild(int index, Actor actor) {
        // Only index 0 or 1 exists; any other index throws.
        Group layer = (Group) gameLayer.getChildren().get(index);
        layer.addActor(actor);
    }

    // Removing and re-adding puts the actor on top of the UI layer.
    public void switchUi(Actor actor) {
        uiLayer.removeActor(actor);
        uiLayer.addActor(actor);
    }

    public final void buildLayers() {
        backgroundLayer = new Group();
        gameLayer = new Group();
        // Sub-layers of the game layer, addressed by index in showChild.
        gameLayer.addActor(new Group());
        gameLayer.addActor(new Group());
        uiLayer = new Group();
        SpineActor.initRenderer();

        stage = new Stage(new StretchViewport(WIDTH, HEIGHT), new PolygonSpriteBatch());
        stage.addActor(backgroundLayer);
        stage.addActor(gameLayer);
        stage.addActor(uiLayer);

        Gdx.input.setInputProcessor(stage);
        // Catching the back key keeps the Android back button from closing the app and passes it
        // to the input handlers.
        Gdx.input.setCatchBackKey(true);
    }

    public void render() {
        stage.draw();
    }

    public void resize(int w, int h) {
        // The stretch viewport scales the fixed world size to the window, so a change in aspect
        // ratio distorts the image rather than letterboxing it.
        stage.getViewport().update(w, h);
    }
}
