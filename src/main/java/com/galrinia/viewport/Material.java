/*
 * Holds the lighting colors and shininess of a surface and writes them into the GL state for both
 * faces. setMaterialBFC picks preset values by material type. It first switches lighting, blending
 * and color tracking as that type needs, then builds a Material and applies it. The state it sets
 * persists until the next call, so it has to run before the shapes of each type are drawn.
 */
package com.galrinia.viewport;

import com.galrinia.enumerations.Enumerations;

import javax.media.opengl.GL;

/**
 * The material properties of the faces: ambient, diffuse and specular colors
 * and the shininess.
 */
public class Material {

	/**
	 * These are RGBA arrays, kept by reference; glMaterialfv reads four floats from index 0, so
	 * each array needs at least four elements.
	 */
	private final float[] ambient;
	private final float[] diffuse;
	private final float[] specular;
	/**
	 * OpenGL takes shininess from 0 to 128; the presets here stay at or below 0.4.
	 */
	private final float shininess;

	public Material(float[] ambient, float[] diffuse, float[] specular,
			float shininess) {
		this.ambient = ambient;
		this.diffuse = diffuse;
		this.specular = specular;
		this.shininess = shininess;
	}

	/**
	 * Sets the material on the front and back faces.
	 * 
	 * @param gl
	 *            The GL object.
	 */
	public void ApplyToGL(GL gl) {
		// Writing to both faces keeps the material the same on whichever side of a face is seen.
		gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT, ambient, 0);
		gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_DIFFUSE, diffuse, 0);
		gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_SPECULAR, specular, 0);
		gl.glMaterialf(GL.GL_FRONT_AND_BACK, GL.GL_SHININESS, shininess);
	}

	/**
	 * Sets the material props using the given material type with BFC support.
	 * 
	 * @param materialType
	 *            Material type. E.g. Plastic.
	 * @param gl
	 *            The GL object.
	 */
	public static void setMaterialBFC(Enumerations.MaterialTypes materialType, GL gl) {
		// Each call builds a fresh Material from literals; a type that no branch matches changes
		// no GL state.
		Material material;
		if (materialType == Enumerations.MaterialTypes.LUMINANT) {
			gl.glEnable(GL.GL_LIGHTING);
			gl.glDisable(GL.GL_BLEND);
			// With color tracking on and the default glColorMaterial mode, ambient and diffuse
			// follow the current glColor, so in each opaque preset only specular and shininess
			// still show.
			gl.glEnable(GL.GL_COLOR_MATERIAL);
			material = new Material(new float[] { 0.0f, 0.0f, 0.0f, 1.0f },
					new float[] { 0.5f, 0.5f, 0.5f, 1.0f }, new float[] {
							0.7f, 0.7f, 0.7f, 1.0f }, 0.1f);
			material.ApplyToGL(gl);
		} else if (materialType == Enumerations.MaterialTypes.RUBBER) {
			gl.glEnable(GL.GL_LIGHTING);
			gl.glDisable(GL.GL_BLEND);
			gl.glEnable(GL.GL_COLOR_MATERIAL);
			// Shininess 0 makes the specular term independent of the viewing angle, and the
			// negative values take light away instead of adding it.
			material = new Material(new float[] { 0.2f, 0.2f, 0.2f, 1.0f },
					new float[] { -0.2f, -0.2f, -0.2f, 1.0f }, new float[] {
							-0.2f, -0.2f, -0.2f, 1.0f }, 0.0f);
			material.ApplyToGL(gl);
		} else if (materialType == Enumerations.MaterialTypes.PLASTIC) {
			gl.glEnable(GL.GL_LIGHTING);
			gl.glDisable(GL.GL_BLEND);
			gl.glEnable(GL.GL_COLOR_MATERIAL);
			material = new Material(new float[] { 0.0f, 0.0f, 0.0f, 1.0f },
					new float[] { 0.5f, 0.5f, 0.5f, 1.0f }, new float[] {
							0.5f, 0.5f, 0.5f, 1.0f }, 0.3f);
			material.ApplyToGL(gl);
		} else if (materialType == Enumerations.MaterialTypes.GLITTER) {
			gl.glEnable(GL.GL_LIGHTING);
			gl.glDisable(GL.GL_BLEND);
			gl.glEnable(GL.GL_COLOR_MATERIAL);
			material = new Material(new float[] { 0.4f, 0.4f, 0.4f, 1.0f },
					new float[] { 0.9f, 0.9f, 0.9f, 1.0f }, new float[] {
							0.9f, 0.9f, 0.9f, 1.0f }, 0.4f);
			material.ApplyToGL(gl);
		} else if (materialType == Enumerations.MaterialTypes.SPECKLE) {
			gl.glEnable(GL.GL_LIGHTING);
			gl.glDisable(GL.GL_BLEND);
			gl.glEnable(GL.GL_COLOR_MATERIAL);
			material = new Material(new float[] { 0.0f, 0.0f, 0.0f, 1.0f },
					new float[] { 0.5f, 0.5f, 0.5f, 1.0f }, new float[] {
							0.7f, 0.7f, 0.7f, 1.0f }, 0.1f);
			material.ApplyToGL(gl);
		} else if (materialType == Enumerations.MaterialTypes.METAL) {
			gl.glEnable(GL.GL_LIGHTING);
			gl.glDisable(GL.GL_BLEND);
			gl.glEnable(GL.GL_COLOR_MATERIAL);
			material = new Material(new float[] { 0.3f, 0.3f, 0.3f, 1.0f },
					new float[] { 0.8f, 0.8f, 0.8f, 1.0f }, new float[] {
							0.8f, 0.8f, 0.8f, 1.0f }, 0.2f);
			material.ApplyToGL(gl);
		} else if (materialType == Enumerations.MaterialTypes.PEARLESCENT) {
			gl.glEnable(GL.GL_LIGHTING);
			gl.glDisable(GL.GL_BLEND);
			gl.glEnable(GL.GL_COLOR_MATERIAL);
			material = new Material(new float[] { 0.1f, 0.1f, 0.1f, 1.0f },
					new float[] { 0.7f, 0.7f, 0.7f, 1.0f }, new float[] {
							0.7f, 0.7f, 0.7f, 1.0f }, 0.2f);
			material.ApplyToGL(gl);
		} else if (materialType == Enumerations.MaterialTypes.CHROME) {
			gl.glEnable(GL.GL_LIGHTING);
			gl.glDisable(GL.GL_BLEND);
			gl.glEnable(GL.GL_COLOR_MATERIAL);
			material = new Material(new float[] { 0.4f, 0.4f, 0.4f, 1.0f },
					new float[] { 0.9f, 0.9f, 0.9f, 1.0f }, new float[] {
							0.9f, 0.9f, 0.9f, 1.0f }, 0.4f);
			material.ApplyToGL(gl);
		} else if (materialType == Enumerations.MaterialTypes.TRANSPARENT) {
			// With lighting off, the shape's own glColor is drawn as is; the blend function mixes
			// by source alpha, so alpha 0.5 gives half the new color plus half the color already
			// there. The material values set below take effect only once lighting is enabled
			// again.
			gl.glDisable(GL.GL_LIGHTING);
			gl.glEnable(GL.GL_BLEND);
			gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);

			material = new Material(new float[] { 0.0f, 0.0f, 0.0f, 1.0f },
					new float[] { 0.5f, 0.5f, 0.5f, 1.0f }, new float[] {
							0.7f, 0.7f, 0.7f, 1.0f }, 0.1f);
			material.ApplyToGL(gl);
		}

	}
}
