/*
 * Writes LDraw lines to a temporary file, parses them with Project.from_File, and checks the
 * header fields, the shape list and each placement. It also checks the bounding box of a part that
 * nests a sub-part, and which of four placed bricks getShape picks for a point in each view angle.
 */
package com.galrinia.ldraw;

import static org.junit.jupiter.api.Assertions.*;

import com.galrinia.enumerations.Enumerations;
import com.galrinia.enumerations.Enumerations.ViewAngleModes;
import com.galrinia.geometry.Line;
import com.galrinia.geometry.Matrix4f;
import com.galrinia.geometry.Point3f;
import com.galrinia.geometry.Quadrilateral;
import com.galrinia.geometry.Shape;
import com.galrinia.geometry.Triangle;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules that File > Open and Select rest on: parsing, placement through nested parts, picking.
 */
class ProjectTest {

    @TempDir
    Path dir;

    /**
     * Each test gets its own JUnit temporary folder, so test.ldr is never shared between tests.
     */
    Project read(String... lines) throws Exception {
        Path file = dir.resolve("test.ldr");
        Files.write(file, List.of(lines));
        return Project.from_File(file.toFile(), (short) 4);
    }

    static void assertPoint(float x, float y, float z, Point3f p) {
        // Coordinates are compared within 1e-4 to absorb float rounding from the matrix products;
        // the point's text is the failure message.
        assertArrayEquals(new float[] { x, y, z }, new float[] { p.x, p.y, p.z }, 1e-4f, p.toString());
    }

    @Test
    void lineTypesOneToFourWithBfcCertifyCwAndInvertNext() throws Exception {
        Project project = read("0 Parse Test", "0 Name: test.ldr", "0 Author: Tester", "0 BFC CERTIFY CW",
                "1 4 10 20 30 1 0 0 0 1 0 0 0 1 GB200.DAT",
                "0 BFC INVERTNEXT",
                "1 16 0 0 0 0 0 1 0 1 0 -1 0 0 my part.dat",
                "1 2 0 0 0 1 0 0 0 1 0 0 0 1 GB400.DAT",
                "2 24 0 0 0 1 2 3",
                "3 1 0 0 0 10 0 0 0 10 0",
                "4 14 0 0 0 10 0 0 10 10 0 0 10 0");
        assertEquals("test.ldr", project.getName());
        assertEquals("Tester", project.getAuthor());
        assertEquals(Enumerations.BFCTypes.CW, project.getBFCType());
        List<Shape> shapes = project.getShapes();
        // The four header comment lines give no shape, so the six shapes are three type 1 parts,
        // one line, one triangle and one quadrilateral.
        assertEquals(6, shapes.size());

        PartEmbeded brick = (PartEmbeded) shapes.get(0);
        assertEquals("GB200.DAT", brick.fileName);
        assertEquals(4, brick.getColorCode());
        assertFalse(brick.BFCflag);
        // The first part has an identity matrix and position 10 20 30, so (1, 2, 3) maps to (11,
        // 22, 33).
        assertPoint(11, 22, 33, brick.orientation.times(new Point3f(1, 2, 3)));

        PartEmbeded turned = (PartEmbeded) shapes.get(1);
        assertEquals("my part.dat", turned.fileName);
        assertTrue(turned.BFCflag);
        // x' = a*u + b*v + c*w, y' = d*u + e*v + f*w, z' = g*u + h*v + i*w
        assertPoint(3, 2, -1, turned.orientation.times(new Point3f(1, 2, 3)));
        // INVERTNEXT marks only the part right after it, so the third part is read with the flag
        // off.
        assertFalse(((PartEmbeded) shapes.get(2)).BFCflag);

        // CW certified: the points are taken in the reverse order (the quadrilateral's area test orders its own)
        Line line = (Line) shapes.get(3);
        // The line is written as 0 0 0 then 1 2 3, so reversing the order makes 1 2 3 its first
        // point.
        assertPoint(1, 2, 3, line.p1);
        Triangle triangle = (Triangle) shapes.get(4);
        // The triangle's points 0 0 0, 10 0 0 and 0 10 0 are reversed, so p1 is 0 10 0 and p3 is 0
        // 0 0.
        assertPoint(0, 10, 0, triangle.p1);
        assertPoint(0, 0, 0, triangle.p3);
        assertEquals(14, ((Quadrilateral) shapes.get(5)).getColorCode());
    }

    @Test
    void theBoundingBoxFollowsThePlacementThroughNestedParts() throws Exception {
        // Angle Block: a cube x -10..10, y 0..8 and, through its sub-part, a ramp y -20..0;
        // placed turned about z (x' = -y, y' = x) and moved by 100 in x
        Project project = read("0 Nested", "1 4 100 0 0 0 -1 0 1 0 0 0 0 1 GB100.DAT");
        project.getBoundingBox();
        // x' = 100 - y over y -20..8 gives 92..120, y' = x gives -10..10, and z is unchanged; the
        // centroid's x, 106, is the middle of 92..120.
        assertPoint(92, -10, -10, project.getMinPoint());
        assertPoint(120, 10, 10, project.getMaxPoint());
        assertPoint(106, 0, 0, project.getCentroid());
    }

    @Test
    void pickingTakesTheNearestPartUnderTheMousePerViewAngle() {
        // Brick 1 x 2: x -20..20, y 0..24, z -10..10
        Project project = new Project("pick");
        // Entries 12, 13 and 14 of the matrix array carry the x, y and z move, so the back brick
        // spans z 30..50, aside spans x -10..30 and above spans y -30..-6.
        Matrix4f back = Matrix4f.identityMatrix();
        back.getMatrix()[14] = 40;
        Matrix4f aside = Matrix4f.identityMatrix();
        aside.getMatrix()[12] = 10;
        Matrix4f above = Matrix4f.identityMatrix();
        above.getMatrix()[13] = -30;
        project.addPart("GB200.DAT", back, (short) 1);
        project.addPart("GB200.DAT", Matrix4f.identityMatrix(), (short) 2);
        project.addPart("GB200.DAT", aside, (short) 4);
        project.addPart("GB200.DAT", above, (short) 14);

        // In FRONT, the point at y -20 lies only in the raised brick. At x -15, y 12, the brick at
        // z -10..10 wins over the one at z 30..50, so the lower z counts as nearer.
        assertEquals(14, project.getShape(new Point3f(0, -20, 0), ViewAngleModes.FRONT).getColorCode());
        assertEquals(2, project.getShape(new Point3f(-15, 12, 0), ViewAngleModes.FRONT).getColorCode());
        // In RIGHT, the point at y 12, z 0 lies in the bricks at x -20..20 and x -10..30, and the
        // one reaching x 30 is taken; at z 35 only the back brick covers the point.
        assertEquals(4, project.getShape(new Point3f(0, 12, 0), ViewAngleModes.RIGHT).getColorCode());
        assertEquals(1, project.getShape(new Point3f(0, 12, 35), ViewAngleModes.RIGHT).getColorCode());
        // The point's y, 0, lies outside the raised brick's -30..-6, yet TOP picks that brick, the
        // one with the least y.
        assertEquals(14, project.getShape(new Point3f(0, 0, 0), ViewAngleModes.TOP).getColorCode());
        assertNull(project.getShape(new Point3f(100, 100, 0), ViewAngleModes.FRONT));
    }
}
