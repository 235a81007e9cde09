package app.spine;

import CalmeVo.Loader;

import b.e.c.b_2;
import b.e.c.c_2;
import b.e.c.m_2;
import b.e.c.n_2;
import b.e.c.o_2;
import b.e.c.p;
import b.e.c.r;
import b.e.c.w.g_2;

public class SpineActor extends h.a.a.x.a.b_2 {

    public static p renderer;
    public m_2 skeleton;
    public b_2 animationController;
    public boolean hasTwoColorSlot;
    public String animationName = "";


    public SpineActor(n_2 dataSource) {
        skeleton = new m_2(dataSource);
        c_2 dataReader = new c_2(dataSource);
        animationController = new b_2(dataReader);
        // Scans attachments only once, at construction, so attachments changed later are not
        // reflected here.
        hasTwoColorSlot = checkTwoColorSlot();
        j0(dataSource.m(), dataSource.j());
    }

    public static n_2 loadSkeletonData(String modelName) {
        h.a.a.u.s.m_2 atlas = Loader.instance.spineAtlases.get(modelName);
        // The atlas must already be loaded under the same model name that names the JSON file in
        // the Spine folder.
        return new o_2(atlas).e(h.a.a.i_2.e.a("Spine/" + modelName + ".json"));
    }

    public static void initRenderer() {
        // The renderer is shared by every actor, so this must run before the first draw.
        renderer = new p();
        renderer.e(true);
    }

    // Keep the skeleton aligned with the actor after it is positioned
    @Override
    public void d0(float x, float y, int layer) {
        super.d0(x, y, layer);
        skeleton.f().i(H(), J());
    }

    // Advance the animation and pose the skeleton before the actor itself updates
    @Override
    public void i(float delta) {
        animationController.n(delta);
        animationController.b(skeleton);
        skeleton.o();
        super.i(delta);
    }

    @Override
    public void q(h.a.a.u.s.a_2 batch, float parentAlpha) {
        drawSkeleton(batch);
    }


    public void setAnimation(int track, String animation, boolean loop) {

        // Asking for the animation already playing returns early, so it is not restarted from its
        // first frame. The name is tracked across all tracks, not per track.
        if (animation.equals(animationName)) return;
        animationController.j(track, animation, loop);
        animationName = animation;
    }

    public boolean checkTwoColorSlot() {
        h.a.a.y.a_2 slots = skeleton.e();
        // The slot count is read once before the loop starts.
        for (int i = 0, n = slots.p; i < n; i++) {
            Object currentAttachment = ((r) slots.get(i)).a();
            if (currentAttachment instanceof g_2) return true;
        }
        return false;
    }

    public void drawSkeleton(h.a.a.u.s.a_2 batch) {
        renderer.c(batch, skeleton);
        // Restore regular alpha blending (GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA)
        batch.u(770, 771);
    }
}
