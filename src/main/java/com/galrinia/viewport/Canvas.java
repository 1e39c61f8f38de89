package com.galrinia.viewport;

import com.galrinia.enumerations.Enumerations;
import com.galrinia.ldraw.Project;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.media.opengl.GLCanvas;
import javax.swing.SwingUtilities;

/**
 * A view: an OpenGL canvas that draws a project from one view angle and moves its camera with the mouse.
 */
public class Canvas extends GLCanvas {

    private final Camera camera;
    private final Renderer renderer;
    private Project project;

    /**
     * Instantiates a new view.
     *
     * @param viewAngle
     *            View angle mode
     */
    public Canvas(Enumerations.ViewAngleModes viewAngle) {
        this.camera = new Camera(viewAngle);
        this.renderer = new Renderer(this.camera, viewAngle);
        this.addGLEventListener(this.renderer);

        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Select the nearest part under the mouse
                if (Canvas.this.project != null) {
                    Canvas.this.renderer.doSelection(e.getPoint(), (e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) == 0);
                    Canvas.this.update();
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                Canvas.this.camera.startDrag(e.getPoint());
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    Canvas.this.camera.pan(e.getPoint());
                } else {
                    Canvas.this.camera.rotate(e.getPoint());
                }
                Canvas.this.update();
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                Canvas.this.camera.zoom(e.getScrollAmount(), e.getWheelRotation());
                Canvas.this.update();
            }
        };
        this.addMouseListener(mouse);
        this.addMouseMotionListener(mouse);
        this.addMouseWheelListener(mouse);
    }

    /**
     * Shows a project in the view; <code>null</code> clears it.
     *
     * @param project
     *            The project
     */
    public void setProject(Project project) {
        this.project = project;
        this.renderer.setProject(project);
        this.update();
    }

    /**
     * Finishes the initialization of the view.
     */
    public void postInit() {
        this.update();
    }

    /**
     * Redraws the view.
     */
    public void update() {
        this.repaint();
    }
}
