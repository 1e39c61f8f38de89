/*
 * Holds the viewing state for a model viewer: an eye position, a look-at point, an orthographic
 * clipping box and three angle values, all set per view mode. calcViewBox places the eye beyond
 * the model along one axis for the six axis-aligned modes, or on a diagonal otherwise, and then
 * fits the box to the aspect ratio. A mouse drag calls startDrag first, which saves the eye
 * position and the first arcball vector. rotate then turns that saved position in ISOMETRIC and
 * PARTS_BAG modes, while pan shifts eye and look-at together. setBounds supplies the viewport size
 * that mapToSphere, pan and zoom divide by.
 */
package com.galrinia.viewport;

import com.galrinia.enumerations.Enumerations;
import com.galrinia.geometry.Matrix4f;
import com.galrinia.geometry.Point3f;
import com.galrinia.geometry.Vec4f;

import java.awt.Point;

import org.apache.log4j.Logger;

/**
 * Camera that views a model from a fixed or free (arcball) angle.
 */
public class Camera {

    private final Logger log = Logger.getLogger(this.getClass().getName());

    public Enumerations.ViewAngleModes viewAngle;        // Determine the camera's viewangle
    /**
     * Both arcball vectors have unit length, so the cross product's magnitude is the sine of the
     * angle between them, and this threshold is roughly 1e-5 radians of drag.
     */
    private static final float Epsilon = 1.0e-5f;        // Smallest cross product magnitude treated as movement
    /**
     * rotate turns this saved position rather than pos, so every mouse move within a drag is
     * measured from the drag's start and does not compound.
     */
    public Point3f prevPos = new Point3f(0, 0, 0);               // Camera position saved when a drag starts
    public Point3f pos =  new Point3f(-500, -500, -500);                      // Current viewpoint point
    /**
     * calcViewBox stores the caller's Point3f here by reference, so pan's in-place edits to lookAt
     * also change that caller's object.
     */
    public Point3f lookAt =  new Point3f(0, 0, 0);                   // Point always looked at
    /**
     * calcViewBox sets roll to -1 for FRONT, BACK, LEFT, RIGHT and the diagonal mode, and pitch to
     * 1 for TOP and BOTTOM.
     */
    public float yaw = 0;                                         // Angles to rotate camera around each axis
    public float roll = 0;
    public float pitch = 0;
    /**
     * Held by startDrag while it saves pos, and by rotate while it replaces pos and far.
     */
    private final Object matrixLock = new Object();
    public Matrix4f LastRot = Matrix4f.identityMatrix();    // Last transformation
    public Matrix4f ThisRot = Matrix4f.identityMatrix();    // This transformation
    /**
     * pan resets this after each call, so each pan moves only by the increment since the previous
     * call.
     */
    public Point startMousePt = new Point();                   // Contains arcball location from last mouse click
    public Point3f startVec = new Point3f(0, 0, 0);            // Vector to first point ("start point")
    public Point3f endVec = new Point3f(0, 0, 0);              // Vector to second point ("end point")
    public float width = 0;                             // Viewing volume width
    public float height = 0;                            // Viewing volume height
    /**
     * Length of the model's half-diagonal; for bounds 0..6, 0..8, 0..0 the half-extents are 3, 4,
     * 0 and the radius is 5.
     */
    public float radius = 0;                            // Viewing volume radius
    //If orthographic, the following matters:
    public float left = 0;
    /**
     * The box is built symmetric about zero by calcViewBox and resized by zoom, and pan uses its
     * width and height to turn pixels into model units.
     */
    public float right = 0;
    public float bottom = 0;
    public float top = 0;
    public float near = 0;
    public float far = 0;

    /**
     * Instantiates a new camera.
     *
     * @param viewAngleMode
     *            View angle mode
     */
    public Camera(Enumerations.ViewAngleModes viewAngleMode) {
        this.viewAngle = viewAngleMode;
    }

