package com.galrinia.viewport;

import com.galrinia.geometry.Vec4f;

import javax.media.opengl.GL;

/**
 * A light source: its ambient, diffuse and specular colors and its position.
 */
public class Light {

    private final float[] ambient;
    private final float[] diffuse;
    private final float[] specular;
    private final Vec4f position;

    public Light(float[] ambient, float[] diffuse, float[] specular, Vec4f position) {
        this.ambient = ambient;
        this.diffuse = diffuse;
        this.specular = specular;
        this.position = position;
    }

    /**
     * Sets the light's colors and position and enables it.
     *
     * @param gl
     *            The GL object.
     * @param lightId
     *            The light, e.g. GL_LIGHT0.
     */
    public void ApplyToGL(GL gl, int lightId) {
        gl.glLightfv(lightId, GL.GL_AMBIENT, ambient, 0);
        gl.glLightfv(lightId, GL.GL_DIFFUSE, diffuse, 0);
        gl.glLightfv(lightId, GL.GL_SPECULAR, specular, 0);
        gl.glLightfv(lightId, GL.GL_POSITION, new float[] { position.x, position.y, position.z, position.w }, 0);
        gl.glEnable(lightId);
    }
}
