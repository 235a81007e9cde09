package actors;

import app.board.GameBoard;
import app.core.ActivatableActor;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * The flame of a rocket that is ready to fire. Firing scores the rocket's points and sends the
 * flame off along the rocket; a level gained makes it flare.
 */
public class Aimer extends Group {
    /**
     * Read when dismissed, so a level gained before firing is counted at its new points.
     */
    public RocketActor rocket;
    public ActivatableActor flame;
    public float distance;

    public Aimer(RocketActor rocket, Vector2 position, float rotation, float distance, Group parent) {
        this.rocket = rocket;
        this.distance = distance;
        setPosition(position.x, position.y);
        setRotation(rotation);
        parent.addActor(this);
        flame = new ActivatableActor("Rocket", this);
        flame.activate(false);
    }

    public void dismiss() {
        // The score is added at once, before the flame has moved.
        GameBoard.instance.addScore(rocket.points);
        // The flame moves distance units on y over 0.5 s, then removes itself from its parent.
        addAction(Actions.sequence(Actions.moveBy(0, distance, 0.5f), Actions.removeActor()));
    }

    public void cancel() {
        // Removes the flame at once, with no score and no flight.
        remove();
    }

    public void levelUp() {
        // The flare grows to 1.5 and back over 0.3 s in all. It scales about the origin, which
        // stays at the group's corner.
        addAction(Actions.sequence(Actions.scaleTo(1.5f, 1.5f, 0.15f), Actions.scaleTo(1f, 1f, 0.15f)));
    }
}
