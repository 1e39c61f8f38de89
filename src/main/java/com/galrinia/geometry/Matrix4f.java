package com.galrinia.geometry;

/**
 * A 4x4 transformation matrix, kept in the column order that glMultMatrixf takes:
 * the translation stands at 12, 13 and 14.
 */
public class Matrix4f {
    
    private final float[] m = new float[16];
    
    public Matrix4f() {
    }
    
    /**
     * Creates the rotation of a unit quaternion.
     * @param q quaternion
     */
    public Matrix4f(Vec4f q) {
        m[0] = 1 - 2 * (q.y * q.y + q.z * q.z);
        m[1] = 2 * (q.x * q.y + q.w * q.z);
        m[2] = 2 * (q.x * q.z - q.w * q.y);
        m[4] = 2 * (q.x * q.y - q.w * q.z);
        m[5] = 1 - 2 * (q.x * q.x + q.z * q.z);
        m[6] = 2 * (q.y * q.z + q.w * q.x);
        m[8] = 2 * (q.x * q.z + q.w * q.y);
        m[9] = 2 * (q.y * q.z - q.w * q.x);
        m[10] = 1 - 2 * (q.x * q.x + q.y * q.y);
        m[15] = 1;
    }
    
    public static Matrix4f identityMatrix() {
        Matrix4f that = new Matrix4f();
        that.m[0] = 1;
        that.m[5] = 1;
        that.m[10] = 1;
        that.m[15] = 1;
        return that;
    }
    
    /**
     * The fixed three-quarter orientation in which the parts bag shows a part:
     * turned 45 degrees about y, then 30 degrees about x.
     * @return Matrix4f
     */
    public static Matrix4f angleViewMatrix() {
        float cy = (float) Math.cos(Math.PI / 4);
        float sy = (float) Math.sin(Math.PI / 4);
        float cx = (float) Math.cos(Math.PI / 6);
        float sx = (float) Math.sin(Math.PI / 6);
        Matrix4f that = new Matrix4f();
        that.m[0] = cy;
        that.m[1] = sx * sy;
        that.m[2] = -cx * sy;
        that.m[5] = cx;
        that.m[6] = sx;
        that.m[8] = sy;
        that.m[9] = -sx * cy;
        that.m[10] = cx * cy;
        that.m[15] = 1;
        return that;
    }
    
    public float[] getMatrix() {
        return m;
    }
    
    public Point3f times(Point3f p) {
        return new Point3f(m[0] * p.x + m[4] * p.y + m[8] * p.z + m[12],
                m[1] * p.x + m[5] * p.y + m[9] * p.z + m[13],
                m[2] * p.x + m[6] * p.y + m[10] * p.z + m[14]);
    }
    
    /**
     * Composes two placements: the result places by this matrix first, then by the given one.
     * @param parent placement applied after this one
     * @return Matrix4f
     */
    public Matrix4f times(Matrix4f parent) {
        Matrix4f that = new Matrix4f();
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                float sum = 0;
                for (int k = 0; k < 4; k++) {
                    sum += parent.m[k * 4 + row] * m[col * 4 + k];
                }
                that.m[col * 4 + row] = sum;
            }
        }
        return that;
    }
    
    /**
     * Scales the placement; the homogeneous corner stays 1.
     * @param factor scale factor
     * @return Matrix4f
     */
    public Matrix4f times(float factor) {
        Matrix4f that = new Matrix4f();
        for (int i = 0; i < 15; i++) {
            that.m[i] = m[i] * factor;
        }
        that.m[15] = m[15];
        return that;
    }
}
