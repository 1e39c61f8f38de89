/*
 * Loads the LDraw colour definitions from the file named by the configuration into a map keyed by
 * colour code, and looks colours up by code. Each "0 !COLOUR" line becomes an LDrawColor holding
 * fill and edge colours, luminance and a material type. readLDConfig must run before getColor can
 * find anything, and a shared instance comes from getInstance.
 */
package com.galrinia.ldraw;

import com.galrinia.enumerations.Enumerations;
import com.galrinia.main.Configuration;
import com.galrinia.model.Color4b;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.apache.log4j.Logger;

public final class ColorLibrary {

    private final Logger log;
    /**
     * Filled only by readLDConfig; a later line with the same code replaces the earlier entry.
     */
    public Map<Short, LDrawColor> colors = new HashMap<Short, LDrawColor>();
    private static ColorLibrary instance = null;

    /**
     * Creates the shared instance lazily under a class lock, but the public constructor still lets
     * callers make separate, empty libraries.
     */
    public static ColorLibrary getInstance() {
        synchronized (ColorLibrary.class) {
            if (instance == null) {
                instance = new ColorLibrary();
            }
        }
        return instance;
    }

    public ColorLibrary() {
        log = Logger.getLogger(getClass().getName());
    }

    /**
     * Only a missing file is caught and logged; a malformed number on a colour line throws out of
     * the method and leaves the remaining lines unread.
     */
    public void readLDConfig() {
        try {
            Scanner s = new Scanner(new BufferedReader(new FileReader(Configuration.getInstance().colorFile)));
            while (s.hasNextLine()) {
                String line = s.nextLine().trim();
                // Splitting on single spaces leaves empty tokens for runs of spaces, so the loop
                // below packs the non-empty ones into t and counts them in ndx.
                String[] tokens = line.split(" ");
                String[] t = new String[tokens.length];
                int ndx = 0;
                for (int i = 0; i < tokens.length; i++) {
                    if (!tokens[i].equals("")) {
                        t[ndx] = tokens[i];
                        ndx++;
                    }
                }

                // Fields are taken by position: t[2] is the name, t[4] the code, t[6] the fill hex
                // and t[8] the edge hex, each hex value with a leading "#".
                if (t.length >= 9 && t[0].equals("0") && t[1].equals("!COLOUR")) {
                    Enumerations.MaterialTypes materialType = Enumerations.MaterialTypes.PLASTIC;
                    // edge color
                    byte r, g, b, a;
                    Color4b edgeColor = null;
                    if (t[8].startsWith("#")) {
                        int eColor = Integer.valueOf(t[8].substring(1), 16);
                        // Each 0 to 255 channel is shifted down by 128 to fit a signed byte, so
                        // 0xFF becomes 127 and 0x00 becomes -128.
                        r = (byte) (((eColor >> 16) & 0xFF) - 128);
                        g = (byte) (((eColor >> 8) & 0xFF) - 128);
                        b = (byte) ((eColor & 0xFF) - 128);
                        edgeColor = new Color4b(r, g, b, (byte) 127);
                    } else { // no edge color given: black
                        edgeColor = new Color4b((byte) (-128), (byte) (-128), (byte) (-128), (byte) 127);
                    }
                    // color
                    int eColor = Integer.valueOf(t[6].substring(1), 16);
                    r = (byte) (((eColor >> 16) & 0xFF) - 128);
                    g = (byte) (((eColor >> 8) & 0xFF) - 128);
                    b = (byte) ((eColor & 0xFF) - 128);
                    Color4b fillColor = new Color4b(r, g, b, (byte) 127);
                    byte luminance = 0;

                    // Optional keywords follow the edge colour; if several material keywords
                    // appear, the last one wins.
                    for (int i = 9; i < ndx; i++) {
                        if (ndx >= i + 1) {
                            if (t[i].equalsIgnoreCase("ALPHA")) {
                                a = Integer.valueOf(t[i + 1]).byteValue();
                                fillColor = new Color4b(r, g, b, (byte) (a - 128));
                            }
                            if (t[i].equalsIgnoreCase("LUMINANCE")) {
                                luminance = Byte.valueOf(t[i + 1]);
                                materialType = Enumerations.MaterialTypes.LUMINANT;
                            }
                            if (t[i].equalsIgnoreCase("RUBBER")) {
                                materialType = Enumerations.MaterialTypes.RUBBER;
                            }
                            if (t[i].equalsIgnoreCase("METAL")) {
                                materialType = Enumerations.MaterialTypes.METAL;
                            }
                            if (t[i].equalsIgnoreCase("PEARLESCENT")) {
                                materialType = Enumerations.MaterialTypes.PEARLESCENT;
                            }
                            if (t[i].equalsIgnoreCase("CHROME")) {
                                materialType = Enumerations.MaterialTypes.CHROME;
                            }
                        }
                    }
                    // Opaque colours keep the default alpha of 127, so only an ALPHA keyword can
                    // push a colour below 120 and make it TRANSPARENT, overriding any material
                    // keyword.
                    if (fillColor.alpha < 120) {
                        materialType = Enumerations.MaterialTypes.TRANSPARENT;
                    }
                    colors.put(Short.valueOf(t[4]), new LDrawColor(t[2], fillColor, edgeColor, luminance, materialType));
                }
            }
            s.close();
        } catch (FileNotFoundException ex) {
            log.error("error " + ex);
        }
    }

    /**
     * Falls back to the first colour named WHITE in map iteration order, and returns null when
     * nothing matches or nothing has been loaded.
     */
    public LDrawColor getColor(short code) {
        if (colors.containsKey(Short.valueOf(code))) {
            return colors.get(Short.valueOf(code));
        } else {
            for (Short key : colors.keySet()) {
                if (colors.get(key).name.equalsIgnoreCase("WHITE")) {
                    return colors.get(key);
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder strBuffer = new StringBuilder();
        for (Short key : colors.keySet()) {
            // No separator is added between entries, so they run together in the output.
            strBuffer.append("ColorCode: ").append(key).append(colors.get(key).toString());
        }
        return strBuffer.toString();
    }
}
