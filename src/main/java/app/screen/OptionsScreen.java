/*
 * Options overlay with two volume sliders. The constructor lays out the title, labels, done button
 * and sliders, then syncSliders moves both knobs and fills to the volumes stored in GameSettings.
 * syncSliders must run after both build methods, because it moves the actors they create. Dragging
 * a knob converts the pointer to slider-local coordinates, clamps it and derives a volume. That
 * volume is sent to AudioManager and mirrored in the fill's horizontal scale.
 */
package app.screen;

import CalmeVo.Loader;

import app.board.AudioManager;
import app.core.GameRoot;
import app.core.UiFactory;
import app.core.Localization;
import core.GameSettings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class OptionsScreen extends BaseScreen {
    /**
     * Set in the constructor; PauseScreen opens this screen through it.
     */
    public static OptionsScreen instance;
    public Group musicSlider;
    public Group soundsSlider;
    public Image musicBackground;
    public Image musicFill;
    public Image musicKnob;
    public Image soundsBackground;
    public Image soundsFill;
    public Image soundsKnob;
    public float musicVolume = 0.0F;
    public float soundsVolume = 0.0F;
    public Image optionsTitle;
    public Image musicLabel;
    public Image soundsLabel;
    public Image doneButton;

    public OptionsScreen() {
        instance = this;
        this.setPosition(0f, 0.0F);
        this.setSize(GameRoot.WIDTH, GameRoot.HEIGHT);
        // 0.7 alpha dims, rather than hides, whatever is drawn behind this screen.
        this.setDimAmount(0.7f);
        Actor bar = UiFactory.createSpriteCentered(Loader.getTextureRegion("bar"), this.getWidth() / 2f, this.getHeight() / 2f, 1, this);
        // Vertical layout relative to the screen center: title +250, music label +100, sounds
        // label -50, done -250. The sliders go at +50 and -100, each 50 below its label.
        this.optionsTitle = UiFactory.createSpriteCentered(Loader.getTextureRegion("OPTIONS"), this.getWidth() / 2f, this.getHeight() / 2f + 250f, 1, this);
        Localization.addListener("OPTIONS", null);
        this.musicLabel = UiFactory.createSpriteCentered(Loader.getTextureRegion("MUSIC"), this.getWidth() / 2f, this.getHeight() / 2f + 100f, 1, this);
        Localization.addListener("MUSIC", null);
        this.soundsLabel = UiFactory.createSpriteCentered(Loader.getTextureRegion("SOUNDS"), this.getWidth() / 2f, this.getHeight() / 2f - 50f, 1, this);
        Localization.addListener("SOUNDS", null);
        this.doneButton = UiFactory.createSpriteCentered(Loader.getTextureRegion("button_done"), this.getWidth() / 2f, this.getHeight() / 2f - 250f, 1, this);
        Localization.addListener("button_done", null);
        this.doneButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                AudioManager.instance.play("ButtonLick");
                // Done only hides this screen, since the volumes were already applied while
                // dragging.
                OptionsScreen.this.animateHide();
            }
        });
        bar.setOrigin(1);
        // The origin is set to center first so the 0.7 scale shrinks the bar around its middle.
        bar.setScale(0.7F);
        this.buildMusicSlider();
        this.buildSoundsSlider();
        this.syncSliders();
    }

    @Override
    public void animateHide() {
        super.animateHide();
    }

    @Override
    public void animateShow() {
        super.animateShow();
        this.optionsTitle.setDrawable(new TextureRegionDrawable(Loader.getTextureRegion(Localization.get("OPTIONS"))));
        this.soundsLabel.setDrawable(new TextureRegionDrawable(Loader.getTextureRegion(Localization.get("SOUNDS"))));
        this.musicLabel.setDrawable(new TextureRegionDrawable(Loader.getTextureRegion(Localization.get("MUSIC"))));
        this.doneButton.setDrawable(new TextureRegionDrawable(Loader.getTextureRegion(Localization.get("button_done"))));
    }

    public void buildMusicSlider() {
        this.musicSlider = new Group();
        this.addActor(this.musicSlider);
        this.musicBackground = UiFactory.createSpriteCentered(Loader.getTextureRegion("bgSlider"), 0.0F, 0.0F, 12, this.musicSlider);
        this.musicFill = UiFactory.createSpriteCentered(Loader.getTextureRegion("fill"), 0.0F, 0.0F, 12, this.musicSlider);
        // Align.left (8) anchors the fill's scale at its left edge, so setScaleX(v) leaves it
        // covering the left fraction v of its width.
        this.musicFill.setOrigin(8);
        this.musicSlider.setSize(this.musicBackground.getWidth(), this.musicBackground.getHeight());
        this.musicSlider.setPosition(this.getWidth() / 2f, this.getHeight() / 2f + 50f, 1);
        this.musicVolume = 1F;
        this.musicKnob = UiFactory.createSpriteAt(Loader.getTextureRegion("buttonSlider"), 0.0F, 0.0F, 1, this.musicSlider);
        // Align.center puts the knob's center half a knob width in from the right end, so its
        // right edge meets the slider's end.
        this.musicKnob.setPosition(this.musicSlider.getWidth() - this.musicKnob.getWidth() / 2f, this.musicSlider.getHeight() / 2f, 1);
        this.musicKnob.addListener(new ClickListener() {
            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                // move the knob to the touch point, clamped to the slider bounds
                Vector2 touch = new Vector2(Gdx.input.getX(), Gdx.input.getY());
                // Uses the pointer's screen position from Gdx.input rather than the event's x and
                // y, converted into the slider's own coordinates.
                Vector2 local = OptionsScreen.this.musicSlider.screenToLocalCoordinates(touch);
                // Clamping example, with a slider 400 wide and a knob 40 wide: a touch at x = -10
                // becomes -20, and any x above 370 becomes 380. Other x values pass through
                // unchanged.
                if (local.x < 0f) {
                    local.x = -(OptionsScreen.this.musicKnob.getWidth() / 2f);
                } else if (local.x > OptionsScreen.this.musicSlider.getWidth() - 30f) {
                    local.x = OptionsScreen.this.musicSlider.getWidth() - OptionsScreen.this.musicKnob.getWidth() / 2f;
                }

                // Without an alignment argument this sets the knob's bottom-left corner, so
                // local.x is its left edge.
                OptionsScreen.this.musicKnob.setPosition(local.x, OptionsScreen.this.musicKnob.getY());
                // Volume is the knob's center over the slider width. With the numbers above, -20
                // gives 0, 380 gives 1, and 170 gives 190 / 400 = 0.475.
                OptionsScreen.this.musicVolume = (local.x + OptionsScreen.this.musicKnob.getWidth() / 2f) / OptionsScreen.this.musicSlider.getWidth();
                AudioManager.instance.setMusicVolume(OptionsScreen.this.musicVolume);
                OptionsScreen.this.musicFill.setScaleX(OptionsScreen.this.musicVolume);
            }
        });
    }

    /**
     * Same structure and drag math as the music slider, but the volume goes to setEffectVolume.
     */
    public void buildSoundsSlider() {
        this.soundsSlider = new Group();
        this.addActor(this.soundsSlider);
        this.soundsBackground = UiFactory.createSpriteCentered(Loader.getTextureRegion("bgSlider"), 0.0F, 0.0F, 12, this.soundsSlider);
        this.soundsFill = UiFactory.createSpriteCentered(Loader.getTextureRegion("fill"), 0.0F, 0.0F, 12, this.soundsSlider);
        this.soundsFill.setOrigin(8);
        this.soundsSlider.setSize(this.soundsBackground.getWidth(), this.soundsBackground.getHeight());
        this.soundsSlider.setPosition(this.getWidth() / 2f, this.getHeight() / 2f - 100f, 1);
        this.soundsKnob = UiFactory.createSpriteAt(Loader.getTextureRegion("buttonSlider"), 0.0F, 0.0F, 1, this.soundsSlider);
        this.soundsKnob.setPosition(this.soundsSlider.getWidth() - this.soundsKnob.getWidth() / 2f, this.soundsSlider.getHeight() / 2f, 1);
        this.soundsVolume = 1F;
        this.soundsKnob.addListener(new ClickListener() {
            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                // move the knob to the touch point, clamped to the slider bounds
                Vector2 touch = new Vector2(Gdx.input.getX(), Gdx.input.getY());
                Vector2 local = OptionsScreen.this.soundsSlider.screenToLocalCoordinates(touch);
                if (local.x < 0f) {
                    local.x = -(OptionsScreen.this.soundsKnob.getWidth() / 2f);
                } else if (local.x > OptionsScreen.this.soundsSlider.getWidth() - 30f) {
                    local.x = OptionsScreen.this.soundsSlider.getWidth() - OptionsScreen.this.soundsKnob.getWidth() / 2f;
                }

                OptionsScreen.this.soundsKnob.setPosition(local.x, OptionsScreen.this.soundsKnob.getY());
                OptionsScreen.this.soundsVolume = (local.x + OptionsScreen.this.soundsKnob.getWidth() / 2f) / OptionsScreen.this.soundsSlider.getWidth();
                AudioManager.instance.setEffectVolume(OptionsScreen.this.soundsVolume);
                OptionsScreen.this.soundsFill.setScaleX(OptionsScreen.this.soundsVolume);
            }
        });
    }

    public void syncSliders() {
        float music = GameSettings.instance.getMusicVolume();
        float sounds = GameSettings.instance.getSoundVolume();
        this.musicFill.setScaleX(music);
        this.soundsFill.setScaleX(sounds);
        // Inverse of the drag formula: the left edge goes to volume × slider width − half the knob
        // width. With volume 0.5, a 400-wide slider and a 40-wide knob, that puts the left edge at
        // 180 and the center at 200.
        this.musicKnob.setPosition(music * this.musicSlider.getWidth() - this.soundsKnob.getWidth() / 2f, this.musicKnob.getY());
        this.soundsKnob.setPosition(sounds * this.musicSlider.getWidth() - this.soundsKnob.getWidth() / 2f, this.soundsKnob.getY());
    }
}
