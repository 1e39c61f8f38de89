/*
 * Holds a flat four-cornered face read from a text line and puts its corners into a consistent
 * winding. It then serves the face to rendering, bounding-box and point-containment code.
 * from_Line parses the corners, derives a unit normal from the first three, and compares signed
 * triangle areas against that normal to swap corners until the order is settled. The draw methods
 * send the corners to OpenGL as one polygon, optionally reversed with the normal negated.
 * getBoundingBox, contains and toString(Matrix4f) first transform every corner by the given
 * orientation matrix.
 */
package com.galrinia.geometry;

import com.galrinia.enumerations.Enumerations.MaterialTypes;
import com.galrinia.enumerations.Enumerations.ViewAngleModes;
import com.galrinia.model.Color4b;

import javax.media.opengl.GL;

import org.apache.log4j.Logger;

public class Quadrilateral extends Shape {
    
    private static final Logger log = Logger.getLogger (Quadrilateral.class);
    
    /**
     * Corners in drawing order. The fields are final, but Point3f coordinates are assignable
     * (getBoundingBox writes min.x), so the point objects themselves can still change.
     */
    public final Point3f p1;
    public final Point3f p2;
    public final Point3f p3;
    public final Point3f p4;
    /**
     * Normal given to the constructor; addToGLwithBFC sends it, or its negation, to OpenGL.
     */
    public final Point3f norm;
    
    /**
     * colorCode is inherited from Shape. The points are stored as given, with no copying or
     * reordering.
     */
    public Quadrilateral (Point3f p1, Point3f p2, Point3f p3, Point3f p4, Point3f norm, short colorCode) {
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.p4 = p4;
        this.norm = norm;
        this.colorCode = colorCode;
    }
    
