/* Device stand-in (no GPU under Robolectric): Android's EGL context handle, without the native GL it would make. */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        // This stub returns null here, where Android's context hands back its GL wrapper.
        return null;
    }
}
