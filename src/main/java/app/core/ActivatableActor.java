/*
 * Wraps a particle effect, loaded from the loader's particle atlas, in an actor that stays
 * invisible and frozen until it is activated. After that, the stage's act and draw drive the
 * effect, and an auto-disposing effect removes itself once it completes.
 */
package app.core;

import CalmeVo.Loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class ActivatableActor extends Actor {
    public ParticleEffect effect;
    public boolean hidden = true;
    public boolean autoDispose = false;
    public float positionX;
    public float positionY;

    public ActivatableActor(String assetName, Group container) {
        effect = new ParticleEffect();
        effect.load(Loader.getParticleAtlas(assetName), Loader.instance.particleDir);
        if (container != null) {
            container.addActor(this);
        }
    }

    @Override
    public void act(float dt) {
        super.act(dt);
        if (hidden) {
            return;
        }
        // The effect advances by the graphics frame delta, not by the dt passed in.
        effect.update(Gdx.graphics.getDeltaTime());
        // Once finished, an auto-disposing effect frees itself and leaves its parent.
        if (autoDispose && effect.isComplete()) {
            effect.dispose();
            remove();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (hidden) {
            return;
        }
        effect.draw(batch);
    }

    public void activate(boolean autoDispose) {
        hidden = false;
        effect.start();
        // The actor's current x scale is applied at start, so set the scale before calling this.
        effect.scaleEffect(getScaleX());
        this.autoDispose = autoDispose;
    }

    public void placeAt(float x, float y) {
        positionX = x;
        positionY = y;
        // The effect draws in batch coordinates, not through the actor's transform, so both
        // positions are set here.
        setPosition(x, y);
        effect.setPosition(x, y);
    }
}
