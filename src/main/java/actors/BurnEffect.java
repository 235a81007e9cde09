/*
 * Carries a "Burn" animation from the centre of an origin group to the centre of a target
 * PipeBlock, then hands control to that block. The constructor attaches the effect to the given
 * group, queues the move, plays the burning sound and sets active. Each frame, act compares the
 * two centres. Once they are within 0.1, it triggers the target, spawns the target's links and
 * removes the effect. A null target removes the effect at once.
 */
package actors;

import app.board.AudioManager;
import app.core.ActionUtils;
import app.core.ActivatableActor;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;

public class BurnEffect extends Group {
    public boolean active;
    public float duration, distance;
    public PipeBlock target;
    public BurnEffect(PipeBlock target, float duration, Group origin, Group group) {
        setSize(5, 5);
        // With no group the effect stays off the stage, so nothing calls its act to detect
        // arrival.
        if(group != null)
            group.addActor(this);
        else remove();
        this.target = target;
        this.duration = duration;
        ActivatableActor burnEff = new ActivatableActor("Burn", this);
        burnEff.setPosition(origin.getWidth() /2, origin.getHeight() / 2);
        burnEff.activate(true);
        // Moves toward the target's centre over the given duration.
        ActionUtils.addAnimation(this, target.getX(1), target.getY(1), 1, this.duration, Interpolation.linear, null);
        AudioManager.instance.play("Burning_2");
        active = true;
        // Alignment 1 is the centre, so the effect starts exactly on the origin's centre point.
        setPosition(origin.getX(1), origin.getY(1), 1);
    }
    public float distanceBetween(Vector2 a, Vector2 b) {
        return a.dst(b);
    }

    @Override
    public void setDebug(boolean r) {
        super.setDebug(r);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if(active) {
            if(target != null) {
                // Distance is measured between centres each frame; arrival is a distance under
                // 0.1, as float rounding can leave a tiny gap where the move ends on the target.
                distance = distanceBetween(new Vector2(getX(1), getY(1)), new Vector2(target.getX(1), target.getY(1)));

                if(distance < 0.1f ) {
                    // Only a target that is right-open and not yet processed is triggered from the
                    // left; spawnLinks runs in every arrival case.
                    if(target.rightOpen && !target.processed)
                        target.triggerLeft();
                    target.spawnLinks();

                    remove();
                }
            } else remove();
        }
    }
}
