package com.galrinia.viewport;

import com.galrinia.enumerations.Enumerations;
import com.galrinia.geometry.Point3f;
import com.galrinia.geometry.Shape;
import com.galrinia.ldraw.Part;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.media.opengl.GL;

import org.apache.log4j.Logger;

/**
 * A scene is an object that is created from a Part. The scene will define the
 * lines width and wheter or not the BFC mode will be used in the underlying
 * renderer.
 * 
 */
public class Scene {

	private final Logger log = Logger.getLogger(this.getClass().getName());

	private boolean enableBFC;
	// Scene display list
	private int scene_dl;
	private Part part;
	private final float lineWidth;
	// Min and Max points
	private Point3f minPoint = new Point3f(Float.MAX_VALUE, Float.MAX_VALUE,
			Float.MAX_VALUE);
	private Point3f maxPoint = new Point3f(-Float.MAX_VALUE, -Float.MAX_VALUE,
			-Float.MAX_VALUE);
	private Point3f centroid = new Point3f(0.0f, 0.0f, 0.0f);

	private Map<Enumerations.MaterialTypes, ArrayList<Shape>> materials;

	public Scene(Part part, float lineWidth, boolean enableBFC) {
		materials = new HashMap<Enumerations.MaterialTypes, ArrayList<Shape>>();
		this.part = part;
		this.lineWidth = lineWidth;
		this.enableBFC = enableBFC;

		for (Enumerations.MaterialTypes materialType : Enumerations.MaterialTypes
				.values()) {
			// Every material type gets a list, even an empty one, so materials.get in createScene
			// never returns null.
			materials.put(materialType, new ArrayList<Shape>());
		}

		// With a null part the bounds keep their sentinel values until createScene recomputes
		// them.
		if (part != null) {
			// load shapes
			if (enableBFC) {
				part.addToListBFC(materials, part.getColorCode(), lineWidth, false);
			} else {
				part.addToList(materials, part.getColorCode(), lineWidth);
			}
			// calculate the centroid
			setCentroid();

		}
	}

	/**
	 * Tells wheter or not the BFC mode is set.
	 * 
	 * @return <code>true</code> if BFC mode is set. <code>false</code>
	 *         otherwise.
	 */
	public boolean getEnableBFC() {
		return enableBFC;
	}

	/**
	 * Gets the scene display list. This is the opengl handle that references
	 * the display list.
	 * 
	 * @return The scene display list.
	 */
	public int getScene_dl() {
		return scene_dl;
	}

	/**
	 * Gets the part embedded in this scene.
	 * 
	 * @return the part.
	 */
	public Part getPart() {
		return part;
	}

	/**
	 * Gets the line width.
	 * 
	 * @return The line width.
	 */
	public float getLineWidth() {
		return lineWidth;
	}

	/**
	 * Calculated centroid.
	 * 
	 * @return The centroid of the part.
	 */
	public Point3f getCentroid() {
		return centroid;
	}

	/**
	 * Gets the minimum point.
	 * 
	 * @return The minimum point.
	 */
	public Point3f getMinPoint() {
		return minPoint;
	}

	/**
	 * Gets the maximum point.
	 * 
	 * @return The maximum point.
	 */
	public Point3f getMaxPoint() {
		return maxPoint;
	}

	/**
	 * 
	 * Creates the scene and loads it to OpenGl display list using the given
	 * GL.
	 * 
	 * @param gl
	 *            The GL object.
	 */
	public void createScene(GL gl) {
		setCentroid();
		// A new list name is allocated on every call and stored in scene_dl.
		scene_dl = gl.glGenLists(1);
		gl.glNewList(scene_dl, GL.GL_COMPILE);
		// Recorded inside the list, so this width is applied every time the list is called.
		gl.glLineWidth(lineWidth);
		if (enableBFC) {
			// Painting each group with its correspondent material
			for (Enumerations.MaterialTypes materialType : Enumerations.MaterialTypes
					.values()) {
				Material.setMaterialBFC(materialType, gl);
				for (Shape shape : materials.get(materialType)) {
					shape.addToGLwithBFC(gl);
				}
			}
		} else {
			// Painting each group with its correspondent material
			for (Enumerations.MaterialTypes materialType : Enumerations.MaterialTypes
					.values()) {
				setMaterial(materialType, gl);
				for (Shape shape : materials.get(materialType)) {
					shape.addToGL(gl);
				}
			}

		}
		gl.glEndList();
	}

	/**
	 * Sets the material props using the given material type
	 * 
	 * @param materialType
	 *            Material type. E.g. Plastic.
	 * @param gl
	 *            The GL object.
	 */
	private void setMaterial(Enumerations.MaterialTypes materialType, GL gl) {
		Material material;
		// Blend state persists across groups, so opaque materials must disable what the
		// transparent group enabled.
		if (materialType == Enumerations.MaterialTypes.TRANSPARENT) {
			gl.glEnable(GL.GL_BLEND);
			gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
			gl.glEnable(GL.GL_COLOR_MATERIAL);
			material = new Material(new float[] { 0.0f, 0.0f, 0.0f, 1.0f },
					new float[] { 0.5f, 0.5f, 0.5f, 1.0f }, new float[] {
							0.7f, 0.7f, 0.7f, 1.0f }, 0.3f);
			material.ApplyToGL(gl);
		} else {
			gl.glDisable(GL.GL_BLEND);
			gl.glEnable(GL.GL_COLOR_MATERIAL);
			material = new Material(new float[] { 0.0f, 0.0f, 0.0f, 1.0f },
					new float[] { 0.5f, 0.5f, 0.5f, 1.0f }, new float[] {
							0.5f, 0.5f, 0.5f, 1.0f }, 0.3f);
			material.ApplyToGL(gl);
		}
	}

	/**
	 * Calculates the centroid point of the part.
	 */
	private void setCentroid() {
		// Start from opposite extremes so the first shape's coordinates replace both bounds. For
		// example, min starts at Float.MAX_VALUE, so any real x is lower.
		minPoint = new Point3f(Float.MAX_VALUE, Float.MAX_VALUE,
				Float.MAX_VALUE);
		maxPoint = new Point3f(-Float.MAX_VALUE, -Float.MAX_VALUE,
				-Float.MAX_VALUE);
		if (part != null && !part.getShapes().isEmpty()) {
			for (Shape shape : part.getShapes()) {
				// The loop depends on getCentroid updating minPoint and maxPoint in place. Only
				// the last returned point is kept, and its x, y and z are overwritten below.
				centroid = shape.getCentroid(minPoint, maxPoint);
			}
			// Calculating centroid (midpoint between min and max in x, y and z)
			centroid.x = maxPoint.x - (maxPoint.x - minPoint.x) / 2;
			centroid.y = maxPoint.y - (maxPoint.y - minPoint.y) / 2;
			centroid.z = maxPoint.z - (maxPoint.z - minPoint.z) / 2;
		} else {
			// An empty or missing part gets zeros, so callers never see the sentinel extremes.
			this.centroid = new Point3f(0.0f, 0.0f, 0.0f);
			this.minPoint = new Point3f(0.0f, 0.0f, 0.0f);
			this.maxPoint = new Point3f(0.0f, 0.0f, 0.0f);
		}
	}
}
