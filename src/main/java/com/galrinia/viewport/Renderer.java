/*
 * Draws a building-block project with JOGL in an orthographic view, and turns mouse clicks into
 * shape selections. GL calls init first, which stores the GL handle, sets clear colour, depth test
 * and a light, and compiles the project into a display list. reshape records the drawable size and
 * refits the camera. display rebuilds the list whenever scene_dl is -1, loads the camera's
 * projection and look-at, replays the list, then draws outline boxes around selected shapes in
 * immediate mode. setProject and setViewAngle change the shared project and camera state that the
 * next display reads, and doSelection updates shape selection flags and requests a repaint.
 */
package com.galrinia.viewport;

import com.galrinia.enumerations.Enumerations;
import com.galrinia.enumerations.Enumerations.MaterialTypes;
import com.galrinia.enumerations.Enumerations.ViewAngleModes;
import com.galrinia.geometry.Line;
import com.galrinia.geometry.Matrix4f;
import com.galrinia.geometry.Point3f;
import com.galrinia.geometry.Shape;
import com.galrinia.geometry.Vec4f;
import com.galrinia.ldraw.PartEmbeded;
import com.galrinia.ldraw.PartsLibrary;
import com.galrinia.ldraw.Project;
import com.galrinia.main.Configuration;
import com.galrinia.main.Desktop;
import com.galrinia.model.Model;

import java.awt.Point;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.glu.GLU;

import org.apache.log4j.Logger;

public class Renderer implements GLEventListener
{
    private final Logger log;

    /**
     * Supplies the background colour used in init and the line width used for selection outlines.
     */
    private final Configuration config = Configuration.getInstance();
    /**
     * Resolves an embedded part's file name to its library definition, whose bounding box sizes
     * that part's selection outline.
     */
    private final PartsLibrary partsLib = PartsLibrary.getInstance();
    /**
     * Chooses the screen-to-model mapping and the selection outline layout. The constructors set
     * only this field, while setViewAngle also copies it into the camera.
     */
    private Enumerations.ViewAngleModes viewAngle = ViewAngleModes.PARTS_BAG;
    private GLU glu = new GLU();
    /**
     * Captured in init and used by display and reshape, so both rely on init having run first;
     * display ignores the drawable passed to it.
     */
    private GL gl;
    private Project project;
    private final Camera camera;
    /**
     * aspect, width and height stay 0 until the first reshape. Before then resetCamera passes an
     * aspect of 0, and mouse mapping divides by a zero float, giving NaN or Infinity rather than
     * an exception.
     */
    private float aspect = 0.0f;
    private float width = 0.0f;
    private float height = 0.0f;

    /**
     * Id of the compiled scene display list; -1 means none is compiled, which makes the next
     * display call createScene.
     */
    public int scene_dl = -1;

    /**
     * With no project, display only clears the screen until setProject supplies one.
     */
    public Renderer(Camera camera, ViewAngleModes viewAngle)
    {
        log = Logger.getLogger(this.getClass().getName());
        this.camera = camera;
        this.viewAngle = viewAngle;
    }

    public Renderer(Project project, Camera camera, ViewAngleModes viewAngle)
    {
        log = Logger.getLogger(this.getClass().getName());
        this.project = project;
        // The return value is unused; the same call comes before each read of the project's
        // centroid and min/max points in this class.
        project.getBoundingBox();
        this.camera = camera;
        this.viewAngle = viewAngle;
    }

    /**
     * The camera is refitted with the last known aspect, and scene_dl is set to -1 so the next
     * display compiles the new project's geometry.
     */
    public void setProject(Project project)
    {
        this.project = project;
        resetCamera();
        scene_dl = -1;
    }

    /**
     * Fits the camera to the project's centroid and extents for the current aspect; with no
     * project the camera is left unchanged.
     */
    public void resetCamera()
    {
        if (project != null)
        {
            project.getBoundingBox();
            camera.calcViewBox(project.getCentroid(), project.getMinPoint(), project.getMaxPoint(), aspect);
        }
    }

    /**
     * Keeps the renderer and camera view angles in step, then refits the view box. The display
     * list is not rebuilt because the geometry is the same; only the next frame's projection and
     * look-at change.
     */
    public void setViewAngle(ViewAngleModes viewAngle)
    {
        this.viewAngle = viewAngle;
        camera.viewAngle = viewAngle;
        if (project != null)
        {
            project.getBoundingBox();
            camera.calcViewBox(project.getCentroid(), project.getMinPoint(), project.getMaxPoint(), aspect);
        }
    }

