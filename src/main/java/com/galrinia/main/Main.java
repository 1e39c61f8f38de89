package com.galrinia.main;

import com.galrinia.ldraw.ColorLibrary;
import com.galrinia.ldraw.PartsLibrary;

/**
 * Starts the program: the logging, the colors and the parts library, then the desktop.
 */
public class Main {

    public static void main(String[] args) {
        LoggingUtils.setupLog4j("galrinia.log");

        // The desktop builds the color tabs and the parts trees from the libraries
        ColorLibrary.getInstance().readLDConfig();
        PartsLibrary.getInstance().readPartFiles();

        Desktop desktop = Desktop.getInstance();
        desktop.setVisible(true);
        desktop.postInit();
    }
}
