package app.screen;

import CalmeVo.Loader;

import app.board.AudioManager;
import app.core.GameRoot;
import app.core.UiFactory;
import app.core.Localization;
import core.GameSettings;

import h.a.a.v.l_2;

/**
 * Music and sound volume sliders; each knob drag maps the knob position to a 0 to 1 volume.
 */
public class OptionsScreen extends BaseScreen {
    public static OptionsScreen instance;
    public h.a.a.x.a.e_2 musicSlider;
    public h.a.a.x.a.e_2 soundsSlider;
    public h.a.a.x.a.k.d_2 musicBackground;
    public h.a.a.x.a.k.d_2 musicFill;
    public h.a.a.x.a.k.d_2 musicKnob;
    public h.a.a.x.a.k.d_2 soundsBackground;
    public h.a.a.x.a.k.d_2 soundsFill;
    public h.a.a.x.a.k.d_2 soundsKnob;
    public float musicVolume = 0.0F;
    public float soundsVolume = 0.0F;
    public h.a.a.x.a.k.d_2 optionsTitle;
    public h.a.a.x.a.k.d_2 musicLabel;
    public h.a.a.x.a.k.d_2 soundsLabel;
    public h.a.a.x.a.k.d_2 doneButton;

    public OptionsScreen() {
        instance = this;
        this.c0(0f, 0.0F);
        this.j0(GameRoot.WIDTH, GameRoot.HEIGHT);
        this.setDimAmount(0.7f);
        h.a.a.x.a.b_2 bar = UiFactory.createSpriteCentered(Loader.getSpineTexture("bar"), this.G() / 2f, this.w() / 2f, 1, this);
        this.optionsTitle = UiFactory.createSpriteCentered(Loader.getSpineTexture("OPTIONS"), this.G() / 2f, this.w() / 2f + 250f, 1, this);
        Localization.addListener("OPTIONS", null);
        this.musicLabel = UiFactory.createSpriteCentered(Loader.getSpineTexture("MUSIC"), this.G() / 2f, this.w() / 2f + 100f, 1, this);
        Localization.addListener("MUSIC", null);
        this.soundsLabel = UiFactory.createSpriteCentered(Loader.getSpineTexture("SOUNDS"), this.G() / 2f, this.w() / 2f - 50f, 1, this);
        Localization.addListener("SOUNDS", null);
        this.doneButton = UiFactory.createSpriteCentered(Loader.getSpineTexture("button_done"), this.G() / 2f, this.w() / 2f - 250f, 1, this);
        Localization.addListener("button_done", null);
        this.doneButton.k(new h.a.a.x.a.l.b_2() {
            @Override
            public void k(h.a.a.x.a.f_2 actor, float x, float y, int pointer, int button) {
                super.k(actor, x, y, pointer, button);
                AudioManager.instance.play("ButtonLick");
                OptionsScreen.this.animateHide();
            }
        });
        bar.a0(1);
        bar.f0(0.7F);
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
        this.optionsTitle.w0(new h.a.a.x.a.l.i_2(Loader.getSpineTexture(Localization.get("OPTIONS"))));
        this.soundsLabel.w0(new h.a.a.x.a.l.i_2(Loader.getSpineTexture(Localization.get("SOUNDS"))));
        this.musicLabel.w0(new h.a.a.x.a.l.i_2(Loader.getSpineTexture(Localization.get("MUSIC"))));
        this.doneButton.w0(new h.a.a.x.a.l.i_2(Loader.getSpineTexture(Localization.get("button_done"))));
    }