    @Override
    public void init(GLAutoDrawable glDrawable)
    {
        // The GL object is kept in the field so later callbacks can use it without a drawable.
        GL gl = glDrawable.getGL();
        this.gl = gl;

        gl.glShadeModel(GL.GL_SMOOTH);
        // Colour components from 0 to 255 are scaled to GL's 0 to 1 range by float division, e.g.
        // 128 becomes about 0.502.
        gl.glClearColor((float) config.bgColor.getRed() / 255, (float) config.bgColor.getGreen() / 255, (float) config.bgColor.getBlue() / 255, (float) config.bgColor.getAlpha() / 255);
        gl.glClearDepth(1.0f);
        gl.glEnable(GL.GL_DEPTH_TEST);
        // LEQUAL also lets fragments at exactly the stored depth pass, not only nearer ones.
        gl.glDepthFunc(GL.GL_LEQUAL);

        gl.glPolygonMode(GL.GL_FRONT, GL.GL_FILL);

        // add a white light
        Light light0 = new Light(
                new float[] { 0.4f, 0.4f, 0.4f, 1.0f },
                new float[] { 0.7f, 0.7f, 0.7f, 1.0f },
                new float[] { 0.3f, 0.3f, 0.3f, 1.0f },
                new Vec4f(camera.pos.x, camera.pos.y, camera.pos.z, -1.0f));
        // The light position comes from camera.pos once, at init. Nothing in this class reapplies
        // it when the camera moves later.
        light0.ApplyToGL(gl, GL.GL_LIGHT0);

        // make model with display list
        createScene(gl);
    }

    /**
     * Compiles the whole project into one new display list, one pass per material type, and stores
     * its id in scene_dl. With no project or no GL, nothing is compiled and scene_dl keeps its
     * value, so display tries again each frame.
     */
    private void createScene(GL gl)
    {
        // delete old list
        if ( (gl != null) && (gl.glIsList(scene_dl)) ) gl.glDeleteLists(scene_dl, 1);

        // compile new list
        if ( (project != null) && (gl != null) )
        {
            // Once scene_dl holds the new id instead of -1, display stops recompiling.
            scene_dl = gl.glGenLists(1);
            gl.glNewList(scene_dl, GL.GL_COMPILE);

            // Line width
            gl.glLineWidth(0.01f);

            // For each material type in enum order, the material state is set first and then only
            // the project geometry of that type is emitted, so every surface is compiled under its
            // own material settings.
            for(MaterialTypes materialType : MaterialTypes.values())
            {
                Material.setMaterialBFC(materialType, gl);
                project.addToGLwithBFC(gl, materialType);
            }

            gl.glEndList();

            // Pauses the calling thread 50 ms before the list is checked, and swallows any
            // interruption.
            try { Thread.sleep(50); } catch(InterruptedException ex) {}

            // If GL does not recognise the new id as a list, the id and the current GL error code
            // are logged; scene_dl keeps that id, so no rebuild is retried.
            if(!gl.glIsList(scene_dl)) log.error("Error creating scene " + scene_dl + " code " + gl.glGetError());
        }
    }

    @Override
    public void display(GLAutoDrawable glDrawable)
    {
        // make sure we have the scene in GL
        if(scene_dl == -1) this.createScene(gl);

        // clear screen
        gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);

        // Set projection mode.
        gl.glMatrixMode(GL.GL_PROJECTION);
        // The projection is rebuilt every frame from the camera bounds, so camera changes from
        // setViewAngle or resetCamera show without a reshape.
        gl.glLoadIdentity();
        gl.glOrtho(camera.left, camera.right, camera.bottom, camera.top, camera.near, camera.far);

        // modelview view
        gl.glMatrixMode(GL.GL_MODELVIEW);
        gl.glLoadIdentity();
        if (project != null)
        {
            // The up vector is passed as the camera's yaw, roll and pitch fields, in that order.
            glu.gluLookAt(camera.pos.x, camera.pos.y,camera.pos.z,
                    camera.lookAt.x, camera.lookAt.y,camera.lookAt.z,
                    camera.yaw,camera.roll,camera.pitch);

            // Replayed after the look-at so the list geometry is transformed by the current view.
            gl.glCallList(scene_dl);

            // show selected items
            calcSelectionBox(gl);
        }

