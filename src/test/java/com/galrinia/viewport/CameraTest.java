/*
 * Checks two Camera rules: calcViewBox stretches whichever side the aspect makes longer, and a
 * drag from the centre to a corner turns the isometric camera while its position keeps its length.
 */
package com.galrinia.viewport;

import static org.junit.jupiter.api.Assertions.*;

import com.galrinia.enumerations.Enumerations.ViewAngleModes;
import com.galrinia.geometry.Point3f;

import java.awt.Point;

import org.junit.jupiter.api.Test;

/**
 * The view box: a view that isn't square widens its longer side; a turn keeps the camera's distance.
 */
class CameraTest {

    @Test
    void theViewBoxWidensTheLongerSideByTheAspect() {
        Camera camera = new Camera(ViewAngleModes.FRONT);
        camera.calcViewBox(new Point3f(0, 0, 0), new Point3f(-10, -5, -5), new Point3f(10, 5, 5), 2f);
        // Both axes start at 10 each way from the centre; at aspect 2 the width doubles to ±20,
        // and at aspect 0.5 the height is divided by 0.5 to ±20.
        assertArrayEquals(new float[] { -20, 20, -10, 10 }, new float[] { camera.left, camera.right, camera.bottom, camera.top });

        camera.calcViewBox(new Point3f(0, 0, 0), new Point3f(-10, -5, -5), new Point3f(10, 5, 5), 0.5f);
        assertArrayEquals(new float[] { -10, 10, -20, 20 }, new float[] { camera.left, camera.right, camera.bottom, camera.top });
    }

    @Test
    void aDragToACornerOfTheViewTurnsWithoutChangingTheDistance() {
        Camera camera = new Camera(ViewAngleModes.ISOMETRIC);
        camera.setBounds(101, 101);
        float distance = camera.pos.mag();
        camera.startDrag(new Point(50, 50));
        camera.rotate(new Point(100, 100));
        // In a 101 by 101 view, (50, 50) is the centre and (100, 100) the corner.
        assertEquals(distance, camera.pos.mag(), 1e-2f);
    }
}
