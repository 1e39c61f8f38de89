/*
 * Loads a part file in LDraw format into a list of shapes, then walks that list to compute bounds,
 * hit-test, draw with OpenGL or sort shapes into per-material lists. Type-1 lines become
 * references to sub-parts and are not expanded at load time. Each traversal instead looks a
 * sub-part up by file name in the shared parts library and recurses, combining the sub-part's
 * orientation with the current one. Color code 16 means the parent's color, and the BFC meta lines
 * set the winding flags that the loaded shapes carry.
 */
package com.galrinia.ldraw;

import com.galrinia.enumerations.Enumerations;
import com.galrinia.geometry.Line;
import com.galrinia.geometry.Matrix4f;
import com.galrinia.geometry.Point3f;
import com.galrinia.geometry.Quadrilateral;
import com.galrinia.geometry.Shape;
import com.galrinia.geometry.Triangle;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Map;
import java.util.Scanner;

import javax.media.opengl.GL;

import org.apache.log4j.Logger;

public class Part extends Shape
{
    private final static Logger log = Logger.getLogger(Part.class);

    /**
     * Library used at traversal time to turn a sub-part's file name into its loaded Part; every
     * recursive method below depends on it.
     */
    private final PartsLibrary partsLib = PartsLibrary.getInstance();

    public final String fileName;
    public final String description;
    public final ArrayList<Shape> shapes;

    /**
     * Stores the given list itself, so later changes to that list show up in this part.
     */
    public Part(String fileName, String description, ArrayList<Shape> shapes) 
    {
        super();

        this.fileName = fileName;
        this.description = description;
        this.shapes = shapes;
    }

    /**
     * Creates a part by reading a file in LDraw format
     * @param filePath path of the file to read
     * @param fileName name given to the created part
     * @param defaultColorCode
     * @return newly created part; it has no shapes if the file is not found
     */
    public static Part from_File(String filePath, String fileName, int defaultColorCode)
    {
        // Stays empty if the file cannot be opened, so a missing file yields a part with no
        // description and no shapes.
        String description = "";
        ArrayList<Shape> shapes = new ArrayList<>();
        // Set by an INVERTNEXT line and used by the next type-1 line only; line, triangle and quad
        // lines ignore it.
        boolean BFCFlag = false;
        // Only CERTIFY CW makes later lines, triangles and quads get true; NONE and CCW both give
        // false.
        Enumerations.BFCTypes bfc = Enumerations.BFCTypes.NONE;

        try
        {
            Scanner s = new Scanner(new BufferedReader(new FileReader(filePath)));

            {
                if (s.hasNextLine())
                {
                    // The first line is always taken as the description, whatever its content, and
                    // is never parsed as a shape.
                    description = s.nextLine();
                }
            }

            while (s.hasNextLine())
            {
                String line = s.nextLine();
                
                if (line.equals("0 BFC CERTIFY CW"))
                {
                    bfc = Enumerations.BFCTypes.CW;
                }
                else if (line.equals("0 BFC CERTIFY CCW"))
                {
                    bfc = Enumerations.BFCTypes.CCW;
                }
                
                if (line.equals("0 BFC INVERTNEXT"))
                {
                    // The flag stays set across any lines that follow until a type-1 line consumes
                    // it.
                    BFCFlag = true;
                }

                line = line.replace("\t", " ");
                // Tabs become spaces first so that split sees one kind of separator; runs of
                // spaces still leave empty tokens.
                String[] tokens = line.trim().split(" ");
                // Same length as tokens, so any slots past the compacted tokens stay null.
                String[] t = new String[tokens.length];
                int ndx = 0;
                // Packs the non-empty tokens to the front, so t[0] is the first real token even
                // with leading or doubled spaces, e.g. "1  16 ..." gives t[0] = "1".
                for (int j = 0; j < tokens.length; j++)
                {
                    if (!tokens[j].equals(""))
                    {
                        t[ndx] = tokens[j];
                        ndx++;
                    }
                }
                if (t.length>1){
                    // embedded part
                    if (t[0].equals("1"))
                    {
                        try
                        { 
                            // Passes the whole normalized line, not the tokens; the sub-part is
                            // stored as a reference and not loaded here.
                            shapes.add(PartEmbeded.from_Line(line, BFCFlag));
                        }
                        catch (Exception ex)
                        {  
                            // A malformed line is logged and skipped, and loading goes on with the
                            // next line.
                            log.error("Bad file format for file " + filePath + " from this line " + line +  " cause: " + ex);
                        }

                        // Cleared even when parsing failed, so INVERTNEXT never carries past the
                        // next type-1 line.
                        BFCFlag = false;
                    }

                    // Lines
                    else if (t[0].equals("2"))
                    {
                        try
                        { 
                            shapes.add(Line.from_Line(line,bfc == Enumerations.BFCTypes.CW));
                        }
                        catch (Exception ex)
                        {  
                            log.error("Bad file format for file " + filePath + " from this line " + line +  " cause: " + ex);
                        }
                    }

                    // Triangle
                    else if (t[0].equals("3"))
                    {
                        try
                        { 
                            shapes.add(Triangle.from_Line(line,bfc == Enumerations.BFCTypes.CW));
                        }
                        catch (Exception ex)
                        {  
                            log.error("Bad file format for file " + filePath + " from this line " + line +  " cause: " + ex);
                        }
                    }

                    // Quadrilaterals
                    else if(t[0].equals("4"))
                    {
                        try
                        { 
                            shapes.add(Quadrilateral.from_Line(line,bfc == Enumerations.BFCTypes.CW));
                        }
                        catch (Exception ex)
                        {  
                            log.error("Bad file format for file " + filePath + " from this line " + line +  " cause: " + ex);
                        }
                    }
                    
                    else if(t[0].equals("5"))
                    {
                    }
                }
            }
            s.close();
        }
        catch (FileNotFoundException ex)
        {
            log.error("error: part: " + filePath + " reason " + ex);
        }

     
        
        // strip the zero from the description start "0 Description"
        if(description.length() > 2 && description.charAt(0) == '0' ){
            // Drops the leading "0 " of the comment line, e.g. "0 Brick 2 x 4" becomes "Brick 2 x
            // 4"; shorter or non-'0' descriptions are kept whole.
            description = description.substring(2);
        }
        
        return new Part(fileName, description, shapes);
    }

