/*
 * Wraps a Spine skeleton and its animation state in a scene2d actor. act advances and poses the
 * skeleton each frame, and draw hands it to one static renderer shared by all instances, so
 * initRenderer must run before the first draw.
 */
package app.spine;

import CalmeVo.Loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.MeshAttachment;

public class SpineActor extends Actor {

    public static SkeletonRenderer renderer;
    public Skeleton skeleton;
    public AnimationState animationController;
    /**
     * Computed once at construction from the attachments the slots hold then; later attachment
     * changes don't update it.
     */
    public boolean hasMeshAttachment;
    public String animationName = "";


    public SpineActor(SkeletonData dataSource) {
        skeleton = new Skeleton(dataSource);
        AnimationStateData stateData = new AnimationStateData(dataSource);
        animationController = new AnimationState(stateData);
        hasMeshAttachment = checkMeshAttachment();
        setSize(dataSource.getWidth(), dataSource.getHeight());
    }

    public static SkeletonData loadSkeletonData(String modelName) {
        TextureAtlas atlas = Loader.instance.spineAtlases.get(modelName);
        // The model name picks both the atlas and the JSON file, so "hero" reads Spine/hero.json.
        return new SkeletonJson(atlas).readSkeletonData(Gdx.files.internal("Spine/" + modelName + ".json"));
    }

    public static void initRenderer() {
        renderer = new SkeletonRenderer();
        // Textures are treated as premultiplied, and drawSkeleton resets the batch blend function
        // after each draw.
        renderer.setPremultipliedAlpha(true);
    }

    // Keep the skeleton aligned with the actor after it is positioned
    @Override
    public void setPosition(float x, float y, int alignment) {
        super.setPosition(x, y, alignment);
        // The root bone takes the aligned bottom-left corner: center alignment at (50, 50) with
        // size 100x200 gives (0, -50).
        skeleton.getRootBone().setPosition(getX(), getY());
    }

    // Advance the animation and pose the skeleton before the actor itself updates
    @Override
    public void act(float delta) {
        animationController.update(delta);
        animationController.apply(skeleton);
        // World transforms must be recomputed after apply, or the renderer draws the previous
        // pose.
        skeleton.updateWorldTransform();
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        drawSkeleton(batch);
    }


    public void setAnimation(int track, String animation, boolean loop) {

        // Only the name is compared, so repeated calls with the current animation don't restart
        // it, even with another track or loop flag.
        if (animation.equals(animationName)) return;
        animationController.setAnimation(track, animation, loop);
        animationName = animation;
    }

    public boolean checkMeshAttachment() {
        Array<Slot> slots = skeleton.getSlots();
        for (int i = 0, n = slots.size; i < n; i++) {
            Object currentAttachment = slots.get(i).getAttachment();
            if (currentAttachment instanceof MeshAttachment) return true;
        }
        return false;
    }

    public void drawSkeleton(Batch batch) {
        renderer.draw(batch, skeleton);
        // Restore regular alpha blending
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }
}
