/*
 * Holds a colored segment between two points: from_Line parses it from a space-separated text
 * line, addToGL draws it as one GL_LINES pair in the color that the inherited getColor resolves,
 * and getBoundingBox and toString(Matrix4f) first move both endpoints by a placement matrix.
 */
package com.galrinia.geometry;

import com.galrinia.enumerations.Enumerations.MaterialTypes;
import com.galrinia.model.Color4b;

import javax.media.opengl.GL;

public class Line extends Shape {
    
    public final Point3f p1;
    public final Point3f p2;
    
    public Line (Point3f p1, Point3f p2, short colorCode) {
        this.p1 = p1;
        this.p2 = p2;
        this.colorCode = colorCode;
    }
    
    /**
     * split(" ") leaves empty tokens where spaces repeat, so the loop packs the non-empty ones
     * into t: t[1] is the color code and t[2] to t[7] are the two points, while t[0] is never
     * read. Too few tokens, or non-numeric ones, make the parsing throw.
     */
    public static Line from_Line (String input, boolean BFCFlag) {
        String[] tokens = input.trim().split(" ");
        String[] t = new String[tokens.length];
        int ndx = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (!tokens[i].equals("")) {
                t[ndx] = tokens[i];
                ndx++;
            }
        }
        Point3f p1 = new Point3f(Float.parseFloat(t[2]), Float.parseFloat(t[3]), Float.parseFloat(t[4]));
        Point3f p2 = new Point3f(Float.parseFloat(t[5]), Float.parseFloat(t[6]), Float.parseFloat(t[7]));
        // The flag only reverses the order of the endpoints; the segment covers the same points.
        if (BFCFlag) {
            return new Line(p2, p1, Short.parseShort(t[1]));
        }
        return new Line(p1, p2, Short.parseShort(t[1]));
    }
    
    @Override
    public void addToGL (GL gl, short requestedColorCode, MaterialTypes materialType) {
        // Each color byte holds its value less 128, so adding 128 and dividing by 255 gives 0 to
        // 1: byte 72 gives 200/255, about 0.78. A null color draws nothing.
        Color4b color = getColor (requestedColorCode, materialType);
        if (color != null) {
            gl.glBegin (GL.GL_LINES);
                gl.glColor4f ((color.red + 128) / 255f, (color.green + 128) / 255f, (color.blue + 128) / 255f, (color.alpha + 128) / 255f);
                gl.glVertex3f (p1.x, p1.y, p1.z);
                gl.glVertex3f (p2.x, p2.y, p2.z);
            gl.glEnd ();
        }
    }
    
    /* A line has no front or back: it is drawn the same with either flag */
    @Override
    public void addToGLwithBFC (GL gl, short requestedColorCode, MaterialTypes materialType, boolean BFCflag) {
        addToGL (gl, requestedColorCode, materialType);
    }
    
    /**
     * Only widens min and max in place, so the caller seeds them: with the identity orientation,
     * endpoints (0,0,0) and (10,-4,0) and both corners starting at (1,1,1), min becomes (0,-4,0)
     * and max (10,1,1).
     */
    @Override
    public void getBoundingBox (Matrix4f orientation, Point3f min, Point3f max) {
        for (Point3f p : new Point3f[] {orientation.times(p1), orientation.times(p2)}) {
            if (p.x < min.x) min.x = p.x;
            if (p.x > max.x) max.x = p.x;
            if (p.y < min.y) min.y = p.y;
            if (p.y > max.y) max.y = p.y;
            if (p.z < min.z) min.z = p.z;
            if (p.z > max.z) max.z = p.z;
        }
    }
    
    /**
     * The copy shares this line's endpoint objects, whose fields are mutable.
     */
    @Override
    public Line copy() {
        return new Line(p1, p2, colorCode);
    }
    
    @Override
    public String toString() {
        StringBuilder strBuffer = new StringBuilder();
        strBuffer.append("shapeType ").append("Line").append("\n");
        strBuffer.append(super.toString());
        strBuffer.append("p1 ").append(p1).append("\n");
        strBuffer.append("p2 ").append(p2).append("\n");
        return strBuffer.toString();
    }
    
    @Override
    public String toString(Matrix4f orientation) {
        StringBuilder strBuffer = new StringBuilder();
        strBuffer.append("shapeType ").append("Line").append("\n");
        strBuffer.append(super.toString());
        strBuffer.append("p1 ").append(orientation.times(p1)).append("\n");
        strBuffer.append("p2 ").append(orientation.times(p2)).append("\n");
        return strBuffer.toString();
    }
}
