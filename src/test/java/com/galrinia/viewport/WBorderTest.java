/*
 * Paints a WBorder in red on a black 40 by 30 image, then checks one pixel on each edge, the
 * untouched centre, and the left inset.
 */
package com.galrinia.viewport;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/**
 * WBorder paints a rounded line around the component in its colour and leaves the inside alone.
 */
class WBorderTest {

    @Test
    void theBorderIsPaintedAroundTheComponent() {
        WBorder border = new WBorder(2, 3, 4, 5);
        border.setBorderColor(Color.RED);
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        border.paintBorder(new JPanel(), g, 0, 0, 40, 30);
        g.dispose();
        // A new TYPE_INT_RGB image starts black, so a black centre shows the border painted only
        // near the edges.
        assertEquals(Color.RED.getRGB(), img.getRGB(20, 0));
        assertEquals(Color.RED.getRGB(), img.getRGB(0, 15));
        assertEquals(Color.RED.getRGB(), img.getRGB(39, 15));
        assertEquals(Color.RED.getRGB(), img.getRGB(20, 28));
        assertEquals(Color.BLACK.getRGB(), img.getRGB(20, 15));
        // The second constructor argument, 3, comes back as the left inset.
        assertEquals(3, border.getBorderInsets(new JPanel()).left);
    }
}