    @Override
    public void getBoundingBox(Matrix4f orientation, Point3f minPoint, Point3f maxPoint)
    {
        for (Shape shape : shapes)
        {
            if (shape instanceof PartEmbeded)
            {
                PartEmbeded p = (PartEmbeded)shape;
                Part part = partsLib.getPart(p.fileName);
                // The sub-part's own orientation is combined with the current one, so its points
                // are bounded where they are placed; minPoint and maxPoint accumulate across all
                // shapes.
                part.getBoundingBox( p.orientation.times(orientation), minPoint, maxPoint); 
            }
            else
            {
                shape.getBoundingBox(orientation, minPoint, maxPoint);
            }
        }
    }
    
    @Override
    public boolean contains(Matrix4f orientation, Point3f line, Enumerations.ViewAngleModes viewAngle)
    {
        for (Shape shape : shapes)
        {
            if (shape instanceof PartEmbeded)
            {
                PartEmbeded p = (PartEmbeded)shape;
                Part part = partsLib.getPart(p.fileName);
                // Returns on the first shape that is hit, so later shapes are not tested.
                if(part.contains(p.orientation.times(orientation), line, viewAngle))
                {    
                    return true;
                }
            }
            else if (shape.contains(orientation, line, viewAngle)) 
            {        
                return true;
            }
        }
        return false;
    }

    @Override
    public void addToGL(GL gl, short requestedColorCode, Enumerations.MaterialTypes materialType)
    {
        for (Shape shape : shapes)
        {
            if (shape instanceof PartEmbeded)
            {
                PartEmbeded p = (PartEmbeded) shape;

                // Push and pop keep the sub-part's transform from affecting its siblings and the
                // caller's later drawing.
                gl.glPushMatrix();
                gl.glMultMatrixf(p.orientation.getMatrix(), 0);

                // color code 16 means the color requested by the parent
                if (p.getColorCode() == 16)
                {
                    // Code 16 means the sub-part takes the color the caller asked for, e.g. parent
                    // color 4 draws it in 4; any other code overrides the inherited one.
                    partsLib.getPart(p.fileName).addToGL(gl, requestedColorCode, materialType);
                }
                else
                {
                    partsLib.getPart(p.fileName).addToGL(gl, p.getColorCode(), materialType);
                }
                
                gl.glPopMatrix();
            }
            else
            {
                shape.addToGL(gl, requestedColorCode, materialType);
            }
        }
    }
    
