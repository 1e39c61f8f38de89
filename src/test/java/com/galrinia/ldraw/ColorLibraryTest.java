/*
 * Loads the colour table through the shared ColorLibrary and checks, code by code, what
 * readLDConfig leaves in each LDrawColor: name, material, fill and edge colours, and luminance.
 * Any code not in the table must come back as the white entry.
 */
package com.galrinia.ldraw;

import static org.junit.jupiter.api.Assertions.*;

import com.galrinia.enumerations.Enumerations.MaterialTypes;

import org.junit.jupiter.api.Test;

/**
 * readLDConfig: the colours, their materials and transparency.
 */
class ColorLibraryTest {

    @Test
    void readLDConfigSetsTheMaterialsAndTheTransparency() {
        ColorLibrary lib = ColorLibrary.getInstance();
        lib.readLDConfig();

        LDrawColor red = lib.getColor((short) 4);
        assertEquals("RED", red.name);
        assertEquals(MaterialTypes.PLASTIC, red.materialType);
        // The colours print as red, green, blue and alpha on a 0..255 scale, separated by spaces.
        assertEquals("192 16 16 255", red.fillColor.toString());
        assertEquals("32 32 32 255", red.edgeColor.toString());

        LDrawColor trans = lib.getColor((short) 33);
        assertEquals(MaterialTypes.TRANSPARENT, trans.materialType);
        // The test reads the stored alpha by adding 128 to it, so 110 means a stored -18, and full
        // opacity, 255, means a stored 127.
        assertEquals(110, trans.fillColor.alpha + 128);

        LDrawColor glow = lib.getColor((short) 42);
        assertEquals(MaterialTypes.LUMINANT, glow.materialType);
        assertEquals(20, glow.luminance);
        assertEquals(250, glow.fillColor.alpha + 128);
        // the luminance follows its keyword, with or without an alpha before it
        LDrawColor orange = lib.getColor((short) 43);
        assertEquals(MaterialTypes.LUMINANT, orange.materialType);
        assertEquals(15, orange.luminance);
        assertEquals(255, orange.fillColor.alpha + 128);

        assertEquals(MaterialTypes.RUBBER, lib.getColor((short) 75).materialType);
        assertEquals(MaterialTypes.METAL, lib.getColor((short) 80).materialType);
        assertEquals(MaterialTypes.PEARLESCENT, lib.getColor((short) 90).materialType);
        assertEquals(MaterialTypes.CHROME, lib.getColor((short) 95).materialType);

        // an unknown code falls back to white
        assertEquals("WHITE", lib.getColor((short) 999).name);
    }
}
