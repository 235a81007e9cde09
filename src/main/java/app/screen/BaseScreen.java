package app.screen;

import app.core.ActionUtils;
import app.core.GameRoot;
import app.core.UiFactory;

/**
 * Base for modal screens: a full-size overlay for dimming and a content group that scales in and
 * out from its centre.
 */
public class BaseScreen extends h.a.a.x.a.e_2 {
    public h.a.a.x.a.k.d_2 overlay;
    public h.a.a.x.a.e_2 contentGroup;
    public h.a.a.x.a.a_2 fadeAction;

    public BaseScreen() {
        this.buildLayout(GameRoot.WIDTH, GameRoot.HEIGHT);
    }

    public final void buildLayout(float width, float height) {
        // Overlay starts fully transparent; setDimAmount changes only its alpha.
        this.overlay = UiFactory.createTextureActor(new h.a.a.u.b_2(0f, 0f, 0f, 0f), 0f, 0f, 12, GameRoot.WIDTH, GameRoot.HEIGHT, this);
        this.contentGroup = new h.a.a.x.a.e_2();
        this.contentGroup.j0(width, height);
        this.contentGroup.a0(1);
        // Content starts at scale 0, so a screen is invisible until animateShow scales it up.
        this.contentGroup.f0(0f);
        this.contentGroup.d0((float)(GameRoot.WIDTH / 2), (float)(GameRoot.HEIGHT / 2), 1);
        this.u0(this.contentGroup);
        BaseScreen screen = this;
        // hides the screen once the hide animation has finished
        this.fadeAction = new h.a.a.x.a.a_2() {
            @Override
            public boolean a(float delta) {
                screen.m0(false);
                return true;
            }
        };
        this.m0(false);
        GameRoot.instance.switchUi(this);
    }

    public void setDimAmount(float amount) {
        this.overlay.u().M = amount;
    }

    public void animateShow() {
        // Clears pending actions so an unfinished hide cannot make the screen invisible after it
        // is shown.
        this.contentGroup.m();
        this.m0(true);
        ActionUtils.addScaleAction(this.contentGroup, 1.0F, 1.0F, 0.4F, h.a.a.v.e_2.R, null);
    }

    public void animateHide() {
        this.contentGroup.m();
        // The 0.05 s hide is much shorter than the 0.4 s show; visibility is turned off only when
        // this finishes.
        ActionUtils.addScaleAction(this.contentGroup, 0.0F, 0.0F, 0.05F, h.a.a.v.e_2.e, this.fadeAction);
    }
}
