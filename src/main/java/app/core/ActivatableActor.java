package app.core;

import CalmeVo.Loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Wraps a particle effect that stays invisible and idle until activate is called.
 */
public class ActivatableActor extends Actor {
    public ParticleEffect sprite;
    public boolean hidden = true;
    public boolean closing = false;
    public float positionX;
    public float positionY;

    public ActivatableActor(String assetName, Group container) {
        sprite = new ParticleEffect();
        sprite.load(Loader.getParticleAtlas(assetName), Loader.instance.particleDir);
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
        // Advances the effect by the frame delta from Gdx.graphics, not by the dt passed to act.
        sprite.update(Gdx.graphics.getDeltaTime());
        // Once finished, a closing effect frees itself and leaves its parent.
        if (closing && sprite.isComplete()) {
            // Disposed before removal, so this actor cannot be activated again afterwards.
            sprite.dispose();
            remove();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (hidden) {
            return;
        }
        sprite.draw(batch);
    }

    public void activate(boolean autoDispose) {
        hidden = false;
        sprite.start();
        sprite.scaleEffect(getScaleX());
        // When autoDispose is false the effect stays attached after it finishes.
        closing = autoDispose;
    }

    public void placeAt(float x, float y) {
        positionX = x;
        positionY = y;
        // Moves both the actor and the emitter, keeping the drawn effect where the actor is.
        setPosition(x, y);
        sprite.setPosition(x, y);
    }
}
