package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.spine.SpineActor;
import core.spine.graphics.batch.StageBatch;

import h.a.a.y.w0.b_2;

/**
 * Virtual resolution is 720 by 1280; the three layers are added to the stage in drawing order.
 */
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
        stage.R(dt);
    }

    public void showChild(int index, Actor actor) {
        // Index 0 or 1 only, since buildLayers creates exactly two sub-layers.
        Group layer = (Group) gameLayer.D0().get(index);
        layer.u0(actor);
    }

    // Removing and re-adding puts the actor on top of the UI layer.
    public void switchUi(Actor actor) {
        uiLayer.F0(actor);
        uiLayer.u0(actor);
    }

    public final void buildLayers() {
        backgroundLayer = new Group();
        gameLayer = new Group();
        // Sub-layers of the game layer, addressed by index in showChild.
        gameLayer.u0(new Group());
        gameLayer.u0(new Group());
        uiLayer = new Group();
        // Initialised before the stage is built with its batch.
        SpineActor.initRenderer();

        stage = new Stage(new b_2(WIDTH, HEIGHT), new StageBatch());
        stage.S(backgroundLayer);
        stage.S(gameLayer);
        stage.S(uiLayer);

        // The stage receives all input, so the layers' listeners see touches.
        Gdx.input.setInputProcessor(stage);
        Gdx.input.b(true);
    }

    public void render() {
        stage.a0();
    }

    public void resize(int w, int h) {
        // Updates the viewport with the new window size.
        stage.h0().n(w, h);
    }
}
