/*
 * Base type for drawable geometry that holds a color code and a selection flag, and defines
 * drawing, bounding-box and hit-test hooks whose base versions do nothing or return false. The
 * one-argument draw calls pass the shape's own color code and that color's material type into the
 * full draw hooks. getColor then resolves the actual color to use for a requested color and
 * material pass.
 */
package com.galrinia.geometry;

import com.galrinia.enumerations.Enumerations.MaterialTypes;
import com.galrinia.enumerations.Enumerations.ViewAngleModes;
import com.galrinia.ldraw.ColorLibrary;
import com.galrinia.ldraw.LDrawColor;
import com.galrinia.model.Color4b;

import javax.media.opengl.GL;

public class Shape {
    
    protected boolean isSelected;
    
    /**
     * Defaults to 16, which getColor treats, like 24, as taking the color requested by the caller.
     */
    protected short colorCode = 16;
    
    public boolean getIsSelected() {
        return isSelected;
    }
    
    public short getColorCode() {
        return colorCode;
    }
    
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
    
    public void setColorCode(short colorCode) {
        this.colorCode = colorCode;
    }
    
    public void addToGL (GL gl, short requestedColorCode, MaterialTypes materialType) {}
    
    public void addToGLwithBFC (GL gl, short requestedColorCode, MaterialTypes materialType, boolean BFCflag) {}
    
    /* Draws the shape in its own color */
    public void addToGL (GL gl) {
        addToGL (gl, colorCode, ColorLibrary.getInstance().getColor(colorCode).materialType);
    }
    
    public void addToGLwithBFC (GL gl) {
        addToGLwithBFC (gl, colorCode, ColorLibrary.getInstance().getColor(colorCode).materialType, false);
    }
    
    /**
     * Resolves the color for one draw pass: codes 16 and 24 take the requested color, 24 yields
     * its edge color and every other code its fill color; returns null when the looked-up color's
     * material differs from materialType.
     */
    protected Color4b getColor(short requestedColorCode, MaterialTypes materialType) {
        LDrawColor ldrawColor = ColorLibrary.getInstance().getColor(colorCode);
        if ((colorCode == 16) || (colorCode == 24)) {
            ldrawColor = ColorLibrary.getInstance().getColor(requestedColorCode);
        }
        if (ldrawColor.materialType == materialType) {
            if (colorCode == 24) {
                return ldrawColor.edgeColor;
            } else {
                return ldrawColor.fillColor;
            }
        } else {
            return null;
        }
    }
    
    public void getBoundingBox (Matrix4f orientation, Point3f minPoint, Point3f maxPoint) {}
    
    /* Widens min and max over the shape and returns the center between them */
    public Point3f getCentroid (Point3f minPoint, Point3f maxPoint) {
        getBoundingBox (Matrix4f.identityMatrix(), minPoint, maxPoint);
        // Subtracts half the box extent from the max corner, e.g. min 0 and max 10 give 10 - 5 =
        // 5.
        return maxPoint.minus(maxPoint.minus(minPoint).div(2));
    }
    
    public boolean contains (Matrix4f orientation, Point3f line, ViewAngleModes viewAngle) {
        return false;
    }
    
    /**
     * Copies only the two base fields into a plain Shape.
     */
    public Shape copy() {
        Shape that = new Shape();
        that.colorCode = this.colorCode;
        that.isSelected = this.isSelected;
        return that;
    }
    
    @Override
    public String toString() {
        StringBuilder strBuffer = new StringBuilder();
        strBuffer.append("colorCode ").append(colorCode).append("\n");
        strBuffer.append("isSelected ").append(isSelected).append("\n");
        return strBuffer.toString();
    }
    
    /**
     * The orientation is not used, so the output matches toString().
     */
    public String toString(Matrix4f orientation) {
        StringBuilder strBuffer = new StringBuilder();
        strBuffer.append("colorCode ").append(colorCode).append("\n");
        strBuffer.append("isSelected ").append(isSelected).append("\n");
        return strBuffer.toString();
    }
    
}