    /**
     * Calculates the view box based on the object's physical size.
     *
     * @param position
     *            the position
     * @param GLpointMin
     *            the gl point min
     * @param GLpointMax
     *            the gl point max
     * @param aspect
     *            the view's width divided by its height
     */
    public void calcViewBox(Point3f position,
                            Point3f GLpointMin,
                            Point3f GLpointMax,
                            float aspect) {

        // Half-extent of the model on each axis; these size the box sides and give the radius.
        Point3f glPointRelative = new Point3f(
                (GLpointMax.x - GLpointMin.x) / 2,
                (GLpointMax.y - GLpointMin.y) / 2,
                (GLpointMax.z - GLpointMin.z) / 2);

        this.radius = glPointRelative.mag();
        this.lookAt = position;

        // The eye sits radius + 2 in front of the model's centre, so the model spans depths 2 to
        // 2r + 2; near 1 and far 2r + 2 enclose it. With r = 5 the eye is 7 away and the model
        // lies between depths 2 and 12.
        if (this.viewAngle == Enumerations.ViewAngleModes.FRONT) {
            this.left = -(Math.max(glPointRelative.x, glPointRelative.y));
            this.right = Math.max(glPointRelative.x, glPointRelative.y);
            this.bottom = -(Math.max(glPointRelative.x, glPointRelative.y));
            this.top = Math.max(glPointRelative.x, glPointRelative.y);

            this.near = 1.0f;
            this.far = 2.0f * radius + 2.0f;

            this.roll = -1.0f;
            this.pitch = 0.0f;
            this.yaw = 0.0f;

            this.pos.x = this.lookAt.x;
            this.pos.y = this.lookAt.y;
            this.pos.z = this.lookAt.z - this.radius - 2.0f;

        } else if (this.viewAngle == Enumerations.ViewAngleModes.BACK) {
            this.left = -Math.max(glPointRelative.x, glPointRelative.y);
            this.right = Math.max(glPointRelative.x, glPointRelative.y);
            this.bottom = -Math.max(glPointRelative.x, glPointRelative.y);
            this.top = Math.max(glPointRelative.x, glPointRelative.y);

            this.near = 1.0f;
            this.far = 2.0f * radius + 2.0f;

            this.roll = -1.0f;
            this.pitch = 0.0f;
            this.yaw = 0.0f;

            this.pos.x = this.lookAt.x;
            this.pos.y = this.lookAt.y;
            this.pos.z = this.lookAt.z + this.radius + 2.0f;

        } else if (this.viewAngle == Enumerations.ViewAngleModes.LEFT) {
            this.left = -Math.max(glPointRelative.y, glPointRelative.z);
            this.right = Math.max(glPointRelative.y, glPointRelative.z);
            this.bottom = -Math.max(glPointRelative.y, glPointRelative.z);
            this.top = Math.max(glPointRelative.y, glPointRelative.z);

            this.near = 1.0f;
            this.far = 2.0f * radius + 2.0f;

            this.roll = -1.0f;
            this.pitch = 0.0f;
            this.yaw = 0.0f;

            this.pos.x = this.lookAt.x - this.radius - 2.0f;
            this.pos.y = this.lookAt.y;
            this.pos.z = this.lookAt.z;

        } else if (this.viewAngle == Enumerations.ViewAngleModes.RIGHT) {
            this.left = -Math.max(glPointRelative.y, glPointRelative.z);
            this.right = Math.max(glPointRelative.y, glPointRelative.z);
            this.bottom = -Math.max(glPointRelative.y, glPointRelative.z);
            this.top = Math.max(glPointRelative.y, glPointRelative.z);

            this.near = 1.0f;
            this.far = 2.0f * radius + 2.0f;

            this.roll = -1.0f;
            this.pitch = 0.0f;
            this.yaw = 0.0f;

            this.pos.x = this.lookAt.x + this.radius + 2.0f;
            this.pos.y = this.lookAt.y;
            this.pos.z = this.lookAt.z;

        } else if (this.viewAngle == Enumerations.ViewAngleModes.TOP) {
            this.left = -Math.max(glPointRelative.x, glPointRelative.z);
            this.right = Math.max(glPointRelative.x, glPointRelative.z);
            this.bottom = -Math.max(glPointRelative.x, glPointRelative.z);
            this.top = Math.max(glPointRelative.x, glPointRelative.z);

            this.near = 1.0f;
            this.far = 2.0f * radius + 2.0f;

            this.roll = 0.0f;
            this.pitch = 1f;
            this.yaw = 0.0f;

            this.pos.x = this.lookAt.x;
            this.pos.y = this.lookAt.y - this.radius - 2.0f;
            this.pos.z = this.lookAt.z;

        } else if (this.viewAngle == Enumerations.ViewAngleModes.BOTTOM) {
            this.left = -Math.max(glPointRelative.x, glPointRelative.z);
            this.right = Math.max(glPointRelative.x, glPointRelative.z);
            this.bottom = -Math.max(glPointRelative.x, glPointRelative.z);
            this.top = Math.max(glPointRelative.x, glPointRelative.z);

            this.near = 1.0f;
            this.far = 2.0f * radius + 2.0f;

            this.roll = 0.0f;
            this.pitch = 1f;
            this.yaw = 0.0f;

            this.pos.x = this.lookAt.x;
            this.pos.y = this.lookAt.y + this.radius + 2.0f;
            this.pos.z = this.lookAt.z;

        } else {
            // Any other mode uses a cube of ±radius and an eye offset by radius + 2 along +x, -y
            // and -z, so its distance is √3·(r + 2); far is 3r + 2 here instead of 2r + 2.
            this.left = -radius;
            this.right = radius;
            this.bottom = -radius;
            this.top = radius;

            this.near = 1.0f;
            this.far = 3.0f * radius + 2.0f;

            this.roll = -1.0f;
            this.pitch = 0.0f;
            this.yaw = 0.0f;

            this.pos.x = this.lookAt.x + this.radius + 2.0f;
            this.pos.y = this.lookAt.y - this.radius - 2.0f;
            this.pos.z = this.lookAt.z - this.radius - 2.0f;
        }

        // Widen the longer side of the view, so the model shows whole and unstretched
        if (aspect > 1.0f) {
            // With aspect 1.5, a ±5 box becomes left -7.5 and right 7.5 while the vertical side
            // stays at ±5.
            this.left *= aspect;
            this.right *= aspect;
        } else if (aspect > 0.0f) {
            // With aspect 0.5, bottom and top grow from ±5 to ±10; an aspect of zero or below
            // leaves the box unchanged.
            this.bottom /= aspect;
            this.top /= aspect;
        }
    }

