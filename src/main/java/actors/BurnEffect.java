package actors;

import app.board.AudioManager;
import app.board.PipeBoard;
import app.core.ActionUtils;
import app.core.ActivatableActor;
import h.a.a.v.l_2;

/**
 * Travelling burn effect that animates from the origin actor to a target block and, on arrival,
 * opens that block's links.
 */
public class BurnEffect extends h.a.a.x.a.e_2 {
    public boolean active;
    public float radius, distance;
    public PipeBlock target;
    public BurnEffect(PipeBlock target, float radius, h.a.a.x.a.e_2 origin, h.a.a.x.a.e_2 group) {
        j0(5, 5);
        // With no group given, the effect removes itself at once.
        if(group != null)
            group.u0(this);
        else R();
        this.target = target;
        this.radius = radius;
        ActivatableActor burnEff = new ActivatableActor("Burn", this);
        burnEff.c0(origin.G() /2, origin.w() / 2);
        burnEff.activate(true);
        // Moves toward the target's centre over the given radius value, which acts as the
        // animation duration.
        ActionUtils.addAnimation(this, target.I(1), target.K(1), 1, this.radius, h.a.a.v.e_2.a, null);
        AudioManager.instance.play("Burning_2");
        active = true;
        d0(origin.I(1), origin.K(1), 1);
    }
    public float distanceBetween(l_2 a, l_2 b) {
        return a.a(b);
    }

    @Override
    public void Y(boolean r) {
        super.Y(r);
    }

    @Override
    public void i(float delta) {
        super.i(delta);
        if(active) {
            if(target != null) {
                // Distance is measured between centres each frame; arrival is treated as a
                // distance of zero or less, i.e. exactly on the target.
                distance = distanceBetween(new l_2(I(1), K(1)), new l_2(target.I(1), target.K(1)));

                if(distance <= 0 ) {
                    int mode = PipeBoard.instance.mode;

                    // A block is triggered from the left only once: when its right side is open
                    // and it is not yet processed.
                    if(target.rightOpen && !target.processed)
                        target.triggerLeft();
                    target.spawnLinks();

                    R();
                }
            } else R();
        }
    }
}
