/*
 * Holds one flat three-cornered face read from an LDraw line of type 3 and serves drawing, sizing
 * and picking. from_Line fixes the corner order and unit normal once. The draw methods emit the
 * corners in one colour, and addToGLwithBFC reverses winding and normal on request. getBoundingBox
 * and contains first carry the corners through a placement matrix, leaving the stored corners as
 * read.
 */
package com.galrinia.geometry;

import com.galrinia.enumerations.Enumerations.MaterialTypes;
import com.galrinia.enumerations.Enumerations.ViewAngleModes;
import com.galrinia.model.Color4b;

import javax.media.opengl.GL;

public class Triangle extends Shape {
    
    public final Point3f p1;
    public final Point3f p2;
    public final Point3f p3;
    public final Point3f norm;
    
    public Triangle (Point3f p1, Point3f p2, Point3f p3, Point3f norm, short colorCode) {
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.norm = norm;
        this.colorCode = colorCode;
    }
    
    /**
     * Compacts the tokens so that repeated spaces leave no gaps: t[1] is the colour code and t[2]
     * to t[10] are the three corners.
     */
    public static Triangle from_Line (String input, boolean BFCFlag) {
        String[] tokens = input.trim().split(" ");
        String[] t = new String[tokens.length];
        int ndx = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (!tokens[i].equals("")) {
                t[ndx] = tokens[i];
                ndx++;
            }
        }
        Point3f p3, p2, p1;
        // The flag swaps the first and third corners, which reverses the winding and so the normal
        // computed below.
        if (BFCFlag) {
            p3 = new Point3f(Float.parseFloat(t[2]), Float.parseFloat(t[3]), Float.parseFloat(t[4]));
            p2 = new Point3f(Float.parseFloat(t[5]), Float.parseFloat(t[6]), Float.parseFloat(t[7]));
            p1 = new Point3f(Float.parseFloat(t[8]), Float.parseFloat(t[9]), Float.parseFloat(t[10]));
        } else {
            p1 = new Point3f(Float.parseFloat(t[2]), Float.parseFloat(t[3]), Float.parseFloat(t[4]));
            p2 = new Point3f(Float.parseFloat(t[5]), Float.parseFloat(t[6]), Float.parseFloat(t[7]));
            p3 = new Point3f(Float.parseFloat(t[8]), Float.parseFloat(t[9]), Float.parseFloat(t[10]));
        }
        // (p1 - p2) x (p2 - p3): corners (0,0,0), (1,0,0), (0,1,0) give (0,0,1), the side from
        // which they run counter-clockwise.
        Point3f norm = p1.minus(p2).crossProd(p2.minus(p3)).unitVector();
        return new Triangle(p1, p2, p3, norm, Short.parseShort(t[1]));
    }
    
    @Override
    public void addToGL (GL gl, short requestedColorCode, MaterialTypes materialType) {
        Color4b color = getColor (requestedColorCode, materialType);
        // When getColor gives null, nothing is drawn.
        if (color != null) {
            gl.glBegin (GL.GL_POLYGON);
                // The bytes hold each 0-255 value less 128; adding 128 and dividing by 255 gives
                // OpenGL's 0-1 range.
                gl.glColor4f ((color.red + 128) / 255f, (color.green + 128) / 255f, (color.blue + 128) / 255f, (color.alpha + 128) / 255f);
                gl.glVertex3f (p1.x, p1.y, p1.z);
                gl.glVertex3f (p2.x, p2.y, p2.z);
                gl.glVertex3f (p3.x, p3.y, p3.z);
            gl.glEnd ();
        }
    }
    
    @Override
    public void addToGLwithBFC (GL gl, short requestedColorCode, MaterialTypes materialType, boolean BFCflag) {
        Color4b color = getColor (requestedColorCode, materialType);
        if (color != null) {
            // With the flag the corners go p3, p2, p1 and the normal is negated, so the face turns
            // over as one.
            Point3f temp1 = BFCflag ? p3 : p1;
            Point3f temp3 = BFCflag ? p1 : p3;
            Point3f normal = BFCflag ? norm.div(-1f) : norm;
            gl.glBegin (GL.GL_POLYGON);
                gl.glColor4f ((color.red + 128) / 255f, (color.green + 128) / 255f, (color.blue + 128) / 255f, (color.alpha + 128) / 255f);
                gl.glNormal3f (normal.x, normal.y, normal.z);
                gl.glVertex3f (temp1.x, temp1.y, temp1.z);
                gl.glVertex3f (p2.x, p2.y, p2.z);
                gl.glVertex3f (temp3.x, temp3.y, temp3.z);
            gl.glEnd ();
        }
    }
    
    @Override
    public void getBoundingBox (Matrix4f orientation, Point3f min, Point3f max) {
        // Only widens min and max in place, so the caller must seed them first.
        for (Point3f p : new Point3f[] {orientation.times(p1), orientation.times(p2), orientation.times(p3)}) {
            if (p.x < min.x) min.x = p.x;
            if (p.x > max.x) max.x = p.x;
            if (p.y < min.y) min.y = p.y;
            if (p.y > max.y) max.y = p.y;
            if (p.z < min.z) min.z = p.z;
            if (p.z > max.z) max.z = p.z;
        }
    }
    
    /* Even-odd test: counts the edges crossed by a ray from the point in the view plane */
    @Override
    public boolean contains (Matrix4f orientation, Point3f line, ViewAngleModes viewAngle) {
        // Drops the axis the view looks along: x and y for front and back, z and y for left and
        // right, x and z for top and bottom; any other angle returns false.
        Point3f[] temp = {orientation.times(p1), orientation.times(p2), orientation.times(p3)};
        int crossings = 0;
        for (int i = 0; i < 3; i++) {
            Point3f a = temp[i];
            Point3f b = temp[(i + 1) % 3];
            float au, av, bu, bv, lu, lv;
            if (viewAngle == ViewAngleModes.FRONT || viewAngle == ViewAngleModes.BACK) {
                au = a.x; av = a.y; bu = b.x; bv = b.y; lu = line.x; lv = line.y;
            } else if (viewAngle == ViewAngleModes.LEFT || viewAngle == ViewAngleModes.RIGHT) {
                au = a.z; av = a.y; bu = b.z; bv = b.y; lu = line.z; lv = line.y;
            } else if (viewAngle == ViewAngleModes.TOP || viewAngle == ViewAngleModes.BOTTOM) {
                au = a.x; av = a.z; bu = b.x; bv = b.z; lu = line.x; lv = line.z;
            } else {
                return false;
            }
            // The half-open range counts a shared corner once and skips level edges, so av never
            // equals bv in the division below.
            if (((av <= lv) && (lv < bv)) || ((bv <= lv) && (lv < av))) {
                // Counts the edges that lie right of the point. For triangle (0,0), (10,0), (0,10)
                // and point (2,2), the level edge is skipped. Edge (10,0)-(0,10) sits at u 8 and
                // counts, while edge (0,10)-(0,0) sits at u 0 and does not. One crossing means
                // inside.
                if (lu < (bu - au) / (bv - av) * (lv - av) + au) {
                    crossings++;
                }
            }
        }
        return (crossings % 2) != 0;
    }
    
    @Override
    public Triangle copy() {
        // Shares the same corner and normal objects.
        return new Triangle(p1, p2, p3, norm, colorCode);
    }
    
    @Override
    public String toString() {
        StringBuilder strBuffer = new StringBuilder();
        strBuffer.append("shapeType ").append("Triangle").append("\n");
        strBuffer.append(super.toString());
        strBuffer.append("p1 ").append(p1).append("\n");
        strBuffer.append("p2 ").append(p2).append("\n");
        strBuffer.append("p3 ").append(p3).append("\n");
        return strBuffer.toString();
    }
    
    @Override
    public String toString(Matrix4f orientation) {
        StringBuilder strBuffer = new StringBuilder();
        strBuffer.append("shapeType ").append("Triangle").append("\n");
        strBuffer.append(super.toString());
        strBuffer.append("p1 ").append(orientation.times(p1)).append("\n");
        strBuffer.append("p2 ").append(orientation.times(p2)).append("\n");
        strBuffer.append("p3 ").append(orientation.times(p3)).append("\n");
        return strBuffer.toString();
    }
}
