/*
 * Base for the modal screens: a full-screen black overlay whose alpha sets the dimming, and a
 * centered content group that pops in by scaling from 0 to 1 and shrinks back before the whole
 * screen is hidden. Screens start invisible. animateShow makes them visible, and after animateHide
 * the fadeAction makes them invisible again.
 */
package app.screen;

import app.core.ActionUtils;
import app.core.GameRoot;
import app.core.UiFactory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class BaseScreen extends Group {
    public Image overlay;
    public Group contentGroup;
    public Action fadeAction;

    public BaseScreen() {
        this.buildLayout(GameRoot.WIDTH, GameRoot.HEIGHT);
    }

    /**
     * Final, so subclasses cannot override it while it runs from the base constructor. The overlay
     * always spans the GameRoot size, whatever width and height are passed.
     */
    public final void buildLayout(float width, float height) {
        this.overlay = UiFactory.createTextureActor(new Color(0f, 0f, 0f, 0f), 0f, 0f, 12, GameRoot.WIDTH, GameRoot.HEIGHT, this);
        this.contentGroup = new Group();
        this.contentGroup.setSize(width, height);
        this.contentGroup.setOrigin(1);
        this.contentGroup.setScale(0f);
        this.contentGroup.setPosition(GameRoot.WIDTH / 2, GameRoot.HEIGHT / 2, 1);
        this.addActor(this.contentGroup);
        // hides the screen once the hide animation has finished
        this.fadeAction = new Action() {
            @Override
            public boolean act(float delta) {
                BaseScreen.this.setVisible(false);
                return true;
            }
        };
        this.setVisible(false);
        GameRoot.instance.switchUi(this);
    }

    public void setDimAmount(float amount) {
        this.overlay.getColor().a = amount;
    }

    public void animateShow() {
        // Clearing first cancels a pending hide, whose fadeAction would otherwise make the screen
        // invisible right after it was shown.
        this.contentGroup.clearActions();
        this.setVisible(true);
        ActionUtils.addScaleAction(this.contentGroup, 1.0F, 1.0F, 0.4F, Interpolation.bounceOut, null);
    }

    public void animateHide() {
        this.contentGroup.clearActions();
        ActionUtils.addScaleAction(this.contentGroup, 0.0F, 0.0F, 0.05F, Interpolation.fade, this.fadeAction);
    }
}
