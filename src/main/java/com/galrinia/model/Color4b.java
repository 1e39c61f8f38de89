package com.galrinia.model;

/**
 * A color of four bytes; each byte holds its 0-255 value less 128.
 */
public class Color4b {

    public final byte red;
    public final byte green;
    public final byte blue;
    public final byte alpha;

    public Color4b(byte red, byte green, byte blue, byte alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    @Override
    public String toString() {
        return (red + 128) + " " + (green + 128) + " " + (blue + 128) + " " + (alpha + 128);
    }
}
