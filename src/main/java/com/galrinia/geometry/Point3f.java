/*
 * Holds mutable x, y and z coordinates; each arithmetic method returns a new point and leaves both
 * operands unchanged.
 */
package com.galrinia.geometry;

/**
 * A point or a vector in three dimensions.
 */
public class Point3f {
    
    public float x;
    public float y;
    public float z;
    
    public Point3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
    
    public float getX() {
        return x;
    }
    
    public float getY() {
        return y;
    }
    
    public float getZ() {
        return z;
    }
    
    public Point3f copy() {
        return new Point3f(x, y, z);
    }
    
    /* Smallest value of each component */
    public Point3f min(Point3f that) {
        return new Point3f(Math.min(x, that.x), Math.min(y, that.y), Math.min(z, that.z));
    }
    
    /* Largest value of each component */
    public Point3f max(Point3f that) {
        return new Point3f(Math.max(x, that.x), Math.max(y, that.y), Math.max(z, that.z));
    }
    
    public Point3f minus(Point3f that) {
        return new Point3f(x - that.x, y - that.y, z - that.z);
    }
    
    /**
     * Dividing by zero gives infinite components, or NaN where a component is zero too.
     */
    public Point3f div(float value) {
        return new Point3f(x / value, y / value, z / value);
    }
    
    public float mag() {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }
    
    /**
     * Right-handed cross product: (1,0,0) crossed with (0,1,0) gives (0,0,1).
     */
    public Point3f crossProd(Point3f that) {
        return new Point3f(y * that.z - z * that.y, z * that.x - x * that.z, x * that.y - y * that.x);
    }
    
    public float dotProd(Point3f that) {
        return x * that.x + y * that.y + z * that.z;
    }
    
    /**
     * Scales to length 1 by dividing by the magnitude, so the zero vector becomes (NaN, NaN, NaN).
     */
    public Point3f unitVector() {
        return div(mag());
    }
    
    /**
     * Euclidean distance: from (0,0,0) to (3,4,0) it is 5.
     */
    public float distanceTo(Point3f that) {
        return minus(that).mag();
    }
    
    /**
     * Space-separated, so the result reads as three coordinate tokens.
     */
    @Override
    public String toString() {
        return x + " " + y + " " + z;
    }
}
