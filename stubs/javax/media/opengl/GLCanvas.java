/*
 * Stand-in for JOGL 1.1's javax.media.opengl.GLCanvas, written for this project: JOGL 2.6.0's AWT
 * GLCanvas, on which a JOGL 1 GLEventListener is registered. The listener gets a GLAutoDrawable whose
 * GL is a proxy of the small JOGL-1-shaped GL interface; each call goes to the GL2 method of the same
 * name and parameter types on the canvas's current GL.
 */
package javax.media.opengl;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLProfile;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GLCanvas extends com.jogamp.opengl.awt.GLCanvas {

    private final Map<Method, Method> calls = new ConcurrentHashMap<>();

    private final GL gl = (GL) Proxy.newProxyInstance(GL.class.getClassLoader(), new Class<?>[] { GL.class },
            (proxy, method, args) -> {
                Method gl2Method = calls.computeIfAbsent(method, m -> {
                    try {
                        return GL2.class.getMethod(m.getName(), m.getParameterTypes());
                    } catch (NoSuchMethodException ex) {
                        throw new IllegalStateException(ex);
                    }
                });
                try {
                    return gl2Method.invoke(getGL().getGL2(), args);
                } catch (InvocationTargetException ex) {
                    throw ex.getCause();
                }
            });

    private final GLAutoDrawable drawable = () -> gl;

    public GLCanvas() {
        super(new GLCapabilities(GLProfile.get(GLProfile.GL2)));
    }

    public void addGLEventListener(final GLEventListener listener) {
        super.addGLEventListener(new com.jogamp.opengl.GLEventListener() {
            @Override
            public void init(com.jogamp.opengl.GLAutoDrawable d) {
                listener.init(drawable);
            }

            @Override
            public void dispose(com.jogamp.opengl.GLAutoDrawable d) {
            }

            @Override
            public void display(com.jogamp.opengl.GLAutoDrawable d) {
                listener.display(drawable);
            }

            @Override
            public void reshape(com.jogamp.opengl.GLAutoDrawable d, int x, int y, int width, int height) {
                listener.reshape(drawable, x, y, width, height);
            }
        });
    }
}
