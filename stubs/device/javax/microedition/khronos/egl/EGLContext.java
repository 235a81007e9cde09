/*
 * Device stand-in (no GPU under Robolectric): replaces Android's EGLContext, whose EGL needs native
 * code, with an EGL10 that answers every call and reports one config. It is on the test classpath
 * ahead of android-all.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[]{EGL10.class}, (proxy, method, args) -> {
                if (method.getName().equals("eglChooseConfig")) {
                    // Every boolean call succeeds and one config is reported, unlike native EGL.
                    if (args[2] != null) {
                        ((EGLConfig[]) args[2])[0] = new EGLConfig() {
                        };
                    }
                    ((int[]) args[4])[0] = 1;
                }
                Class<?> type = method.getReturnType();
                return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
