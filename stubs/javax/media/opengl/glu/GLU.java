/*
 * Stand-in for JOGL 1.1's javax.media.opengl.glu.GLU, written for this project: JOGL 2.6.0's GLU
 * under JOGL 1's name. It works on the GL context that is current while a listener is called.
 */
package javax.media.opengl.glu;

public class GLU extends com.jogamp.opengl.glu.GLU {
}
