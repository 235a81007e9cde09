/*
 * Device stand-in: does for AndroidLauncher under Robolectric what a phone would. Robolectric builds the
 * activity from the real manifest; this class then does the GL thread's part (surface created and
 * changed at 720x1280, frames drawn in real time) with a GL20 that only hands out ids, plays media
 * without decoding it, feeds touches to the game view and reads what is on the stage.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.velsavan.rocket.AndroidLauncher;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import app.board.AudioManager;
import app.core.GameRoot;

public class Device {
    public static final int WIDTH = 720;
    public static final int HEIGHT = 1280;
    public static final long FRAME_NANOS = 16_000_000L;

    public final AndroidLauncher activity;
    public final AndroidGraphics graphics;
    private final GL10 gl10 = gl(GL10.class);
    private int nextId = 1;

    public Device() {
        // Every source plays for an hour: Robolectric's player doubles its events on each loop of
        // a looping track, so a short track would flood the looper within a minute.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        activity = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        graphics = (AndroidGraphics) activity.getGraphics();
        graphics.onSurfaceCreated(gl10, null);
        Gdx.gl = Gdx.gl20 = gl(GL20.class);
        graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
    }

    /** A GL that answers as a driver would: fresh ids, compiled and linked shaders, a version. */
    private <T> T gl(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            String name = method.getName();
            if (name.startsWith("glGen") || name.startsWith("glCreate")) {
                if (args != null && args.length == 2 && args[1] instanceof IntBuffer) {
                    IntBuffer ids = (IntBuffer) args[1];
                    for (int i = 0; i < (int) args[0]; i++) {
                        ids.put(ids.position() + i, nextId++);
                    }
                    return null;
                }
                return nextId++;
            }
            if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv") || name.equals("glGetIntegerv"))
                    && args[args.length - 1] instanceof IntBuffer) {
                int pname = (int) args[args.length - 2];
                // Only compile and link status and the texture size limit get real answers; every
                // other integer query reads 0, where a driver would report its own values.
                int value = pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1
                        : pname == GL20.GL_MAX_TEXTURE_SIZE ? 4096 : 0;
                IntBuffer out = (IntBuffer) args[args.length - 1];
                out.put(out.position(), value);
                return null;
            }
            Class<?> result = method.getReturnType();
            if (result == String.class) {
                // Every glGetString name gets this one answer, where a driver reports vendor,
                // renderer and extensions separately.
                return name.equals("glGetString") ? "OpenGL ES 2.0" : "";
            }
            if (result == boolean.class) {
                return Boolean.FALSE;
            }
            // glGetError and glCheckFramebufferStatus both answer 0 here, so the framebuffer
            // status is never GL_FRAMEBUFFER_COMPLETE, as a working driver would report.
            if (result == int.class) {
                return 0;
            }
            return result == float.class ? (Object) 0f : null;
        }));
    }

    /** One frame: the main looper runs for the frame's time, then the game draws; paced in real time. */
    public void frame() {
        long end = System.nanoTime() + FRAME_NANOS;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(FRAME_NANOS));
        graphics.onDrawFrame(gl10);
        long left = end - System.nanoTime();
        if (left > 0) {
            try {
                Thread.sleep(left / 1_000_000L, (int) (left % 1_000_000L));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void run(float seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (System.nanoTime() < end) {
            frame();
        }
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
        frame();
    }

    /** A tap at a screen point (y down from the top), then the 0.3 s a person takes to look. */
    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        run(0.3f);
    }

    /** A finger put down at one screen point and lifted at another, moving over a few frames. */
    public void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 8; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        run(0.3f);
    }

    /** Taps the centre of the visible Label or Image whose text or region name is given. */
    public void tap(String name) {
        float[] point = find(name);
        if (point == null) {
            throw new AssertionError(name + " is not on the screen:\n" + String.join("\n", screen()));
        }
        tap(point[0], point[1]);
    }

    /** The screen point of the centre of the last visible Label or Image of that text or region name, or null. */
    public float[] find(String name) {
        List<float[]> found = findAll(name);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** The screen points of the centres of the visible Labels and Images of that text or region name, in drawing order. */
    public List<float[]> findAll(String name) {
        List<float[]> found = new ArrayList<>();
        for (String line : screen()) {
            int at = line.lastIndexOf(" at ");
            if (at > 0 && line.substring(line.indexOf(' ') + 1, at).equals(name)) {
                String[] xy = line.substring(at + 4).split(",");
                found.add(new float[]{Float.parseFloat(xy[0]), Float.parseFloat(xy[1])});
            }
        }
        return found;
    }

    /** What a person sees: each visible Label's text and Image's region name, with its centre as a screen point, then the music that plays. */
    public List<String> screen() {
        List<String> lines = new ArrayList<>();
        for (Actor actor : GameRoot.instance.stage.getActors()) {
            look(actor, lines);
        }
        for (AudioManager.Track track : AudioManager.instance.tracks) {
            if (track.type == 1 && track.sound.isPlaying()) {
                lines.add("Playing " + track.name);
            }
        }
        return lines;
    }

    private void look(Actor actor, List<String> lines) {
        if (!actor.isVisible() || actor.getColor().a <= 0 || actor.getScaleX() == 0 || actor.getScaleY() == 0) {
            return;
        }
        String seen = null;
        if (actor instanceof Label) {
            seen = "Label " + ((Label) actor).getText();
        } else if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable) {
            Object region = ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion();
            seen = "Image " + (region instanceof TextureAtlas.AtlasRegion ? ((TextureAtlas.AtlasRegion) region).name : "region");
        }
        if (seen != null) {
            Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
            lines.add(seen + " at " + Math.round(centre.x) + "," + Math.round(HEIGHT - centre.y));
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                look(child, lines);
            }
        }
    }
}
