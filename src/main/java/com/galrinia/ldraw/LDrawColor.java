/*
 * Holds a named color's fill, edge, luminance and material type, and derives a highlight color
 * from the fill at construction; copy goes back through the constructor, so the highlight is
 * rebuilt the same way.
 */
package com.galrinia.ldraw;

import com.galrinia.enumerations.Enumerations;
import com.galrinia.model.Color4b;

public class LDrawColor {

    public final String name;
    public final Color4b fillColor;
    public final Color4b edgeColor;
    public final Color4b selectedColor;
    public final byte luminance;
    public final Enumerations.MaterialTypes materialType;

    public LDrawColor(String name, Color4b fillColor, Color4b edgeColor, byte luminance, Enumerations.MaterialTypes materialType) {
        // A null name throws NullPointerException here.
        this.name = name.toUpperCase();
        this.fillColor = fillColor;
        this.edgeColor = edgeColor;
        this.luminance = luminance;
        this.materialType = materialType;
        // Positive channels drop by 100 and the rest rise by 100, so 120 becomes 20 and 0 becomes
        // 100; the byte cast wraps any result outside byte range.
        byte red,green,blue;
        if(fillColor.red>0)
            red = (byte)(fillColor.red-100);
        else
            red = (byte)(fillColor.red+100);

        if(fillColor.green>0)
            green = (byte)(fillColor.green-100);
        else
            green = (byte)(fillColor.green+100);

        if(fillColor.blue>0)
            blue = (byte)(fillColor.blue-100);
        else
            blue = (byte)(fillColor.blue+100);

        // Alpha is fixed at 127 whatever the fill's alpha is.
        this.selectedColor = new Color4b(red, green, blue, (byte)127);
    }

    public LDrawColor copy(){
        // The copy shares these Color4b references with this instance.
        return new LDrawColor(this.name, this.fillColor, this.edgeColor, this.luminance, this.materialType);
    }

    @Override
    public String toString() {
        StringBuilder strBuffer = new StringBuilder();
        strBuffer.append(" name: ").append(name)
                .append(" fillColor: ").append(fillColor)
                .append(" edgeColor: ").append(edgeColor)
                .append(" selectedColor: ").append(selectedColor)
                .append(" luminance: ").append(luminance);
        return strBuffer.toString();
    }
}