    /**
     * Updates the camera's viewport dimentions.
     *
     * @param width
     *            Viewing volume width
     * @param height
     *            Viewing volume height
     */
    public void setBounds(float width, float height) {
        // Viewport size, the divisor used by mapToSphere, pan and zoom.
        this.width = width;
        this.height = height;
    }

    /**
     * Starts the camera movement.
     *
     * @param newPt
     *            Current mouse location
     */
    public void startDrag(Point newPt) {
        synchronized (this.matrixLock) {
            // The saved position is the base that rotate turns for the whole drag.
            this.prevPos = this.pos.copy();
        }
        this.startMousePt.x = newPt.x;
        this.startMousePt.y = newPt.y;
        // First arcball point of the drag; rotate compares each later point against it.
        this.startVec = mapToSphere(newPt);
    }

    /**
     * Map position on arcball.
     *
     * @param newPt
     *            the new pt
     * @return the point3f
     */
    public Point3f mapToSphere(Point newPt) {
        // Scales pixel range 0..width-1 onto -1..1; with width 201 the factor is 1/100, so pixel 0
        // gives -1, 100 gives 0 and 200 gives 1.
        float adjustWidth = 1.0f / ((this.width - 1.0f) * 0.5f);
        float adjustHeight = 1.0f / ((this.height - 1.0f) * 0.5f);

        float x = newPt.x * adjustWidth - 1.0f;
        // Screen y grows downward, so pixel 0 maps to +1 and the bottom row maps to -1.
        float y = 1.0f - newPt.y * adjustHeight;

        float length2 = x * x + y * y;

        // A point outside the unit circle is pulled onto its rim with z = 0; x = 1, y = 1 gives
        // length2 2 and returns about (0.707, -0.707, 0).
        if (length2 > 1.0) {
            float norm = (float) (1.0 / Math.sqrt(length2));
            return new Point3f(x * norm, -y * norm, 0.0f);
        } else {
            // A point inside is lifted onto the unit sphere; x = 0.6, y = 0 gives z = 0.8. Both
            // branches negate y, so the returned y again grows downward like the screen.
            return new Point3f(x, -y, (float) Math.sqrt(1.0f - length2));
        }
    }

