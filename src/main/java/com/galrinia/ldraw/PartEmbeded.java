package com.galrinia.ldraw;

import com.galrinia.enumerations.Enumerations;
import com.galrinia.geometry.Matrix4f;
import com.galrinia.geometry.Point3f;
import com.galrinia.geometry.Shape;

import javax.media.opengl.GL;

/**
 * A part placed inside another part or a project: the LDraw line type 1
 * "1 colour x y z a b c d e f g h i file".
 */
public class PartEmbeded extends Shape
{
    public final String fileName;
    public final Matrix4f orientation;
    public final boolean BFCflag;

    public PartEmbeded(String fileName, Matrix4f orientation, short colorCode, boolean BFCflag, boolean isSelected)
    {
        this.fileName = fileName;
        this.orientation = orientation;
        this.colorCode = colorCode;
        this.BFCflag = BFCflag;
        this.isSelected = isSelected;
    }

    /**
     * Creates an embedded part from a line of type 1
     * @param line the line "1 colour x y z a b c d e f g h i file"
     * @param BFCflag set by a "0 BFC INVERTNEXT" before the line
     * @return PartEmbeded
     */
    public static PartEmbeded from_Line(String line, boolean BFCflag)
    {
        String[] tokens = line.trim().split(" ");
        String[] t = new String[tokens.length];
        int ndx = 0;
        for (int i = 0; i < tokens.length; i++)
        {
            if (!tokens[i].equals(""))
            {
                t[ndx] = tokens[i];
                ndx++;
            }
        }
        // x' = a*u + b*v + c*w + x, y' = d*u + e*v + f*w + y, z' = g*u + h*v + i*w + z
        Matrix4f orientation = Matrix4f.identityMatrix();
        float[] m = orientation.getMatrix();
        for (int row = 0; row < 3; row++)
        {
            m[12 + row] = Float.parseFloat(t[2 + row]);
            for (int col = 0; col < 3; col++)
            {
                m[col * 4 + row] = Float.parseFloat(t[5 + row * 3 + col]);
            }
        }
        // the file name is the rest of the line, it may hold spaces
        StringBuilder fileName = new StringBuilder(t[14]);
        for (int i = 15; i < ndx; i++)
        {
            fileName.append(" ").append(t[i]);
        }
        return new PartEmbeded(fileName.toString(), orientation, Short.parseShort(t[1]), BFCflag, false);
    }

    @Override
    public void getBoundingBox(Matrix4f parent, Point3f minPoint, Point3f maxPoint)
    {
        PartsLibrary.getInstance().getPart(fileName).getBoundingBox(orientation.times(parent), minPoint, maxPoint);
    }

    /* Draws the part at its placement in its own color, in every material */
    @Override
    public void addToGL(GL gl)
    {
        gl.glPushMatrix();
        gl.glMultMatrixf(orientation.getMatrix(), 0);
        for (Enumerations.MaterialTypes materialType : Enumerations.MaterialTypes.values())
        {
            PartsLibrary.getInstance().getPart(fileName).addToGL(gl, colorCode, materialType);
        }
        gl.glPopMatrix();
    }

    @Override
    public void addToGLwithBFC(GL gl)
    {
        gl.glPushMatrix();
        gl.glMultMatrixf(orientation.getMatrix(), 0);
        for (Enumerations.MaterialTypes materialType : Enumerations.MaterialTypes.values())
        {
            PartsLibrary.getInstance().getPart(fileName).addToGLwithBFC(gl, colorCode, materialType, BFCflag);
        }
        gl.glPopMatrix();
    }
}
