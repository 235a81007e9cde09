/*
 * Tracks whether the first pointer is over an actor: the pressed flag is set on enter, cleared on
 * exit, and every other pointer is ignored. With a mouse, hovering over the actor also sets the
 * flag, even with no button down.
 */
package app.core;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class PressStateListener extends ClickListener {
    public boolean pressed = false;

    @Override
    public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
        if (pointer != 0) {
            return;
        }
        pressed = true;
        super.enter(event, x, y, pointer, fromActor);
    }

    @Override
    public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
        if (pointer != 0) {
            return;
        }
        pressed = false;
        super.exit(event, x, y, pointer, toActor);
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (pointer != 0) {
            // Returning false for other pointers leaves them to other listeners, and this listener
            // then gets no touchUp for them.
            return false;
        }
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (pointer != 0) {
            return;
        }
        super.touchUp(event, x, y, pointer, button);
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // Clicks are deliberately ignored; only the press state is tracked.
    }
}