        // Without a project the frame is only cleared and flushed.
        gl.glFlush();
    }

    /** mouse point to rendered line converter*/
    public Point3f mousePointToRenderLine(Point mousePoint)
    {
        // get model/screen/projection matrix from openGL or calculate?
        Point3f tempPoint = null;
        // x and y are the horizontal and vertical model coordinates of the click; for RIGHT and
        // LEFT the horizontal value is stored as z.
        float x = 0;
        float y = 0;

        // Each axis view scales the pixel's fraction of the viewport to the ortho width and
        // offsets it by the left edge and the look-at point. Example: width 800, mouse x 200, left
        // -50, right 50, lookAt.x 10 gives 0.25 * 100 - 50 + 10 = -15. The coordinate along the
        // viewing axis is always 0.
        if (viewAngle == ViewAngleModes.FRONT)
        {
            // looking down z axis
            x = ((mousePoint.x / width) * (camera.right - camera.left)) + camera.left + camera.lookAt.x;
            y = ((mousePoint.y / height) * (camera.top - camera.bottom)) + camera.bottom + camera.lookAt.y;
            tempPoint = new Point3f(x, y, 0f);
        }
        else if (viewAngle == ViewAngleModes.BACK)
        {
            // looking down z axis
            x = (((width - mousePoint.x) / width) * (camera.right - camera.left)) + camera.left + camera.lookAt.x;
            y = ((mousePoint.y / height) * (camera.top - camera.bottom)) + camera.bottom + camera.lookAt.y;
            tempPoint = new Point3f(x, y, 0f);
        }
        else if (viewAngle == ViewAngleModes.RIGHT)
        {
            // looking down x axis
            x = ((mousePoint.x / width) * (camera.right - camera.left)) + camera.left + camera.lookAt.z;
            y = ((mousePoint.y / height) * (camera.top - camera.bottom)) + camera.bottom + camera.lookAt.y;
            tempPoint = new Point3f(0f, y, x);
        }
        else if (viewAngle == ViewAngleModes.LEFT)
        {
            // looking down x axis
            x = (((width - mousePoint.x) / width) * (camera.right - camera.left)) + camera.left + camera.lookAt.z;
            y = ((mousePoint.y / height) * (camera.top - camera.bottom)) + camera.bottom + camera.lookAt.y;
            tempPoint = new Point3f(0f, y, x);
        }
        else if (viewAngle == ViewAngleModes.TOP)
        {
            // looking down y axis
            x = ((mousePoint.x / width) * (camera.right - camera.left)) + camera.left + camera.lookAt.x;
            // TOP and BOTTOM flip the vertical pixel with height - y, because AWT y grows
            // downward, while the other views use the pixel y as is.
            y = (((height - mousePoint.y) / height) * (camera.top - camera.bottom)) + camera.bottom + camera.lookAt.z;
            tempPoint = new Point3f(x, 0f, y);
        }
        else if (viewAngle == ViewAngleModes.BOTTOM)
        {
            // looking down y axis
            x = (((width - mousePoint.x) / width) * (camera.right - camera.left)) + camera.left + camera.lookAt.x;
            y = (((height - mousePoint.y) / height) * (camera.top - camera.bottom)) + camera.bottom + camera.lookAt.z;
            tempPoint = new Point3f(x, 0f, y);
        }

        // Null for any other view angle, such as the PARTS_BAG default; that null is passed on to
        // project.getShape by doSelection.
        return tempPoint;
    }

    /** select a single element */
    public void doSelection(Point mousePoint, boolean clearSelections)
    {
        // convert the mouse point to render line format
        Point3f renderLine = mousePointToRenderLine(mousePoint);

        // get the nearest selected shape
        Shape minShape = project.getShape(renderLine, viewAngle);

        // First, Clear selections?
        if(clearSelections)
        {
            // Clearing happens before the hit shape is marked, so a shape that was already
            // selected stays selected when it is clicked again.
            for(Shape s : project.getShapes())
            {
                s.setIsSelected(false);
            }
        }
        
        // Second, Select the shape and trigger an update
        if (minShape != null)
        {
            minShape.setIsSelected(true);
            // The model is merged only when a shape was hit; clearing without a hit updates no
            // model.
            Model.getInstance().merge(project);
        }

        // Repaints in every case so a cleared selection also disappears from the screen.
        Desktop.getInstance().repaint();
    }

    /**
     * Draws one outline per selected shape plus an outline around all of them. The overall box
     * starts inverted, at MAX and -MAX, and each selected shape's box is folded in with min and
     * max. If nothing is selected, minPoint.x stays above maxPoint.x and the overall outline is
     * skipped. With one selection, the overall box matches that shape's own box.
     */
    private void calcSelectionBox(GL gl)
    {
        // look for selected shapes and get bound box
        // Track the overall bounding box of all selected shapes
        Point3f minPoint = new Point3f(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
        Point3f maxPoint = new Point3f(-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);

        for (Shape s : project.getShapes())
        {
            Point3f minPointTemp = new Point3f(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
            Point3f maxPointTemp = new Point3f(-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);

            if (s.getIsSelected())
            {
                // get bounding box for Shape Type
                if (s instanceof PartEmbeded)
                {
                    // Embedded parts take their bounding box from the library definition, placed
                    // by the part's orientation; other shapes report their own box with an
                    // identity transform.
                    PartEmbeded p = (PartEmbeded) s;
                    partsLib.getPart(p.fileName)
                            .getBoundingBox(p.orientation.times(Matrix4f.identityMatrix()), minPointTemp, maxPointTemp);

                    // Add selection box to gl for this part
                    addSelectionBoxToGL(gl, minPointTemp, maxPointTemp);
                } else
                {
                    s.getBoundingBox(Matrix4f.identityMatrix(), minPointTemp, maxPointTemp);

                    // Add selection box to gl for this part
                    addSelectionBoxToGL(gl, minPointTemp, maxPointTemp);
                }

                // Add to the overall box
                minPoint = minPoint.min(minPointTemp);
                maxPoint = maxPoint.max(maxPointTemp);
            }
        }

        // Add bounding box to GL, if any shape is selected
        if (minPoint.x <= maxPoint.x) addSelectionBoxToGL(gl, minPoint, maxPoint);
    }

    private void addSelectionBoxToGL(GL gl, Point3f minPoint, Point3f maxPoint)
    {
        // Midpoint of the box: max - (max - min) / 2. For min (0,0,0) and max (4,2,6) this gives
        // (2,1,3), where the 2-unit cross lines are centred.
        Point3f centroid = maxPoint.minus(maxPoint.minus(minPoint).div(2f));

        // The default is a rectangle in the plane z = min.z, plus two cross lines; each axis view
        // below replaces these with copies on a plane set just off the camera position.
        Line box1 = new Line(new Point3f(minPoint.x, minPoint.y, minPoint.z), new Point3f(maxPoint.x, minPoint.y, minPoint.z), (short) 0x7);
        Line box2 = new Line(new Point3f(maxPoint.x, minPoint.y, minPoint.z), new Point3f(maxPoint.x, maxPoint.y, minPoint.z), (short) 0x7);
        Line box3 = new Line(new Point3f(maxPoint.x, maxPoint.y, minPoint.z), new Point3f(minPoint.x, maxPoint.y, minPoint.z), (short) 0x7);
        Line box4 = new Line(new Point3f(minPoint.x, maxPoint.y, minPoint.z), new Point3f(minPoint.x, minPoint.y, minPoint.z), (short) 0x7);
        Line axis1 = new Line(new Point3f(centroid.x - 1, centroid.y, centroid.z), new Point3f(centroid.x + 1, centroid.y, centroid.z), (short) 0x7);
        Line axis2 = new Line(new Point3f(centroid.x, centroid.y - 1, centroid.z), new Point3f(centroid.x, centroid.y + 1, centroid.z), (short) 0x7);

        // Outlines are drawn at twice the configured line width, which is restored at the end.
        gl.glLineWidth(config.lineWidth * 2f);
        if (viewAngle == ViewAngleModes.FRONT)
        {
            // The rectangle spans the box's x and y extents on a plane at camera z + 1.
            box1 = new Line(new Point3f(minPoint.x, minPoint.y, camera.pos.z + 1), new Point3f(maxPoint.x, minPoint.y, camera.pos.z + 1), (short) 0x7);
            box2 = new Line(new Point3f(maxPoint.x, minPoint.y, camera.pos.z + 1), new Point3f(maxPoint.x, maxPoint.y, camera.pos.z + 1), (short) 0x7);
            box3 = new Line(new Point3f(maxPoint.x, maxPoint.y, camera.pos.z + 1), new Point3f(minPoint.x, maxPoint.y, camera.pos.z + 1), (short) 0x7);
            box4 = new Line(new Point3f(minPoint.x, maxPoint.y, camera.pos.z + 1), new Point3f(minPoint.x, minPoint.y, camera.pos.z + 1), (short) 0x7);
            axis1 = new Line(new Point3f(centroid.x - 1, centroid.y, camera.pos.z + 1), new Point3f(centroid.x + 1, centroid.y, camera.pos.z + 1), (short) 0x7);
            axis2 = new Line(new Point3f(centroid.x, centroid.y - 1, camera.pos.z + 1), new Point3f(centroid.x, centroid.y + 1, camera.pos.z + 1), (short) 0x7);
        }
        else if (viewAngle == ViewAngleModes.BACK)
        {
            // The plane uses the negated camera z minus 1, and the edges run in the opposite order
            // to FRONT.
            box1 = new Line(new Point3f(maxPoint.x, maxPoint.y, -camera.pos.z - 1), new Point3f(minPoint.x, maxPoint.y, -camera.pos.z - 1), (short) 0x7);
            box2 = new Line(new Point3f(minPoint.x, maxPoint.y, -camera.pos.z - 1), new Point3f(minPoint.x, minPoint.y, -camera.pos.z - 1), (short) 0x7);
            box3 = new Line(new Point3f(minPoint.x, minPoint.y, -camera.pos.z - 1), new Point3f(maxPoint.x, minPoint.y, -camera.pos.z - 1), (short) 0x7);
            box4 = new Line(new Point3f(maxPoint.x, minPoint.y, -camera.pos.z - 1), new Point3f(maxPoint.x, maxPoint.y, -camera.pos.z - 1), (short) 0x7);
            axis1 = new Line(new Point3f(centroid.x - 1, centroid.y, -camera.pos.z - 1), new Point3f(centroid.x + 1, centroid.y, -camera.pos.z - 1), (short) 0x7);
            axis2 = new Line(new Point3f(centroid.x, centroid.y - 1, -camera.pos.z - 1), new Point3f(centroid.x, centroid.y + 1, -camera.pos.z - 1), (short) 0x7);
        }
        else if (viewAngle == ViewAngleModes.RIGHT)
        {
            // RIGHT and LEFT draw the y-z extents on a plane at camera x - 1 or + 1, and the cross
            // lines lie along z and y.
            box1 = new Line(new Point3f(camera.pos.x - 1, minPoint.y, minPoint.z), new Point3f(camera.pos.x - 1, minPoint.y, maxPoint.z), (short) 0x7);
            box2 = new Line(new Point3f(camera.pos.x - 1, minPoint.y, maxPoint.z), new Point3f(camera.pos.x - 1, maxPoint.y, maxPoint.z), (short) 0x7);
            box3 = new Line(new Point3f(camera.pos.x - 1, maxPoint.y, maxPoint.z), new Point3f(camera.pos.x - 1, maxPoint.y, minPoint.z), (short) 0x7);
            box4 = new Line(new Point3f(camera.pos.x - 1, maxPoint.y, minPoint.z), new Point3f(camera.pos.x - 1, minPoint.y, minPoint.z), (short) 0x7);
            axis1 = new Line(new Point3f(camera.pos.x - 1, centroid.y, centroid.z - 1), new Point3f(camera.pos.x - 1, centroid.y, centroid.z + 1), (short) 0x7);
            axis2 = new Line(new Point3f(camera.pos.x - 1, centroid.y - 1, centroid.z), new Point3f(camera.pos.x - 1, centroid.y + 1, centroid.z), (short) 0x7);
        }
        else if (viewAngle == ViewAngleModes.LEFT)
        {
            box1 = new Line(new Point3f(camera.pos.x + 1, minPoint.y, minPoint.z), new Point3f(camera.pos.x + 1, minPoint.y, maxPoint.z), (short) 0x7);
            box2 = new Line(new Point3f(camera.pos.x + 1, minPoint.y, maxPoint.z), new Point3f(camera.pos.x + 1, maxPoint.y, maxPoint.z), (short) 0x7);
            box3 = new Line(new Point3f(camera.pos.x + 1, maxPoint.y, maxPoint.z), new Point3f(camera.pos.x + 1, maxPoint.y, minPoint.z), (short) 0x7);
            box4 = new Line(new Point3f(camera.pos.x + 1, maxPoint.y, minPoint.z), new Point3f(camera.pos.x + 1, minPoint.y, minPoint.z), (short) 0x7);
            axis1 = new Line(new Point3f(camera.pos.x + 1, centroid.y, centroid.z - 1), new Point3f(camera.pos.x + 1, centroid.y, centroid.z + 1), (short) 0x7);
            axis2 = new Line(new Point3f(camera.pos.x + 1, centroid.y - 1, centroid.z), new Point3f(camera.pos.x + 1, centroid.y + 1, centroid.z), (short) 0x7);
        }
        else if (viewAngle == ViewAngleModes.TOP)
        {
            // TOP uses an offset of 2 from camera y, while BOTTOM uses the negated camera y minus
            // 1; both draw the x-z extents.
            box1 = new Line(new Point3f(minPoint.x, camera.pos.y + 2, minPoint.z), new Point3f(minPoint.x, camera.pos.y + 2, maxPoint.z), (short) 0x7);
            box2 = new Line(new Point3f(minPoint.x, camera.pos.y + 2, maxPoint.z), new Point3f(maxPoint.x, camera.pos.y + 2, maxPoint.z), (short) 0x7);
            box3 = new Line(new Point3f(maxPoint.x, camera.pos.y + 2, maxPoint.z), new Point3f(maxPoint.x, camera.pos.y + 2, minPoint.z), (short) 0x7);
            box4 = new Line(new Point3f(maxPoint.x, camera.pos.y + 2, minPoint.z), new Point3f(minPoint.x, camera.pos.y + 2, minPoint.z), (short) 0x7);
            axis1 = new Line(new Point3f(centroid.x - 1, camera.pos.y + 2, centroid.z), new Point3f(centroid.x + 1, camera.pos.y + 2, centroid.z), (short) 0x7);
            axis2 = new Line(new Point3f(centroid.x, camera.pos.y + 2, centroid.z - 1), new Point3f(centroid.x, camera.pos.y + 2, centroid.z + 1), (short) 0x7);
        }
        else if (viewAngle == ViewAngleModes.BOTTOM)
        {
            box1 = new Line(new Point3f(minPoint.x, -camera.pos.y - 1, minPoint.z), new Point3f(minPoint.x, -camera.pos.y - 1, maxPoint.z), (short) 0x7);
            box2 = new Line(new Point3f(minPoint.x, -camera.pos.y - 1, maxPoint.z), new Point3f(maxPoint.x, -camera.pos.y - 1, maxPoint.z), (short) 0x7);
            box3 = new Line(new Point3f(maxPoint.x, -camera.pos.y - 1, maxPoint.z), new Point3f(maxPoint.x, -camera.pos.y - 1, minPoint.z), (short) 0x7);
            box4 = new Line(new Point3f(maxPoint.x, -camera.pos.y - 1, minPoint.z), new Point3f(minPoint.x, -camera.pos.y - 1, minPoint.z), (short) 0x7);
            axis1 = new Line(new Point3f(centroid.x - 1, -camera.pos.y - 1, centroid.z), new Point3f(centroid.x + 1, -camera.pos.y - 1, centroid.z), (short) 0x7);
            axis2 = new Line(new Point3f(centroid.x, -camera.pos.y - 1, centroid.z - 1), new Point3f(centroid.x, -camera.pos.y - 1, centroid.z + 1), (short) 0x7);
        }
        else
        {
            // Any other view angle draws the full 12-edge box: the default four edges on the min-z
            // face, four on the max-z face and four joining the faces, plus a third cross line
            // along z.
            Line box5 = new Line(new Point3f(maxPoint.x, maxPoint.y, maxPoint.z), new Point3f(minPoint.x, maxPoint.y, maxPoint.z), (short) 0x7);
            Line box6 = new Line(new Point3f(minPoint.x, maxPoint.y, maxPoint.z), new Point3f(minPoint.x, minPoint.y, maxPoint.z), (short) 0x7);
            Line box7 = new Line(new Point3f(minPoint.x, minPoint.y, maxPoint.z), new Point3f(maxPoint.x, minPoint.y, maxPoint.z), (short) 0x7);
            Line box8 = new Line(new Point3f(maxPoint.x, minPoint.y, maxPoint.z), new Point3f(maxPoint.x, maxPoint.y, maxPoint.z), (short) 0x7);
            Line box9 = new Line(new Point3f(minPoint.x, minPoint.y, minPoint.z), new Point3f(minPoint.x, minPoint.y, maxPoint.z), (short) 0x7);
            Line box10 = new Line(new Point3f(maxPoint.x, minPoint.y, minPoint.z), new Point3f(maxPoint.x, minPoint.y, maxPoint.z), (short) 0x7);
            Line box11 = new Line(new Point3f(minPoint.x, maxPoint.y, minPoint.z), new Point3f(minPoint.x, maxPoint.y, maxPoint.z), (short) 0x7);
            Line box12 = new Line(new Point3f(maxPoint.x, maxPoint.y, maxPoint.z), new Point3f(maxPoint.x, maxPoint.y, minPoint.z), (short) 0x7);
            axis1 = new Line(new Point3f(centroid.x - 1, centroid.y, centroid.z), new Point3f(centroid.x + 1, centroid.y, centroid.z), (short) 0x7);
            axis2 = new Line(new Point3f(centroid.x, centroid.y - 1, centroid.z), new Point3f(centroid.x, centroid.y + 1, centroid.z), (short) 0x7);
            Line axis3 = new Line(new Point3f(centroid.x, centroid.y, centroid.z - 1), new Point3f(centroid.x, centroid.y, centroid.z + 1), (short) 0x7);
            box5.addToGL(gl, (short) 0x7, Enumerations.MaterialTypes.PLASTIC);
            box6.addToGL(gl, (short) 0x7, Enumerations.MaterialTypes.PLASTIC);
            box7.addToGL(gl, (short) 0x7, Enumerations.MaterialTypes.PLASTIC);
            box8.addToGL(gl, (short) 0x7, Enumerations.MaterialTypes.PLASTIC);
            box9.addToGL(gl, (short) 0x7, Enumerations.MaterialTypes.PLASTIC);
            box10.addToGL(gl, (short) 0x7, Enumerations.MaterialTypes.PLASTIC);
            box11.addToGL(gl, (short) 0x7, Enumerations.MaterialTypes.PLASTIC);
            box12.addToGL(gl, (short) 0x7, Enumerations.MaterialTypes.PLASTIC);
            axis3.addToGL(gl, (short) 0x7, Enumerations.MaterialTypes.PLASTIC);
        }

        // The four rectangle edges and two cross lines are drawn for every view angle; only the
        // non-axis case adds the extra edges.
        box1.addToGL(gl, (short) 0x7, Enumerations.MaterialTypes.PLASTIC);
        box2.addToGL(gl, (short) 0x7, Enumerations.MaterialTypes.PLASTIC);
        box3.addToGL(gl, (short) 0x7, Enumerations.MaterialTypes.PLASTIC);
        box4.addToGL(gl, (short) 0x7, Enumerations.MaterialTypes.PLASTIC);
        axis1.addToGL(gl, (short) 0x7, Enumerations.MaterialTypes.PLASTIC);
        axis2.addToGL(gl, (short) 0x7, Enumerations.MaterialTypes.PLASTIC);
        // Restores the configured width so that later GL drawing is not left at double width.
        gl.glLineWidth(config.lineWidth);
    }

    /**
     * No action is taken on display mode or device changes.
     */
    @Override
    public void displayChanged(GLAutoDrawable glDrawable, boolean modeChanged, boolean deviceChanged)
    {
    }

    @Override
    public void reshape(GLAutoDrawable glDrawable, int x, int y, int w, int h)
    {
        // The float cast keeps the division from truncating, e.g. 800 x 600 gives 1.333. A height
        // of 0 yields Infinity or NaN.
        aspect = (float) w / h;
        width = w;
        height = h;
        // The camera is refitted before the projection is loaded so the viewport and ortho bounds
        // agree.
        if(project != null) camera.calcViewBox(project.getCentroid(), project.getMinPoint(), project.getMaxPoint(), aspect);
        gl.glViewport(0, 0, w, h);
        gl.glMatrixMode(GL.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrtho(camera.left, camera.right, camera.bottom, camera.top, camera.near, camera.far);
        // Called after glOrtho, so this projection uses the bounds from before setBounds; display
        // reloads the projection on every frame anyway.
        camera.setBounds(w, h);
    }
}