    /**
     * Expects t[1] to be a short colour code and t[2] to t[13] to be twelve floats, x y z for four
     * corners; t[0] is not read. With BFCFlag set the corners are read in reverse, so t[11..13]
     * becomes p1. Fewer than fourteen non-empty tokens, or a malformed number, makes the parsing
     * throw.
     */
    public static Quadrilateral from_Line (String input, boolean BFCFlag) {
        // Splitting on a single space leaves empty strings between repeated spaces. The loop packs
        // the non-empty tokens to the front of t and leaves the unused trailing slots null.
        String[] tokens = input.trim().split(" ");
        String[] t = new String[tokens.length];
        int ndx = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (!tokens[i].equals("")) {
                t[ndx] = tokens[i];
                ndx++;
            }
        }
        Point3f p4, p3, p2, p1;
        if (BFCFlag) {
            p4 = new Point3f(Float.parseFloat(t[2]), Float.parseFloat(t[3]), Float.parseFloat(t[4]));
            p3 = new Point3f(Float.parseFloat(t[5]), Float.parseFloat(t[6]), Float.parseFloat(t[7]));
            p2 = new Point3f(Float.parseFloat(t[8]), Float.parseFloat(t[9]), Float.parseFloat(t[10]));
            p1 = new Point3f(Float.parseFloat(t[11]), Float.parseFloat(t[12]), Float.parseFloat(t[13]));
        } else {
            p1 = new Point3f(Float.parseFloat(t[2]), Float.parseFloat(t[3]), Float.parseFloat(t[4]));
            p2 = new Point3f(Float.parseFloat(t[5]), Float.parseFloat(t[6]), Float.parseFloat(t[7]));
            p3 = new Point3f(Float.parseFloat(t[8]), Float.parseFloat(t[9]), Float.parseFloat(t[10]));
            p4 = new Point3f(Float.parseFloat(t[11]), Float.parseFloat(t[12]), Float.parseFloat(t[13]));
        }
        // The normal comes from the corners as read and is not recomputed after the swaps below,
        // so it stays tied to the parsed p1, p2, p3.
        Point3f norm = getNormal(p1, p2, p3);
        /* We must make sure the points are located in the correct order so we use an area test */
        double signedArea123 = getSignedArea(p1, p2, p3, norm);
        /* If positive triangle p(1,2,3) is counterclockwise */
        if (signedArea123 > 0) {
            // Triangle 1-2-3 is positive here. If 1-3-4 is also positive, the order is kept.
            double signedArea134 = getSignedArea(p1, p3, p4, norm);
            if (signedArea134 > 0) {
                /* Points are already configured properly (could be anti-BFC) */
            } else {
                // When 1-3-4 is not positive, a positive 1-2-4 swaps p3 and p4; otherwise p1 and
                // p4 are swapped.
                double signedArea124 = getSignedArea(p1, p2, p4, norm);
                if (signedArea124 > 0) {
                    Point3f temp = p3.copy();
                    p3 = p4.copy();
                    p4 = temp;
                } else {
                    Point3f temp = p1.copy();
                    p1 = p4.copy();
                    p4 = temp;
                }
            }
        } else {
            // A zero or negative area for 1-2-3 lands here. A negative 1-3-4 swaps p2 and p4;
            // otherwise a positive 1-2-4 swaps p2 and p3, and anything else swaps p1 and p2.
            double signedArea134 = getSignedArea(p1, p3, p4, norm);
            if (signedArea134 < 0) {
                Point3f temp = p2.copy();
                p2 = p4.copy();
                p4 = temp;
            } else {
                double signedArea124 = getSignedArea(p1, p2, p4, norm);
                if (signedArea124 > 0) {
                    Point3f temp = p2.copy();
                    p2 = p3.copy();
                    p3 = temp;
                } else {
                    Point3f temp = p1.copy();
                    p1 = p2.copy();
                    p2 = temp;
                }
            }
        }
        return new Quadrilateral(p1, p2, p3, p4, norm, Short.parseShort(t[1]));
    }
    
    /**
     * Takes the cross product of (p1 - p2) and (p2 - p3) and scales it to unit length, so its
     * direction follows the winding of the three points.
     */
    private static Point3f getNormal(Point3f p1, Point3f p2, Point3f p3) {
        Point3f v1 = new Point3f(p1.getX() - p2.getX(), p1.getY() - p2.getY(), p1.getZ() - p2.getZ());
        Point3f v2 = new Point3f(p2.getX() - p3.getX(), p2.getY() - p3.getY(), p2.getZ() - p3.getZ());
        return v1.crossProd(v2).unitVector();
    }
    
    /* Projects the triangle onto the plane of the largest normal component and scales the 2D area back */
    private static double getSignedArea(Point3f p1, Point3f p2, Point3f p3, Point3f normal) {
        // The dropped axis is the one with the largest absolute normal component. Multiplying by
        // an/(2*a) turns the projected double area into the area in 3D. Because absolute values
        // are used, the sign follows only the projected winding. On ties the code falls through,
        // so with ax equal to ay the y-or-z comparison decides. Example: normal (0,0,1) gives
        // ax=ay=0, az=1, an=1 and takes the last branch; for p1=(0,0,0), p2=(1,0,0), p3=(0,1,0)
        // the sum is 1*(1-0)=1, halved to 0.5.
        double area = 0.0;
        float ax = (normal.x > 0) ? normal.x : -normal.x;
        float ay = (normal.y > 0) ? normal.y : -normal.y;
        float az = (normal.z > 0) ? normal.z : -normal.z;
        double an = Math.sqrt(ax * ax + ay * ay + az * az);
        if (ax > ay) {
            if (ax > az) {
                area = (p2.y * (p3.z - p1.z) + p3.y * (p1.z - p2.z) + p1.y * (p2.z - p3.z)) * (an / (2 * ax));
            } else {
                area = (p2.x * (p3.y - p1.y) + p3.x * (p1.y - p2.y) + p1.x * (p2.y - p3.y)) * (an / (2 * az));
            }
        } else if (ay > az) {
            area = (p2.z * (p3.x - p1.x) + p3.z * (p1.x - p2.x) + p1.z * (p2.x - p3.x)) * (an / (2 * ay));
        } else {
            area = (p2.x * (p3.y - p1.y) + p3.x * (p1.y - p2.y) + p1.x * (p2.y - p3.y)) * (an / (2 * az));
        }
        return area;
    }
    
    /**
     * Nothing is drawn when getColor returns null. Each channel is shifted by 128 and then divided
     * by 255, so -128 maps to 0.0 and 127 to 1.0. No normal is sent, so OpenGL keeps whatever
     * normal is current.
     */
    @Override
    public void addToGL (GL gl, short requestedColorCode, MaterialTypes materialType) {
        Color4b color = getColor (requestedColorCode, materialType);
        if (color != null) {
            gl.glBegin (GL.GL_POLYGON);
                gl.glColor4f ((color.red + 128) / 255f, (color.green + 128) / 255f, (color.blue + 128) / 255f, (color.alpha + 128) / 255f);
                gl.glVertex3f (p1.x, p1.y, p1.z);
                gl.glVertex3f (p2.x, p2.y, p2.z);
                gl.glVertex3f (p3.x, p3.y, p3.z);
                gl.glVertex3f (p4.x, p4.y, p4.z);
            gl.glEnd ();
        }
    }
    
    /**
     * With BFCflag the corners go out as p4, p3, p2, p1 and the normal is negated, so winding and
     * normal flip together. The normal is set once before the vertices and applies to all four.
     */
    @Override
    public void addToGLwithBFC (GL gl, short requestedColorCode, MaterialTypes materialType, boolean BFCflag) {
        Color4b color = getColor (requestedColorCode, materialType);
        if (color != null) {
            Point3f temp1, temp2, temp3, temp4;
            Point3f normal = BFCflag ? norm.div(-1f) : norm;
            if (BFCflag) {
                temp1 = p4;
                temp2 = p3;
                temp3 = p2;
                temp4 = p1;
            } else {
                temp1 = p1;
                temp2 = p2;
                temp3 = p3;
                temp4 = p4;
            }
            gl.glBegin (GL.GL_POLYGON);
                gl.glColor4f ((color.red + 128) / 255f, (color.green + 128) / 255f, (color.blue + 128) / 255f, (color.alpha + 128) / 255f);
                gl.glNormal3f (normal.x, normal.y, normal.z);
                gl.glVertex3f (temp1.x, temp1.y, temp1.z);
                gl.glVertex3f (temp2.x, temp2.y, temp2.z);
                gl.glVertex3f (temp3.x, temp3.y, temp3.z);
                gl.glVertex3f (temp4.x, temp4.y, temp4.z);
            gl.glEnd ();
        }
    }
    
    /**
     * Transforms each corner and widens min and max in place. They are only ever widened, so the
     * caller must seed them first and can collect several shapes into one box.
     */
    @Override
    public void getBoundingBox (Matrix4f orientation, Point3f min, Point3f max) {
        Point3f temp1 = orientation.times(p1);
        Point3f temp2 = orientation.times(p2);
        Point3f temp3 = orientation.times(p3);
        Point3f temp4 = orientation.times(p4);
        if (temp1.x < min.x) min.x = temp1.x;
        if (temp1.x > max.x) max.x = temp1.x;
        if (temp1.y < min.y) min.y = temp1.y;
        if (temp1.y > max.y) max.y = temp1.y;
        if (temp1.z < min.z) min.z = temp1.z;
        if (temp1.z > max.z) max.z = temp1.z;
        if (temp2.x < min.x) min.x = temp2.x;
        if (temp2.x > max.x) max.x = temp2.x;
        if (temp2.y < min.y) min.y = temp2.y;
        if (temp2.y > max.y) max.y = temp2.y;
        if (temp2.z < min.z) min.z = temp2.z;
        if (temp2.z > max.z) max.z = temp2.z;
        if (temp3.x < min.x) min.x = temp3.x;
        if (temp3.x > max.x) max.x = temp3.x;
        if (temp3.y < min.y) min.y = temp3.y;
        if (temp3.y > max.y) max.y = temp3.y;
        if (temp3.z < min.z) min.z = temp3.z;
        if (temp3.z > max.z) max.z = temp3.z;
        if (temp4.x < min.x) min.x = temp4.x;
        if (temp4.x > max.x) max.x = temp4.x;
        if (temp4.y < min.y) min.y = temp4.y;
        if (temp4.y > max.y) max.y = temp4.y;
        if (temp4.z < min.z) min.z = temp4.z;
        if (temp4.z > max.z) max.z = temp4.z;
    }
    
    /* Even-odd test: counts the edges crossed by a ray from the point in the view plane */
    @Override
    public boolean contains (Matrix4f orientation, Point3f line, ViewAngleModes viewAngle) {
        // Only the two axes of the view plane are used: x and y for FRONT and BACK, z and y for
        // LEFT and RIGHT, x and z for TOP and BOTTOM. Any other mode leaves crossings at 0 and
        // returns false.
        Point3f temp1 = orientation.times(p1);
        Point3f temp2 = orientation.times(p2);
        Point3f temp3 = orientation.times(p3);
        Point3f temp4 = orientation.times(p4);
        int crossings = 0;
        if (viewAngle == ViewAngleModes.FRONT || viewAngle == ViewAngleModes.BACK) {
            // An edge counts only when the point's y falls in the half-open span between the
            // edge's ends. This counts a shared vertex once and ensures the division never has
            // equal ends. The crossing x is found by interpolating along the edge, and a point to
            // its left adds one crossing. Example: for edge (0,0)-(2,4) and point (0.5,2), x at
            // y=2 is 2/4*2+0=1, and 0.5<1, so it counts.
            if (((temp1.y <= line.y) && (line.y < temp2.y)) || ((temp2.y <= line.y) && (line.y < temp1.y))) {
                if (line.x < (temp2.x - temp1.x) / (temp2.y - temp1.y) * (line.y - temp1.y) + temp1.x) {
                    crossings++;
				}
			}
            if (((temp2.y <= line.y) && (line.y < temp3.y)) || ((temp3.y <= line.y) && (line.y < temp2.y))) {
				if (line.x < (temp3.x - temp2.x) / (temp3.y - temp2.y) * (line.y - temp2.y) + temp2.x) {
                    crossings++;
				}
			}
            if (((temp3.y <= line.y) && (line.y < temp4.y)) || ((temp4.y <= line.y) && (line.y < temp3.y))) {
				if (line.x < (temp4.x - temp3.x) / (temp4.y - temp3.y) * (line.y - temp3.y) + temp3.x) {
                    crossings++;
				}
			}
            if (((temp4.y <= line.y) && (line.y < temp1.y)) || ((temp1.y <= line.y) && (line.y < temp4.y))) {
				if (line.x < (temp1.x - temp4.x) / (temp1.y - temp4.y) * (line.y - temp4.y) + temp4.x) {
					crossings++;
				}
			}
        } else if (viewAngle == ViewAngleModes.LEFT || viewAngle == ViewAngleModes.RIGHT) {
            // Same test as the FRONT/BACK case, with z taking the place of x.
            if (((temp1.y <= line.y) && (line.y < temp2.y)) || ((temp2.y <= line.y) && (line.y < temp1.y))) {
				if (line.z < (temp2.z - temp1.z) / (temp2.y - temp1.y) * (line.y - temp1.y) + temp1.z) {
                    crossings++;
				}
			}
            if (((temp2.y <= line.y) && (line.y < temp3.y)) || ((temp3.y <= line.y) && (line.y < temp2.y))) {
				if (line.z < (temp3.z - temp2.z) / (temp3.y - temp2.y) * (line.y - temp2.y) + temp2.z) {
                    crossings++;
				}
			}
            if (((temp3.y <= line.y) && (line.y < temp4.y)) || ((temp4.y <= line.y) && (line.y < temp3.y))) {
				if (line.z < (temp4.z - temp3.z) / (temp4.y - temp3.y) * (line.y - temp3.y) + temp3.z) {
                    crossings++;
				}
			}
            if (((temp4.y <= line.y) && (line.y < temp1.y)) || ((temp1.y <= line.y) && (line.y < temp4.y))) {
				if (line.z < (temp1.z - temp4.z) / (temp1.y - temp4.y) * (line.y - temp4.y) + temp4.z) {
					crossings++;
				}
			}
        } else if (viewAngle == ViewAngleModes.TOP || viewAngle == ViewAngleModes.BOTTOM) {
            // Same test again, with z as the span axis and x as the interpolated one.
            if (((temp1.z <= line.z) && (line.z < temp2.z)) || ((temp2.z <= line.z) && (line.z < temp1.z))) {
				if (line.x < (temp2.x - temp1.x) / (temp2.z - temp1.z) * (line.z - temp1.z) + temp1.x) {
                    crossings++;
				}
			}
            if (((temp2.z <= line.z) && (line.z < temp3.z)) || ((temp3.z <= line.z) && (line.z < temp2.z))) {
				if (line.x < (temp3.x - temp2.x) / (temp3.z - temp2.z) * (line.z - temp2.z) + temp2.x) {
                    crossings++;
				}
			}
            if (((temp3.z <= line.z) && (line.z < temp4.z)) || ((temp4.z <= line.z) && (line.z < temp3.z))) {
				if (line.x < (temp4.x - temp3.x) / (temp4.z - temp3.z) * (line.z - temp3.z) + temp3.x) {
                    crossings++;
				}
			}
            if (((temp4.z <= line.z) && (line.z < temp1.z)) || ((temp1.z <= line.z) && (line.z < temp4.z))) {
				if (line.x < (temp1.x - temp4.x) / (temp1.z - temp4.z) * (line.z - temp4.z) + temp4.x) {
					crossings++;
				}
			}
        }
		// An odd count means the point is inside: one crossing returns true, while zero or two
		// return false.
		return (crossings % 2) != 0;
    }
    
    /**
     * The new instance references the same point and normal objects rather than copies, so
     * changing coordinates through one shows in the other.
     */
    @Override
    public Quadrilateral copy() {
        return new Quadrilateral(p1, p2, p3, p4, norm, colorCode);
    }
    
    /**
     * Prints the corners in local coordinates and leaves out the normal.
     */
    @Override
    public String toString() {
        StringBuilder strBuffer = new StringBuilder();
        strBuffer.append("shapeType ").append("Quadrilateral").append("\n");
        strBuffer.append(super.toString());
        strBuffer.append("p1 ").append(p1).append("\n");
        strBuffer.append("p2 ").append(p2).append("\n");
        strBuffer.append("p3 ").append(p3).append("\n");
        strBuffer.append("p4 ").append(p4).append("\n");
        return strBuffer.toString();
    }
    
    /**
     * Same layout as toString(), but each corner is transformed by orientation first.
     */
    @Override
    public String toString(Matrix4f orientation) {
        Point3f temp1 = orientation.times(p1);
        Point3f temp2 = orientation.times(p2);
        Point3f temp3 = orientation.times(p3);
        Point3f temp4 = orientation.times(p4);
        StringBuilder strBuffer = new StringBuilder();
        strBuffer.append("shapeType ").append("Quadrilateral").append("\n");
        strBuffer.append(super.toString());
        strBuffer.append("p1 ").append(temp1).append("\n");
        strBuffer.append("p2 ").append(temp2).append("\n");
        strBuffer.append("p3 ").append(temp3).append("\n");
        strBuffer.append("p4 ").append(temp4).append("\n");
        return strBuffer.toString();
    }
}