    // an embedded part with its BFC flag set inverts the winding for its shapes
    @Override
    public void addToGLwithBFC(GL gl, short requestedColorCode, Enumerations.MaterialTypes materialType, boolean BFCflag)
    {
        for (Shape shape : shapes)
        {
            // Reset from the parameter on each shape, so one sub-part's inversion does not leak
            // into the shapes after it.
            boolean localBFC = BFCflag;
            if (shape instanceof PartEmbeded)
            {
                PartEmbeded p = (PartEmbeded) shape;

                gl.glPushMatrix();
                gl.glMultMatrixf(p.orientation.getMatrix(), 0);

                if (p.BFCflag)
                {
                    // Each flagged level flips the winding, so two nested inversions cancel out.
                    localBFC = !localBFC;
                }
                
                if (p.getColorCode() == 16)
                {
                    partsLib.getPart(p.fileName).addToGLwithBFC(gl, requestedColorCode, materialType, localBFC);
                }
                else
                {
                    partsLib.getPart(p.fileName).addToGLwithBFC(gl, p.getColorCode(), materialType, localBFC);
                }
                
                gl.glPopMatrix();
            }
            else
            {
                shape.addToGLwithBFC(gl, requestedColorCode, materialType, localBFC);
            }
        }
    }


    public ArrayList<Shape> getShapes()
    {
        // Returns the live list, not a copy.
        return shapes;
    }

    /**
     * Puts the shapes of the part into the list of the material of their color;
     * color code 16 stands for the given color. Sub-parts keep their placement.
     */
    public void addToList(Map<Enumerations.MaterialTypes, ArrayList<Shape>> materials, short colorCode, float lineWidth)
    {
        // Starts with no inversion, the same as a top-level part.
        addToListBFC(materials, colorCode, lineWidth, false);
    }

    /**
     * Puts the shapes of the part into the list of the material of their color;
     * a sub-part with its BFC flag set inverts the given flag.
     */
    public void addToListBFC(Map<Enumerations.MaterialTypes, ArrayList<Shape>> materials, short colorCode, float lineWidth, boolean BFCflag)
    {
        for (Shape shape : shapes)
        {
            // Resolves inheritance: with colorCode 4, a shape coded 16 is listed as 4 and one
            // coded 1 stays 1.
            short shapeColorCode = (shape.getColorCode() == 16) ? colorCode : shape.getColorCode();
            Shape listed;
            if (shape instanceof PartEmbeded)
            {
                PartEmbeded p = (PartEmbeded) shape;
                // Sub-parts are listed as new references with their placement, and the != acts as
                // XOR: a flagged sub-part under a flagged call gets false.
                listed = new PartEmbeded(p.fileName, p.orientation, shapeColorCode, p.BFCflag != BFCflag, p.getIsSelected());
            }
            else
            {
                // Other shapes are copied before recoloring so the loaded part keeps its own color
                // codes.
                listed = shape.copy();
                listed.setColorCode(shapeColorCode);
            }
            // The map must already hold a list for every material type that a resolved color can
            // map to.
            materials.get(ColorLibrary.getInstance().getColor(shapeColorCode).materialType).add(listed);
        }
    }
    
    @Override
    public String toString()
    {
        StringBuilder strBuffer = new StringBuilder();

        // Output begins with a newline, then one labeled line per field followed by the superclass
        // text and each shape's own text.
        strBuffer.append("\n").append("shapeType ").append("Part").append("\n");
        strBuffer.append("fileName ").append(fileName).append("\n");
        strBuffer.append("description ").append(description).append("\n");
        strBuffer.append(super.toString()).append("\n");
        
        for(Shape shape : shapes)
        {
            strBuffer.append(shape.toString()).append("\n");
        }

        return strBuffer.toString();
    }
}