    /**
     * Rotates the camera.
     *
     * @param newPt
     *            The new pt
     */
    public void rotate(Point newPt) {
        //Ensure orthographic cameras do not rotate
        if (this.viewAngle == Enumerations.ViewAngleModes.ISOMETRIC || this.viewAngle == Enumerations.ViewAngleModes.PARTS_BAG) {

            // Current arcball point, compared against startVec from startDrag.
            this.endVec = this.mapToSphere(newPt);

            //Get the Cross Product of the two vectors.
            Point3f perp = this.startVec.crossProd(this.endVec);

            //If there is movement
            if (perp.mag() > Epsilon) {
                // For the unit vectors from mapToSphere, the first three components have length
                // sin θ and the fourth is -cos θ, where θ is the angle between the drag's start
                // point and current point.
                Vec4f newRot = new Vec4f(perp.x, perp.y, perp.z, -this.startVec.dotProd(this.endVec));

                // The result replaces pos outright, and far is reset to three times the new eye
                // distance; an eye 12 units from lookAt gives far 36.
                synchronized (this.matrixLock) {
                    // Create a cameraRotation matrix
                    Matrix4f cameraRotation = new Matrix4f(newRot);
                    //Apply that matrix to the position of the camera.
                    this.pos = cameraRotation.times(this.prevPos);
                    //Recalculate the effectie z clipping plane.
                    this.far = 3.0f * this.pos.distanceTo(this.lookAt);
                }
            }
        }
    }

