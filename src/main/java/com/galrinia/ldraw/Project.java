/*
 * Loads a text model in LDraw format into an ordered list of shapes, then answers bounding-box,
 * picking and OpenGL drawing queries over that list. from_File takes the first line as the
 * description, reads name, author and BFC certification from meta lines, and turns type 1 to 4
 * lines into embedded parts, lines, triangles and quadrilaterals; it logs and skips lines that
 * fail to parse. An embedded part holds only a file name, orientation and color, so every query
 * looks up that part in the shared PartsLibrary and applies the orientation. getBoundingBox must
 * run before the min, max and centroid getters return computed values.
 */
package com.galrinia.ldraw;

import com.galrinia.enumerations.Enumerations;
import com.galrinia.geometry.Line;
import com.galrinia.geometry.Matrix4f;
import com.galrinia.geometry.Point3f;
import com.galrinia.geometry.Quadrilateral;
import com.galrinia.geometry.Shape;
import com.galrinia.geometry.Triangle;
import com.galrinia.main.Configuration;
import com.galrinia.model.ModelObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.media.opengl.GL;

public class Project extends ModelObject {

    private final Configuration config = Configuration.getInstance();
    private final PartsLibrary partsLib = PartsLibrary.getInstance();
    private String name = "";
    private String author = "";
    private boolean BFCflag = false; // BFC invert flag given to parts added through addPart
    private Enumerations.BFCTypes bfc = Enumerations.BFCTypes.NONE;
    private String description = "";
    /**
     * Shapes are kept in file order, and drawing follows that order.
     */
    private List<Shape> shapes = new ArrayList();
    /**
     * Both extremes stay null until getBoundingBox runs.
     */
    private Point3f minPoint;
    private Point3f maxPoint;
    private Point3f centroid = new Point3f(0, 0, 0);

    public Project(String fileName) {
        super(fileName);
    }

    /**
     * from_File builds the project from the file's bare name, without its directory, and copy
     * passes this same value back to the constructor.
     */
    public String getFileName() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public boolean getBFCflag() {
        return BFCflag;
    }

    public Enumerations.BFCTypes getBFCType() {
        return bfc;
    }

    public Point3f getCentroid() {
        return centroid;
    }

    public Point3f getMinPoint() {
        return minPoint;
    }

    public Point3f getMaxPoint() {
        return maxPoint;
    }

    public List<Shape> getShapes() {
        return shapes;
    }

