package core.spine.graphics.batch;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * The stage's batch: a polygon batch, so Spine skeletons with mesh attachments draw with it as well
 * as images and particles.
 */
public class StageBatch extends PolygonSpriteBatch {
}
