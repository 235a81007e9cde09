/*
 * Builds a dimmed full-screen dialog that offers a reward video to continue the game, placed on
 * the HUD layer that MainMenuScreen passes in. The watch button hides the dialog and asks
 * GameBoard for a reward. The close button hides it and calls MainMenuScreen.onPlayAgain. Each
 * animateShow reloads the message and both button images from Localization, so the dialog reflects
 * the current Localization values whenever it opens.
 */
package app.screen;

import CalmeVo.Loader;

import app.core.GameRoot;
import app.core.Localization;
import app.core.UiFactory;
import app.board.AudioManager;
import app.board.GameBoard;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class WatchAdScreen extends BaseScreen {
    public static WatchAdScreen instance;
    public Label messageLabel;
    public Image watchButton;
    public Image closeButton;

    public WatchAdScreen(Group bottomTable, float x, float y) {
        instance = this;
        setSize(GameRoot.WIDTH, GameRoot.HEIGHT);
        setPosition(x, y, 12);

        // The dialog joins its parent before anything else, because getParent().getWidth() is read
        // further down.
        bottomTable.addActor(this);

        // alertTable takes the size of the "bar" background, is centred on the screen (alignment
        // 1) and is scaled to 0.9 around its centre.
        Group alertTable = new Group();
        Actor bg = UiFactory.createSpriteAt(Loader.getTextureRegion("bar"), 0, 0, 12, alertTable);

        alertTable.setSize(bg.getWidth(), bg.getHeight());
        alertTable.setPosition(GameRoot.WIDTH / 2, GameRoot.HEIGHT / 2, 1);
        alertTable.setOrigin(1);
        alertTable.setScale(0.9f);

        addActor(alertTable);

        // The English text is only the initial value, since animateShow replaces it with
        // Localization.get("Watch").
        messageLabel = UiFactory.createLabel("Watch Video To Continue Game ?", Color.YELLOW, 1.8f, getParent().getWidth() / 2, 650, 1, alertTable);
        Localization.addListener("Watch", null);

        UiFactory.createSpriteCentered(Loader.getTextureRegion("videoads"), getParent().getWidth() / 2, 400, 1, alertTable);

        messageLabel.setWidth(600);
        messageLabel.setWrap(true);
        // The line height is set on the BitmapFont's data, so it also applies to any other label
        // that draws with the same font.
        messageLabel.getStyle().font.getData().setLineHeight(55);

        // The watch button is anchored bottom-left (12) at x 25, and the close button bottom-right
        // (20) at 25 units from the parent's right edge, both 100 units up.
        watchButton = UiFactory.createSpriteAt(Loader.getTextureRegion("button_watch"), 25, 100, 12, alertTable);
        Localization.addListener("button_watch", null);
        watchButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                animateHide();
                AudioManager.instance.play("ButtonLick");
                GameBoard.instance.requestReward();
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        closeButton = UiFactory.createSpriteAt(Loader.getTextureRegion("rate_close"), getParent().getWidth() - 25, 100, 20, alertTable);
        Localization.addListener("rate_close", null);
        closeButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                animateHide();
                AudioManager.instance.play("ButtonLick");
                MainMenuScreen.instance.onPlayAgain();
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        setDimAmount(0.5f);
    }

    @Override
    public void animateHide() {
        super.animateHide();
    }

    @Override
    public void animateShow() {
        super.animateShow();
        messageLabel.setText(Localization.get("Watch"));
        watchButton.setDrawable(new TextureRegionDrawable(Loader.getTextureRegion(Localization.get("button_watch"))));
        closeButton.setDrawable(new TextureRegionDrawable(Loader.getTextureRegion(Localization.get("rate_close"))));
    }

    @Override
    public void setDimAmount(float amount) {
        super.setDimAmount(amount);
    }

    @Override
    public void setDebug(boolean visible) {
        super.setDebug(visible);
    }
}