    public static Project from_File(File filePath, short defaultColorCode) {
        // Local INVERTNEXT state, separate from the BFCflag field: it stays set across any
        // non-part lines and is consumed by the next type 1 line.
        boolean BFCFlag = false;
        Project project = new Project(filePath.getName());
        try {
            Scanner s = new Scanner(new BufferedReader(new FileReader(filePath)));
            if (s.hasNextLine()) {
                // The first line is taken only as the description and is never parsed as a shape.
                project.description = s.nextLine();
            }
            while (s.hasNextLine()) {
                String line = s.nextLine();

                // contains() matches anywhere in the line, and a later match overwrites an earlier
                // one; the prefix is stripped after the loop.
                if (line.contains("0 Name")) {
                    project.name = line;
                } else if (line.contains("0 Author")) {
                    project.author = line;
                    // set bfc type accordingly
                } else if (line.equals("0 BFC CERTIFY CW")) {
                    project.bfc = Enumerations.BFCTypes.CW;
                } else if (line.equals("0 BFC CERTIFY CCW")) {
                    project.bfc = Enumerations.BFCTypes.CCW;
                }

                // This is a separate if, so the INVERTNEXT line still reaches tokenizing, where
                // its leading "0" adds no shape.
                if (line.equals("0 BFC INVERTNEXT")) {
                    BFCFlag = true;
                }

                // Splitting on a single space leaves empty tokens for runs of spaces, so the loop
                // packs the non-empty ones into t. For example, "3  16" splits to ["3","","16"]
                // and gives t = ["3","16",null].
                String[] tokens = line.trim().split(" ");
                String t[] = new String[tokens.length];
                int ndx = 0;
                for (int j = 0; j < tokens.length; j++) {
                    if (tokens[j].equals("")) {
                        continue;
                    }
                    t[ndx] = tokens[j];
                    ndx++;
                }
                // t has the same length as tokens, so this tests the raw split count. A blank line
                // splits to [""] with length 1 and is skipped.
                if (t.length > 1) {
                    if (t[0].equals("1")) {  // sub-part
                        try {
                            // The parser receives the whole raw line, not the packed tokens.
                            project.shapes.add(PartEmbeded.from_Line(line, BFCFlag));
                        } catch (Exception ex) {
                            project.log.error("Bad file format for file " + filePath + " from this line " + line + " cause: " + ex);
                        }
                        // Reset even when parsing failed, so a failed line still uses up the
                        // INVERTNEXT.
                        BFCFlag = false;
                    } else if (t[0].equals("2")) {
                        try {
                            // Only CW certification passes true; NONE and CCW both pass false. The
                            // value in force when the line is read applies, so a certification
                            // line that comes later does not affect earlier shapes.
                            project.shapes.add(Line.from_Line(line, project.bfc == Enumerations.BFCTypes.CW));
                        } catch (Exception ex) {
                            project.log.error("Bad file format for file " + filePath + " from this line " + line + " cause: " + ex);
                        }
                    } else if (t[0].equals("3")) {
                        try {
                            project.shapes.add(Triangle.from_Line(line, project.bfc == Enumerations.BFCTypes.CW));
                        } catch (Exception ex) {
                            project.log.error("Bad file format for file " + filePath + " from this line " + line + " cause: " + ex);
                        }
                    } else if (t[0].equals("4")) {
                        try {
                            project.shapes.add(Quadrilateral.from_Line(line, project.bfc == Enumerations.BFCTypes.CW));
                        } catch (Exception ex) {
                            project.log.error("Bad file format for file " + filePath + " from this line " + line + " cause: " + ex);
                        }
                    } else if (t[0].equals("5")) {
                        // optional lines are not handled
                    }
                }
            }
            s.close();
        } catch (FileNotFoundException ex) {
            project.log.error("error: project: " + filePath + " reason " + ex);
        }

        // Drops the leading "0 " of a comment line, so "0 Car model" becomes "Car model".
        if (project.description.length() > 2 && project.description.charAt(0) == '0') {
            project.description = project.description.substring(2);
        }

        // Removes the seven characters of "0 Name:", so "0 Name: car.ldr" becomes "car.ldr".
        if (project.name.length() > 7 && project.name.charAt(0) == '0') {
            project.name = project.name.substring(7).trim();
        }

        // Removes the nine characters of "0 Author:". The length check guarantees index 9 is in
        // range, and a line of exactly nine characters gives an empty author.
        if (project.author.length() > 8 && project.author.charAt(0) == '0') {
            project.author = project.author.substring(9).trim();
        }
        return project;
    }

    public void addPart(String fileName, Matrix4f orientation, short colorCode) {
        // The BFCflag field starts false and is set only by copy, so parts added here get the
        // copied flag, or false.
        shapes.add(new PartEmbeded(fileName, orientation, colorCode, BFCflag, false));
    }