    /**
     * Pans the camera.
     *
     * @param newPt
     *            the new new pt
     */
    public void pan(Point newPt) {
        // Pixel movement divided by viewport size and multiplied by box size gives model units.
        // With a box 20 wide, a viewport 400 wide and the mouse 40 pixels left of its last point,
        // x shifts by +2. Eye and look-at move by the same amount, so the view direction is kept.
        if (this.viewAngle == Enumerations.ViewAngleModes.FRONT) {
            this.lookAt.x += (this.startMousePt.x - newPt.getX()) / this.width * (this.right - this.left);
            this.lookAt.y += (this.startMousePt.y - newPt.getY()) / this.height * (this.top - this.bottom);
            this.pos.x += (this.startMousePt.x - newPt.getX()) / this.width * (this.right - this.left);
            this.pos.y += (this.startMousePt.y - newPt.getY()) / this.height * (this.top - this.bottom);
        } else if (this.viewAngle == Enumerations.ViewAngleModes.BACK) {
            // Seen from the opposite side, so the horizontal sign is reversed from FRONT.
            this.lookAt.x -= (this.startMousePt.x - newPt.getX()) / this.width * (this.right - this.left);
            this.lookAt.y += (this.startMousePt.y - newPt.getY()) / this.height * (this.top - this.bottom);
            this.pos.x -= (this.startMousePt.x - newPt.getX()) / this.width * (this.right - this.left);
            this.pos.y += (this.startMousePt.y - newPt.getY()) / this.height * (this.top - this.bottom);
        } else if (this.viewAngle == Enumerations.ViewAngleModes.RIGHT) {
            // Looking along x, so horizontal mouse movement moves z.
            this.lookAt.z += (this.startMousePt.x - newPt.getX()) / this.width * (this.right - this.left);
            this.lookAt.y += (this.startMousePt.y - newPt.getY()) / this.height * (this.top - this.bottom);
            this.pos.z += (this.startMousePt.x - newPt.getX()) / this.width * (this.right - this.left);
            this.pos.y += (this.startMousePt.y - newPt.getY()) / this.height * (this.top - this.bottom);
        } else if (this.viewAngle == Enumerations.ViewAngleModes.LEFT) {
            // Opposite side to RIGHT, so the z sign is reversed.
            this.lookAt.z -= (this.startMousePt.x - newPt.getX()) / this.width * (this.right - this.left);
            this.lookAt.y += (this.startMousePt.y - newPt.getY()) / this.height * (this.top - this.bottom);
            this.pos.z -= (this.startMousePt.x - newPt.getX()) / this.width * (this.right - this.left);
            this.pos.y += (this.startMousePt.y - newPt.getY()) / this.height * (this.top - this.bottom);
        } else if (this.viewAngle == Enumerations.ViewAngleModes.TOP) {
            // Looking along y, so horizontal movement moves x and vertical movement moves z.
            this.lookAt.x += (this.startMousePt.x - newPt.getX()) / this.width * (this.right - this.left);
            this.lookAt.z -= (this.startMousePt.y - newPt.getY()) / this.height * (this.top - this.bottom);
            this.pos.x += (this.startMousePt.x - newPt.getX()) / this.width * (this.right - this.left);
            this.pos.z -= (this.startMousePt.y - newPt.getY()) / this.height * (this.top - this.bottom);
        } else if (this.viewAngle == Enumerations.ViewAngleModes.BOTTOM) {
            // Opposite side to TOP, so the x sign is reversed.
            this.lookAt.x -= (this.startMousePt.x - newPt.getX()) / this.width * (this.right - this.left);
            this.lookAt.z -= (this.startMousePt.y - newPt.getY()) / this.height * (this.top - this.bottom);
            this.pos.x -= (this.startMousePt.x - newPt.getX()) / this.width * (this.right - this.left);
            this.pos.z -= (this.startMousePt.y - newPt.getY()) / this.height * (this.top - this.bottom);
        } else {
            // In any other mode, horizontal movement shifts x, and vertical movement shifts y and
            // z by the same amount.
            this.lookAt.x -= (this.startMousePt.x - newPt.getX()) / this.width * (this.right - this.left);
            this.lookAt.y -= (this.startMousePt.y - newPt.getY()) / this.height * (this.top - this.bottom);
            this.lookAt.z -= (this.startMousePt.y - newPt.getY()) / this.height * (this.top - this.bottom);
            this.pos.x -= (this.startMousePt.x - newPt.getX()) / this.width * (this.right - this.left);
            this.pos.y -= (this.startMousePt.y - newPt.getY()) / this.height * (this.top - this.bottom);
            this.pos.z -= (this.startMousePt.y - newPt.getY()) / this.height * (this.top - this.bottom);
        }

        // Set new start values
        this.startMousePt.x = newPt.x;
        this.startMousePt.y = newPt.y;
    }

    /**
     * Zooms the camera.
     *
     * @param scrollAmount
     *            the scroll amount
     * @param wheelRotation
     *            the wheel rotation
     */
    public void zoom(int scrollAmount, int wheelRotation) {
            float oldWidth;
            float oldHeight;

            // The viewport's shape, used to keep the box height in step with its width.
            float aspect = this.width / this.height;

            oldWidth = this.right - this.left;
            // Target width is 0.4 × scrollAmount times the current width.
            float holdWidth = oldWidth * 0.4f * scrollAmount;

            // With width 20, scrollAmount 1 and wheelRotation 1, target 8: left += 6 and right -=
            // 6 give width 8. With wheelRotation -1 the width becomes 32. With scrollAmount 3 the
            // target is 24, and wheelRotation 1 gives width 24.
            this.left += (oldWidth - holdWidth) * wheelRotation / 2;
            this.right -= (oldWidth - holdWidth) * wheelRotation / 2;

            // Adjust Y using new and old widths and the aspect ratio
            oldHeight = this.top - this.bottom;
            // Target height follows the target width and the viewport shape: a 400 × 200 viewport
            // has aspect 2, so a target width of 8 gives height 4, and from an old height of 10,
            // bottom += 3 and top -= 3.
            float holdHeight = holdWidth / aspect;

            this.bottom += (oldHeight - holdHeight) * wheelRotation / 2;
            this.top -= (oldHeight - holdHeight) * wheelRotation / 2;
    }



}
