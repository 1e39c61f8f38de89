/*
 * Holds fixed settings for drawing and for loading LDraw library files, shared through one lazily
 * created instance. Every file path is built by appending to the static root directory.
 * partFolders maps each part category to a base folder plus a subfolder suffix.
 */
package com.galrinia.main;

import com.galrinia.enumerations.Enumerations;

import java.awt.Color;
import java.util.EnumMap;
import java.util.Map;

import org.apache.log4j.Logger;

public final class Configuration {

    private final Logger log;
    public final boolean keepLogs = false; // keep the log files
    public final float lineWidth = 2.0f;
    public final short defaultColorCode = 4;
    public final short defaultPartsBagColorCode = 0;
    public final Color bgColor = Color.WHITE;
    public static final String ldrawDir = "C:/LDraw/";
    public final String partsListFile = ldrawDir + "Parts.lst";
    public final String primitivesListFile = ldrawDir + "Primitives.lst";
    public final String colorFile = ldrawDir + "LDConfig.ldr";
    public final boolean enableLighting = true;
    public final boolean enableBFC = false;
    /**
     * Each array holds two entries: a base folder, then a subfolder suffix. An empty suffix stands
     * for the base folder itself, while SUB_PARTS pairs C:/LDraw/PARTS/ with S/.
     */
    public final Map<Enumerations.PartCategories, String[]> partFolders;
    public static final String projectFile = ldrawDir + "parts/2546p01.DAT";

    private static Configuration instance = null;

    /**
     * The null check and the construction share one lock on the class, so concurrent first calls
     * create only a single instance.
     */
    public static Configuration getInstance() {
        synchronized (Configuration.class) {
            if (instance == null) {
                instance = new Configuration();
            }
        }
        return instance;
    }

    private Configuration() {
        log = Logger.getLogger(this.getClass().getName());
        // EnumMap keeps its entries in the enum's declaration order and rejects null keys.
        partFolders = new EnumMap<>(Enumerations.PartCategories.class);
        partFolders.put(Enumerations.PartCategories.PARTS, new String[]{ldrawDir + "PARTS/", ""});
        partFolders.put(Enumerations.PartCategories.SUB_PARTS, new String[]{ldrawDir + "PARTS/", "S/"});
        partFolders.put(Enumerations.PartCategories.PRIMITIVES, new String[]{ldrawDir + "P/", ""});
        partFolders.put(Enumerations.PartCategories.HI_RES_PRIMITIVES, new String[]{ldrawDir + "P/", "48/"});
        partFolders.put(Enumerations.PartCategories.MODELS, new String[]{ldrawDir + "MODELS/", ""});// folder for model files
    }
}