    public void getBoundingBox() {
        // The extremes start inverted so that the first point reported by any shape replaces them;
        // both points are passed to each shape to widen.
        minPoint = new Point3f(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
        maxPoint = new Point3f(-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);

        for (Shape shape : shapes) {
            if (shape instanceof PartEmbeded) {
                PartEmbeded p = (PartEmbeded) shape;
                // Library parts are in their own coordinates, so each one is measured through its
                // placement; multiplying by the identity leaves the orientation's values
                // unchanged.
                partsLib.getPart(p.fileName).getBoundingBox(p.orientation.times(Matrix4f.identityMatrix()), minPoint, maxPoint);

            } else {
                shape.getBoundingBox(Matrix4f.identityMatrix(), minPoint, maxPoint);
            }
        }

        // This gives the midpoint of the box: min (0,0,0) and max (10,4,2) give (5,2,1).
        centroid = maxPoint.minus(maxPoint.minus(minPoint).div(2));
    }

    /**
     * Returns the list entry, meaning the embedded part and not the library part, that contains
     * the point and lies nearest the viewer. Null is returned if no shape matches or the view
     * angle has no branch below.
     */
    public Shape getShape(Point3f line, Enumerations.ViewAngleModes viewAngle) {
        Shape minShape = null;
        float value = -Float.MAX_VALUE;
        // FRONT, LEFT and TOP keep the smallest min coordinate, so they start from +MAX; BACK,
        // RIGHT and BOTTOM keep the largest max coordinate and start from -MAX.
        if (viewAngle == Enumerations.ViewAngleModes.TOP
                || viewAngle == Enumerations.ViewAngleModes.LEFT
                || viewAngle == Enumerations.ViewAngleModes.FRONT) {
            value = Float.MAX_VALUE;
        }

        for (Shape shape : shapes) {
            Shape testShape = shape;
            Matrix4f orientation = Matrix4f.identityMatrix();

            if (shape instanceof PartEmbeded) {
                PartEmbeded p = (PartEmbeded) shape;
                testShape = partsLib.getPart(p.fileName);
                orientation = p.orientation.times(Matrix4f.identityMatrix());
            }

            if (testShape.contains(orientation, line, viewAngle)) {
                // Each candidate is measured from fresh extremes, which keeps one shape's box from
                // widening another's.
                Point3f min = new Point3f(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
                Point3f max = new Point3f(-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
                testShape.getBoundingBox(orientation, min, max);
                if (viewAngle == Enumerations.ViewAngleModes.FRONT) {
                    // Using <= means a later shape wins a tie in the min modes, while > in the max
                    // modes keeps the earlier one.
                    if (min.z <= value) {
                        value = min.z;
                        minShape = shape;
                    }
                } else if (viewAngle == Enumerations.ViewAngleModes.BACK) {
                    if (max.z > value) {
                        value = max.z;
                        minShape = shape;
                    }
                } else if (viewAngle == Enumerations.ViewAngleModes.RIGHT) {
                    if (max.x > value) {
                        value = max.x;
                        minShape = shape;
                    }
                } else if (viewAngle == Enumerations.ViewAngleModes.LEFT) {
                    if (min.x <= value) {
                        value = min.x;
                        minShape = shape;
                    }
                } else if (viewAngle == Enumerations.ViewAngleModes.TOP) {
                    if (min.y <= value) {
                        value = min.y;
                        minShape = shape;
                    }
                } else if (viewAngle == Enumerations.ViewAngleModes.BOTTOM) {
                    if (max.y > value) {
                        value = max.y;
                        minShape = shape;
                    }
                }
            }
        }
        return minShape;
    }

    public void addToGL(GL gl, Enumerations.MaterialTypes materialType) {
        for (Shape shape : shapes) {
            if (shape instanceof PartEmbeded) {
                PartEmbeded p = (PartEmbeded) shape;
                //TODO: clean up this passing of parms
                gl.glPushMatrix();
                gl.glMultMatrixf(p.orientation.getMatrix(), 0);
                // Code 16 is the LDraw main color, and it is replaced by the configured default.
                // Shapes that are not parts are always drawn in the default color.
                if (p.getColorCode() == 16) {
                    partsLib.getPart(p.fileName).addToGL(gl, config.defaultColorCode, materialType);
                } else {
                    partsLib.getPart(p.fileName).addToGL(gl, p.getColorCode(), materialType);
                }
                gl.glPopMatrix();
            } else {
                shape.addToGL(gl, config.defaultColorCode, materialType);
            }
        }
    }

    public void addToGLwithBFC(GL gl, Enumerations.MaterialTypes materialType) {

        for (Shape shape : shapes) {
            // The flag is reset for every shape, so it ends up true only for a part whose own
            // BFCflag is set; other shapes always get false.
            boolean localBFC = false;
            if (shape instanceof PartEmbeded) {
                PartEmbeded p = (PartEmbeded) shape;
                if (p.BFCflag) {
                    localBFC = !localBFC; // toggle the BFC flag
                }
                gl.glPushMatrix();
                gl.glMultMatrixf(p.orientation.getMatrix(), 0);
                Part part = partsLib.getPart(p.fileName);
                if (p.getColorCode() == 16) {
                    part.addToGLwithBFC(gl, config.defaultColorCode, materialType, localBFC);
                } else {
                    part.addToGLwithBFC(gl, p.getColorCode(), materialType, localBFC);
                }
                gl.glPopMatrix();
            } else {
                shape.addToGLwithBFC(gl, config.defaultColorCode, materialType, localBFC);
            }
        }
    }

    public Project copy() {
        // The copy gets a new list but shares the same shape objects. The bounding box is not
        // copied, so the copy's min and max stay null and its centroid stays at the origin until
        // getBoundingBox runs on it.
        Project that = new Project(uuid);
        that.name = name;
        that.description = description;
        that.author = author;
        that.bfc = bfc;
        that.BFCflag = BFCflag;
        for (Shape shape : shapes) {
            that.shapes.add(shape);
        }
        return that;
    }

    @Override
    public String toString() {
        // Writes the id, the description and one line per shape; name and author are left out.
        StringBuilder strBuffer = new StringBuilder();
        strBuffer.append("\n");
        strBuffer.append("fileName ").append(uuid).append("\n");
        strBuffer.append("description ").append(description).append("\n");
        for (Shape shape : shapes) {
            strBuffer.append(shape.toString()).append("\n");
        }

        return strBuffer.toString();
    }
}
