/*
 * Builds a SpineActor from a model name, loops the given animation on track 0, sizes and positions
 * itself to match, then joins the parent group.
 */
package app.spine;

import com.badlogic.gdx.scenes.scene2d.Group;

public class SpineCharacter extends Group {

    public SpineActor actor;

    public SpineCharacter(String modelName, float x, float y, int align, Group parent, String animation) {
        actor = new SpineActor(SpineActor.loadSkeletonData(modelName));
        actor.setAnimation(0, animation, true);
        setSize(actor.getWidth(), actor.getHeight());
        setPosition(x, y, align);
        parent.addActor(this);
        addActor(actor);
    }

    public void playAnimation(String animation) {
        actor.setAnimation(0, animation, true);
    }
}
