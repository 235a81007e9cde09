package actors;

import CalmeVo.Loader;

import app.core.ActivatableActor;
import app.core.UiFactory;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * A lantern on the board's top beam; GameBoard burns them out one by one by fading the sprite, and
 * frost covers them while the lanterns are frozen.
 */
public class GameItem extends Group {
    public Image sprite;
    public ActivatableActor frost;

    public GameItem(float x, float y, Group parent) {
        setPosition(x, y);
        parent.addActor(this);
        sprite = UiFactory.createSpriteCentered(Loader.getTextureRegion("lantern"), 0, 0, 1, this);
    }

    public void setFrozen(boolean frozen) {
        // Frost is made only once. Calls that repeat the current state do nothing.
        if (frozen && frost == null) {
            frost = new ActivatableActor("partForzen", this);
            frost.activate(false);
        } else if (!frozen && frost != null) {
            frost.remove();
            frost = null;
        }
    }

    public void setAlpha(float alpha) {
        // The group's alpha is multiplied into its children when drawn, so the sprite and any
        // frost fade together.
        getColor().a = alpha;
    }
}
