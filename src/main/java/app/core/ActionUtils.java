package app.core;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;

import h.a.a.x.a.j.f_2;
import h.a.a.x.a.j.g_2;

public class ActionUtils {
    /**
     * Queues a delay action built from the given number of seconds on the actor.
     */
    public static void addDelay(Actor actor, float delay) {
        actor.j(Actions.c(delay));
    }

    /**
     * Without a completion the move runs alone; with one, the completion is wrapped together with
     * the move in a single action.
     */
    public static void addAnimation(Actor actor, float x, float y, int align, float duration, Interpolation easing, Action completion) {
        MoveToAction animAction = Actions.moveToAligned(x, y, align, duration, easing);
        if (completion == null) {
            actor.j(animAction);
        } else {
            actor.j(new g_2(animAction, completion));
        }
    }

    /**
     * Same pattern as addAnimation, using the move action built from x, y and the easing.
     */
    public static void addMoveAction(Actor actor, float x, float y, Interpolation easing, Action completion) {
        h.a.a.x.a.j.e_2 moveAction = Actions.e(x, y, easing);
        if (completion == null) {
            actor.j(moveAction);
        } else {
            actor.j(new g_2(moveAction, completion));
        }
    }

    /**
     * Same pattern again for the scaling action; completion may be null.
     */
    public static void addScaleAction(Actor actor, float x, float y, float scale, Interpolation easing, Action completion) {
        f_2 scaleAction = Actions.f(x, y, scale, easing);
        if (completion == null) {
            actor.j(scaleAction);
        } else {
            actor.j(new g_2(scaleAction, completion));
        }
    }
}
