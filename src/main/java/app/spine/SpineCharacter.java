package app.spine;

import h.a.a.x.a.e_2;

public class SpineCharacter extends e_2 {

    public SpineActor actor;

    public SpineCharacter(String modelName, float x, float y, int layer, e_2 parent, String animation) {
        actor = new SpineActor(SpineActor.loadSkeletonData(modelName));
        actor.setAnimation(0, animation, true);
        // The container takes the actor's size before anything is attached to a parent.
        j0(actor.G(), actor.w());
        d0(x, y, layer);
        // Attaches itself to the given parent first and adds the actor as a child afterwards.
        parent.u0(this);
        u0(actor);
    }

    /**
     * Requesting the animation that is already playing does nothing.
     */
    public void playAnimation(String animation) {
        actor.setAnimation(0, animation, true);
    }
}
