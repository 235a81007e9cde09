package app.screen;

import CalmeVo.Loader;

import app.board.GameBoard;
import app.board.PipeBoard;
import app.board.AudioManager;
import app.core.Localization;
import app.core.UiFactory;
import app.core.GameRoot;

public class PauseScreen extends BaseScreen {
    public static PauseScreen instance;
    public h.a.a.x.a.k.d_2 pauseTitle;
    public h.a.a.x.a.k.d_2 resumeButton;
    public h.a.a.x.a.k.d_2 settingsButton;
    public h.a.a.x.a.k.d_2 menuButton;

    /**
     * x and y are ignored; the screen always covers the whole root area at the origin and is added
     * to the given parent.
     */
    public PauseScreen(h.a.a.x.a.e_2 parent, float x, float y) {
        instance = this;
        this.c0(0f, 0.0F);
        this.j0(GameRoot.WIDTH, GameRoot.HEIGHT);
        parent.u0(this);
        this.setDimAmount(0.8f);

        h.a.a.x.a.b_2 bar = UiFactory.createSpriteCentered(Loader.getSpineTexture("bar_p"), this.G() / 2f, this.w() / 2f, 1, this);
        this.pauseTitle = UiFactory.createSpriteCentered(Loader.getSpineTexture("pause"), this.G() / 2f, this.w() / 2f + 250f, 1, this);
        Localization.addListener("pause", null);
        this.resumeButton = UiFactory.createSpriteAt(Loader.getSpineTexture("button_resume"), this.G() / 2f, this.w() / 2f + 110f, 1, this);
        Localization.addListener("button_resume", null);
        this.resumeButton.k(new h.a.a.x.a.l.b_2() {
            @Override
            public void k(h.a.a.x.a.f_2 actor, float x, float y, int pointer, int button) {
                super.k(actor, x, y, pointer, button);
                AudioManager.instance.play("ButtonLick");
                // Resuming sets both board flags before hiding, so play continues as the pause
                // layer fades.
                GameBoard.instance.running = true;
                PipeBoard.instance.resumed = true;
                PauseScreen.this.animateHide();
            }
        });
        this.settingsButton = UiFactory.createSpriteAt(Loader.getSpineTexture("button_setting"), this.G() / 2f, this.w() / 2f - 40f, 1, this);
        Localization.addListener("button_setting", null);
        this.settingsButton.k(new h.a.a.x.a.l.b_2() {
            @Override
            public void k(h.a.a.x.a.f_2 actor, float x, float y, int pointer, int button) {
                super.k(actor, x, y, pointer, button);
                AudioManager.instance.play("ButtonLick");
                OptionsScreen.instance.animateShow();
            }
        });
        this.menuButton = UiFactory.createSpriteAt(Loader.getSpineTexture("button_menu"), this.G() / 2f, this.w() / 2f - 190f, 1, this);
        this.menuButton.k(new h.a.a.x.a.l.b_2() {
            @Override
            public void k(h.a.a.x.a.f_2 actor, float x, float y, int pointer, int button) {
                super.k(actor, x, y, pointer, button);
                AudioManager.instance.play("ButtonLick");
                // Board reset and tutorial hide happen before the menu is shown so it opens on a
                // cleared board.
                GameBoard.instance.reset();
                PauseScreen.this.animateHide();
                PipeBoard.instance.setTutorialVisible(false);
                MenuScreen.instance.animateShow();
            }
        });
        bar.a0(1);
    }

    @Override
    public void animateHide() {
        super.animateHide();
    }
    /**
     * Textures are reloaded on each show so a language change made in options appears the next
     * time pause opens.
     */
    @Override
    public void animateShow() {
        super.animateShow();
        this.pauseTitle.w0(new h.a.a.x.a.l.i_2(Loader.getSpineTexture(Localization.get("pause"))));
        this.resumeButton.w0(new h.a.a.x.a.l.i_2(Loader.getSpineTexture(Localization.get("button_resume"))));
        this.settingsButton.w0(new h.a.a.x.a.l.i_2(Loader.getSpineTexture(Localization.get("button_setting"))));
    }
    @Override
    public void setDimAmount(float amount) {
        super.setDimAmount(amount);
    }
    @Override
    public void Y(boolean visible) {
        super.Y(visible);
    }
}
