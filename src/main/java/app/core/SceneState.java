/*
 * Shared singleton that holds a dirty flag and a list of images, and registers itself as the
 * instance when constructed.
 */
package app.core;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;
import java.util.List;

public class SceneState {
    public static SceneState instance;

    public boolean dirty = false;
    public List<Image> actors;

    public SceneState() {
        instance = this;

        actors = new ArrayList<Image>();
    }
}