    public void buildMusicSlider() {
        this.musicSlider = new h.a.a.x.a.e_2();
        this.u0(this.musicSlider);
        this.musicBackground = UiFactory.createSpriteCentered(Loader.getSpineTexture("bgSlider"), 0.0F, 0.0F, 12, this.musicSlider);
        this.musicFill = UiFactory.createSpriteCentered(Loader.getSpineTexture("fill"), 0.0F, 0.0F, 12, this.musicSlider);
        this.musicFill.a0(8);
        this.musicSlider.j0(this.musicBackground.G(), this.musicBackground.w());
        this.musicSlider.d0(this.G() / 2f, this.w() / 2f + 50f, 1);
        // Starts at full volume until syncSliders moves the knobs to the stored settings.
        this.musicVolume = 1F;
        this.musicKnob = UiFactory.createSpriteAt(Loader.getSpineTexture("buttonSlider"), 0.0F, 0.0F, 1, this.musicSlider);
        this.musicKnob.d0(this.musicSlider.G() - this.musicKnob.G() / 2f, this.musicSlider.w() / 2f, 1);
        this.musicKnob.k(new h.a.a.x.a.l.b_2() {
            @Override
            public void j(h.a.a.x.a.f_2 actor, float x, float y, int pointer) {
                super.j(actor, x, y, pointer);
                // move the knob to the touch point, clamped to the slider bounds
                l_2 touch = new l_2(h.a.a.i_2.d.d(), h.a.a.i_2.d.e());
                l_2 local = OptionsScreen.this.musicSlider.U(touch);
                // Left of the bar clamps the knob to -half its width, giving volume 0; past width
                // minus 30 clamps to full, giving volume 1.
                if (local.r < 0f) {
                    local.r = -(OptionsScreen.this.musicKnob.G() / 2f);
                } else if (local.r > OptionsScreen.this.musicSlider.G() - 30f) {
                    local.r = OptionsScreen.this.musicSlider.G() - OptionsScreen.this.musicKnob.G() / 2f;
                }

                OptionsScreen.this.musicKnob.c0(local.r, OptionsScreen.this.musicKnob.J());
                // Knob centre over bar width; with a 400 wide bar and 40 wide knob, x 180 gives
                // (180 + 20) / 400 = 0.5.
                OptionsScreen.this.musicVolume = (local.r + OptionsScreen.this.musicKnob.G() / 2f) / OptionsScreen.this.musicSlider.G();
                AudioManager.instance.setMusicVolume(OptionsScreen.this.musicVolume);
                OptionsScreen.this.musicFill.h0(OptionsScreen.this.musicVolume);
            }
        });
    }

    public void buildSoundsSlider() {
        this.soundsSlider = new h.a.a.x.a.e_2();
        this.u0(this.soundsSlider);
        this.soundsBackground = UiFactory.createSpriteCentered(Loader.getSpineTexture("bgSlider"), 0.0F, 0.0F, 12, this.soundsSlider);
        this.soundsFill = UiFactory.createSpriteCentered(Loader.getSpineTexture("fill"), 0.0F, 0.0F, 12, this.soundsSlider);
        this.soundsFill.a0(8);
        this.soundsSlider.j0(this.soundsBackground.G(), this.soundsBackground.w());
        this.soundsSlider.d0(this.G() / 2f, this.w() / 2f - 100f, 1);
        this.soundsKnob = UiFactory.createSpriteAt(Loader.getSpineTexture("buttonSlider"), 0.0F, 0.0F, 1, this.soundsSlider);
        this.soundsKnob.d0(this.soundsSlider.G() - this.soundsKnob.G() / 2f, this.soundsSlider.w() / 2f, 1);
        this.soundsVolume = 1F;
        this.soundsKnob.k(new h.a.a.x.a.l.b_2() {
            @Override
            public void j(h.a.a.x.a.f_2 actor, float x, float y, int pointer) {
                super.j(actor, x, y, pointer);
                // move the knob to the touch point, clamped to the slider bounds
                l_2 touch = new l_2(h.a.a.i_2.d.d(), h.a.a.i_2.d.e());
                l_2 local = OptionsScreen.this.soundsSlider.U(touch);
                // Same clamping and mapping as the music slider, but it drives effect volume.
                if (local.r < 0f) {
                    local.r = -(OptionsScreen.this.soundsKnob.G() / 2f);
                } else if (local.r > OptionsScreen.this.soundsSlider.G() - 30f) {
                    local.r = OptionsScreen.this.soundsSlider.G() - OptionsScreen.this.soundsKnob.G() / 2f;
                }

                OptionsScreen.this.soundsKnob.c0(local.r, OptionsScreen.this.soundsKnob.J());
                OptionsScreen.this.soundsVolume = (local.r + OptionsScreen.this.soundsKnob.G() / 2f) / OptionsScreen.this.soundsSlider.G();
                AudioManager.instance.setEffectVolume(OptionsScreen.this.soundsVolume);
                OptionsScreen.this.soundsFill.h0(OptionsScreen.this.soundsVolume);
            }
        });
    }

    /**
     * Places the knobs and fills from saved settings using the inverse of the drag mapping; both
     * knobs use the music bar width and the sound knob width.
     */
    public void syncSliders() {
        float music = GameSettings.instance.getMusicVolume();
        float sounds = GameSettings.instance.getSoundVolume();
        this.musicFill.h0(music);
        this.soundsFill.h0(sounds);
        this.musicKnob.c0(music * this.musicSlider.G() - this.soundsKnob.G() / 2f, this.musicKnob.J());
        this.soundsKnob.c0(sounds * this.musicSlider.G() - this.soundsKnob.G() / 2f, this.soundsKnob.J());
    }
}
