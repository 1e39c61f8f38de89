/*
 * Stand-in for JOGL 1.1's javax.media.opengl.GL, written for this project: only the calls and
 * constants that the program uses, in JOGL 1's signatures. JOGL 1.1's native libraries are not
 * served, so GLCanvas hands every call on to the GL2 method of JOGL 2.6.0 with the same name and
 * parameter types; the constants are JOGL 2's own values.
 */
package javax.media.opengl;

import com.jogamp.opengl.GL2;

/**
 * Declares only these calls and constants, unlike JOGL 1.1's GL, which carries the whole OpenGL
 * API.
 */
public interface GL {
    int GL_AMBIENT = GL2.GL_AMBIENT;
    int GL_BLEND = GL2.GL_BLEND;
    int GL_COLOR_BUFFER_BIT = GL2.GL_COLOR_BUFFER_BIT;
    int GL_COLOR_MATERIAL = GL2.GL_COLOR_MATERIAL;
    int GL_COMPILE = GL2.GL_COMPILE;
    int GL_DEPTH_BUFFER_BIT = GL2.GL_DEPTH_BUFFER_BIT;
    int GL_DEPTH_TEST = GL2.GL_DEPTH_TEST;
    int GL_DIFFUSE = GL2.GL_DIFFUSE;
    int GL_FILL = GL2.GL_FILL;
    int GL_FRONT = GL2.GL_FRONT;
    int GL_FRONT_AND_BACK = GL2.GL_FRONT_AND_BACK;
    int GL_LEQUAL = GL2.GL_LEQUAL;
    int GL_LIGHT0 = GL2.GL_LIGHT0;
    int GL_LIGHTING = GL2.GL_LIGHTING;
    int GL_LINES = GL2.GL_LINES;
    int GL_MODELVIEW = GL2.GL_MODELVIEW;
    int GL_ONE_MINUS_SRC_ALPHA = GL2.GL_ONE_MINUS_SRC_ALPHA;
    int GL_POLYGON = GL2.GL_POLYGON;
    int GL_POSITION = GL2.GL_POSITION;
    int GL_PROJECTION = GL2.GL_PROJECTION;
    int GL_SHININESS = GL2.GL_SHININESS;
    int GL_SMOOTH = GL2.GL_SMOOTH;
    int GL_SPECULAR = GL2.GL_SPECULAR;
    int GL_SRC_ALPHA = GL2.GL_SRC_ALPHA;

    void glBegin(int mode);
    void glBlendFunc(int sfactor, int dfactor);
    void glCallList(int list);
    void glClear(int mask);
    void glClearColor(float red, float green, float blue, float alpha);
    void glClearDepth(double depth);
    void glColor4f(float red, float green, float blue, float alpha);
    void glDeleteLists(int list, int range);
    void glDepthFunc(int func);
    void glDisable(int cap);
    void glEnable(int cap);
    void glEnd();
    void glEndList();
    void glFlush();
    int glGenLists(int range);
    int glGetError();
    boolean glIsList(int list);
    void glLightfv(int light, int pname, float[] params, int offset);
    void glLineWidth(float width);
    void glLoadIdentity();
    void glMaterialf(int face, int pname, float param);
    void glMaterialfv(int face, int pname, float[] params, int offset);
    void glMatrixMode(int mode);
    void glMultMatrixf(float[] m, int offset);
    void glNewList(int list, int mode);
    void glNormal3f(float nx, float ny, float nz);
    void glOrtho(double left, double right, double bottom, double top, double near, double far);
    void glPolygonMode(int face, int mode);
    void glPopMatrix();
    void glPushMatrix();
    void glShadeModel(int mode);
    void glVertex3f(float x, float y, float z);
    void glViewport(int x, int y, int width, int height);
}
