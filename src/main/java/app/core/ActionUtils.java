/*
 * Static helpers that queue move, rotate and scale actions on a scene2d actor. When a completion
 * action is given, it is wrapped in a sequence after the animation so it runs only once the
 * animation ends. Without one, the bare action is added.
 */
package app.core;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

public class ActionUtils {
    public static void addDelay(Actor actor, float delay) {
        // Actions on one actor run side by side, so this delay holds back nothing that is added
        // separately. To postpone something, chain it in a sequence after the delay.
        actor.addAction(Actions.delay(delay));
    }

    public static void addAnimation(Actor actor, float x, float y, int align, float duration, Interpolation easing, Action completion) {
        // The actor's align point, not its corner, ends up at x and y.
        MoveToAction animAction = Actions.moveToAligned(x, y, align, duration, easing);
        if (completion == null) {
            actor.addAction(animAction);
        } else {
            actor.addAction(new SequenceAction(animAction, completion));
        }
    }

    /**
     * Same pattern as addAnimation, using the rotate action built from rotation, duration and the
     * easing.
     */
    public static void addRotateAction(Actor actor, float rotation, float duration, Interpolation easing, Action completion) {
        RotateToAction rotateAction = Actions.rotateTo(rotation, duration, easing);
        if (completion == null) {
            actor.addAction(rotateAction);
        } else {
            actor.addAction(new SequenceAction(rotateAction, completion));
        }
    }

    public static void addScaleAction(Actor actor, float x, float y, float duration, Interpolation easing, Action completion) {
        // The targets are absolute scale values, not factors of the current scale.
        ScaleToAction scaleAction = Actions.scaleTo(x, y, duration, easing);
        if (completion == null) {
            actor.addAction(scaleAction);
        } else {
            actor.addAction(new SequenceAction(scaleAction, completion));
        }
    }
}
