/*
 * Checks the matrix composition order, the scaling rule, the triangle's even-odd picking in each
 * view plane, the second corner of parsed quadrilaterals and the normals drawn for plain and
 * inverted faces. Each test builds its inputs from literal LDraw lines or matrices and compares
 * them against hand-worked points.
 */
package com.galrinia.geometry;

import static org.junit.jupiter.api.Assertions.*;

import com.galrinia.enumerations.Enumerations.MaterialTypes;
import com.galrinia.enumerations.Enumerations.ViewAngleModes;
import com.galrinia.ldraw.ColorLibrary;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.media.opengl.GL;

import org.junit.jupiter.api.Test;

/**
 * The placement rules that nested parts and the parts bag rest on, the triangle's picking,
 * and the order and normals of the faces that File > Open draws.
 */
class GeometryTest {

    static void assertPoint(float x, float y, float z, Point3f p) {
        // Compares all three coordinates within 1e-4 and prints the point on failure.
        assertArrayEquals(new float[] { x, y, z }, new float[] { p.x, p.y, p.z }, 1e-4f, p.toString());
    }

    @Test
    void aChildPlacementComposesBeforeItsParentAndScalingKeepsTheCorner() {
        Matrix4f child = Matrix4f.identityMatrix();
        child.getMatrix()[12] = 10; // move by 10 in x
        // The quaternion (0, 0, sin 45°, cos 45°) is a quarter turn about z.
        Matrix4f parent = new Matrix4f(new Vec4f(0, 0, (float) Math.sin(Math.PI / 4), (float) Math.cos(Math.PI / 4)));
        assertPoint(0, 1, 0, parent.times(new Point3f(1, 0, 0))); // a quarter turn about z
        // child.times(parent) moves first, then turns: (1,0,0) goes to (11,0,0), then to (0,11,0).
        // The other order turns to (0,1,0), then moves to (10,1,0).
        assertPoint(0, 11, 0, child.times(parent).times(new Point3f(1, 0, 0)));
        assertPoint(10, 1, 0, parent.times(child).times(new Point3f(1, 0, 0)));

        // Moving (1,2,3) to (11,2,3) and halving gives (5.5,1,1.5), while m[15] stays 1.
        Matrix4f half = child.times(Matrix4f.identityMatrix().times(0.5f));
        assertEquals(1f, half.getMatrix()[15]);
        assertPoint(5.5f, 1, 1.5f, half.times(new Point3f(1, 2, 3)));
    }

    @Test
    void aTriangleContainsThePointsInsideItPerViewAngle() {
        Triangle t = Triangle.from_Line("3 16 0 0 0 10 0 5 0 10 10", false);
        Matrix4f identity = Matrix4f.identityMatrix();
        assertTrue(t.contains(identity, new Point3f(2, 2, 0), ViewAngleModes.FRONT));
        assertFalse(t.contains(identity, new Point3f(8, 8, 0), ViewAngleModes.FRONT));
        // Seen from the right, the corners become (0,0), (5,0), (10,10) in z and y; point (4,2)
        // crosses only the edge at z 6, so it is inside.
        assertTrue(t.contains(identity, new Point3f(0, 2, 4), ViewAngleModes.RIGHT));
        assertTrue(t.contains(identity, new Point3f(2, 0, 5), ViewAngleModes.TOP));
        assertFalse(t.contains(identity, new Point3f(8, 0, 8), ViewAngleModes.TOP));
        // ISOMETRIC is none of the three plane pairs, so contains returns false even for a point
        // inside.
        assertFalse(t.contains(identity, new Point3f(2, 2, 0), ViewAngleModes.ISOMETRIC));
    }

    @Test
    void aQuadrilateralKeepsTheOrderOfItsCornersInEveryPlane() {
        // unit squares, counter-clockwise about +x, +y and +z
        assertPoint(0, 1, 0, Quadrilateral.from_Line("4 16 0 0 0 0 1 0 0 1 1 0 0 1", false).p2);
        assertPoint(0, 0, 1, Quadrilateral.from_Line("4 16 0 0 0 0 0 1 1 0 1 1 0 0", false).p2);
        assertPoint(1, 0, 0, Quadrilateral.from_Line("4 16 0 0 0 1 0 0 1 1 0 0 1 0", false).p2);
    }

    @Test
    void anInvertedFaceTurnsItsNormalWithItsCorners() {
        ColorLibrary.getInstance().readLDConfig();
        List<Object> normalsZ = new ArrayList<>();
        // The proxy records the z of each normal and ignores every other GL call.
        GL gl = (GL) Proxy.newProxyInstance(GL.class.getClassLoader(), new Class<?>[] { GL.class }, (proxy, method, args) -> {
            if (method.getName().equals("glNormal3f")) {
                normalsZ.add(args[2]);
            }
            return null;
        });
        for (Shape face : new Shape[] { Triangle.from_Line("3 4 0 0 0 1 0 0 0 1 0", false),
                Quadrilateral.from_Line("4 4 0 0 0 1 0 0 1 1 0 0 1 0", false) }) {
            face.addToGLwithBFC(gl, (short) 4, MaterialTypes.PLASTIC, false);
            face.addToGLwithBFC(gl, (short) 4, MaterialTypes.PLASTIC, true);
        }
        // Expected order: triangle plain, triangle inverted, quadrilateral plain, quadrilateral
        // inverted.
        assertEquals(List.of(1f, -1f, 1f, -1f), normalsZ);
    }
}
