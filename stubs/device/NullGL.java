// Stand-in for the device's OpenGL ES (GL20 and GL10) that draws nothing: shaders compile and link,
// new objects get fresh ids, every other call answers zero.
package device;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class NullGL {
	public static Object create() {
		int[] ids = {0};
		return Proxy.newProxyInstance(NullGL.class.getClassLoader(), new Class<?>[] {GL20.class, GL10.class},
				(proxy, method, args) -> {
					String name = method.getName();
					if (name.equals("equals")) return proxy == args[0];
					if (name.equals("hashCode")) return System.identityHashCode(proxy);
					if (name.equals("toString")) return "NullGL";
					// Compile and link always report success, with no source checked.
					if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
						int pname = (Integer) args[1];
						((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
					}
					Class<?> type = method.getReturnType();
					if (type == int.class) return name.startsWith("glCreate") || name.startsWith("glGen") ? ++ids[0] : 0;
					if (type == boolean.class) return false;
					if (type == float.class) return 0f;
					if (type == long.class) return 0L;
					if (type == String.class) return "";
					return null;
				});
	}
}
