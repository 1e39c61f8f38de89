/*
 * Builds a Scene from GB100.DAT after the colour table is read and checks its extent and centroid.
 * The extent reaches y -20 only through the part's sub-part, and the centroid's y, -6, is the
 * middle of -20..8.
 */
package com.galrinia.viewport;

import static org.junit.jupiter.api.Assertions.*;

import com.galrinia.ldraw.ColorLibrary;
import com.galrinia.ldraw.PartsLibrary;

import org.junit.jupiter.api.Test;

/**
 * A Scene made from a part finds the part's extent and centroid through its sub-parts.
 */
class SceneTest {

    @Test
    void aSceneFindsThePartsExtentAndCentroid() {
        ColorLibrary.getInstance().readLDConfig();
        Scene scene = new Scene(PartsLibrary.getInstance().getPart("GB100.DAT"), 2f, true);
        assertArrayEquals(new float[] { -10, -20, -10, 10, 8, 10, 0, -6, 0 }, new float[] {
                scene.getMinPoint().x, scene.getMinPoint().y, scene.getMinPoint().z,
                scene.getMaxPoint().x, scene.getMaxPoint().y, scene.getMaxPoint().z,
                scene.getCentroid().x, scene.getCentroid().y, scene.getCentroid().z }, 1e-4f);
    }
}
