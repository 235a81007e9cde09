/*
 * Pause overlay with three buttons that act on release (touchUp) and play the click sound first.
 * Resume sets GameBoard.running and PipeBoard.playing back to true before hiding. Settings opens
 * OptionsScreen without hiding this screen. Menu resets the game, hides this screen and the
 * tutorial, and shows MenuScreen.
 */
package app.screen;

import CalmeVo.Loader;

import app.board.GameBoard;
import app.board.PipeBoard;
import app.board.AudioManager;
import app.core.Localization;
import app.core.UiFactory;
import app.core.GameRoot;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class PauseScreen extends BaseScreen {
    public static PauseScreen instance;
    public Image pauseTitle;
    public Image resumeButton;
    public Image settingsButton;
    public Image menuButton;

    public PauseScreen(Group parent, float x, float y) {
        instance = this;
        this.setPosition(0f, 0.0F);
        this.setSize(GameRoot.WIDTH, GameRoot.HEIGHT);
        // Adds itself to the given parent, so the caller decides which group it draws in.
        parent.addActor(this);
        // 0.8 alpha dims the paused game more strongly than the options screen's 0.7.
        this.setDimAmount(0.8f);

        // The bar_p backdrop is centered, the title sits 250 above center, and the buttons sit at
        // +110, -40 and -190, 150 apart.
        Actor bar = UiFactory.createSpriteCentered(Loader.getTextureRegion("bar_p"), this.getWidth() / 2f, this.getHeight() / 2f, 1, this);
        this.pauseTitle = UiFactory.createSpriteCentered(Loader.getTextureRegion("pause"), this.getWidth() / 2f, this.getHeight() / 2f + 250f, 1, this);
        Localization.addListener("pause", null);
        this.resumeButton = UiFactory.createSpriteAt(Loader.getTextureRegion("button_resume"), this.getWidth() / 2f, this.getHeight() / 2f + 110f, 1, this);
        Localization.addListener("button_resume", null);
        this.resumeButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                AudioManager.instance.play("ButtonLick");
                // Both flags are set before the hide animation starts, so the game resumes while
                // this screen is still shrinking away.
                GameBoard.instance.running = true;
                PipeBoard.instance.playing = true;
                PauseScreen.this.animateHide();
            }
        });
        this.settingsButton = UiFactory.createSpriteAt(Loader.getTextureRegion("button_setting"), this.getWidth() / 2f, this.getHeight() / 2f - 40f, 1, this);
        Localization.addListener("button_setting", null);
        this.settingsButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                AudioManager.instance.play("ButtonLick");
                // Options opens without hiding this screen, and its done button hides only the
                // options screen.
                OptionsScreen.instance.animateShow();
            }
        });
        this.menuButton = UiFactory.createSpriteAt(Loader.getTextureRegion("button_menu"), this.getWidth() / 2f, this.getHeight() / 2f - 190f, 1, this);
        this.menuButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                AudioManager.instance.play("ButtonLick");
                // The board is reset before the menu is shown.
                GameBoard.instance.resetGame();
                PauseScreen.this.animateHide();
                PipeBoard.instance.setTutorialVisible(false);
                MenuScreen.instance.animateShow();
            }
        });
        bar.setOrigin(1);
    }

    @Override
    public void animateHide() {
        super.animateHide();
    }
    @Override
    public void animateShow() {
        // Refreshes the localized images of the title, resume and settings buttons each time the
        // screen opens.
        super.animateShow();
        this.pauseTitle.setDrawable(new TextureRegionDrawable(Loader.getTextureRegion(Localization.get("pause"))));
        this.resumeButton.setDrawable(new TextureRegionDrawable(Loader.getTextureRegion(Localization.get("button_resume"))));
        this.settingsButton.setDrawable(new TextureRegionDrawable(Loader.getTextureRegion(Localization.get("button_setting"))));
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
