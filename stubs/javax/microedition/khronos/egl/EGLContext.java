// Stand-in for the device's EGL, which Robolectric lacks: an EGL10 that reports success and one config.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
			new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
				// Reports one config but leaves the configs array unfilled.
				if (method.getName().equals("eglChooseConfig") && args[4] != null) ((int[]) args[4])[0] = 1;
				Class<?> type = method.getReturnType();
				if (type == boolean.class) return true;
				if (type == int.class) return EGL10.EGL_SUCCESS;
				return null;
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
