/*
 * Stand-in for JOGL 1.1's javax.media.opengl.GLEventListener, written for this project: the four
 * callbacks of JOGL 1, which GLCanvas calls from JOGL 2.6.0's listener.
 */
package javax.media.opengl;

import java.util.EventListener;

public interface GLEventListener extends EventListener {
    void init(GLAutoDrawable drawable);

    void display(GLAutoDrawable drawable);

    void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged);

    void reshape(GLAutoDrawable drawable, int x, int y, int width, int height);
}
