/*
 * Stand-in for JOGL 1.1's javax.media.opengl.GLAutoDrawable, written for this project: the drawable
 * that GLCanvas hands to a GLEventListener, holding the JOGL-1-shaped GL.
 */
package javax.media.opengl;

public interface GLAutoDrawable {
    GL getGL();
}
