/*
 * Holds one Haar-like feature: a type code, a rectangle's position and size, and a recorded
 * standard deviation. getHaarCalculation sends the stored geometry to the HaarRegions
 * rectangle-feature method chosen by the type code, and toString writes the same call out as text.
 * compareTo orders definitions by deviation alone, while similarTo compares only geometry.
 */
package ac.essex.ooechs.imaging.commons.test;

import ac.essex.ooechs.imaging.commons.HaarRegions;

import java.io.Serializable;

/**
 * Comparable is used raw, so compareTo takes any Object and returns -1 for anything that is not a
 * HaarDefinition.
 */
public class HaarDefinition implements Comparable, Serializable {

  /**
   * Type codes 1 to 6 pick the feature shape in both getHaarCalculation and toString; any other
   * value falls to their default branches.
   */
  public static final int ONE_RECT_FEATURE = 1; 
  public static final int HORIZONTAL_TWO_RECT_FEATURE = 2;
  public static final int VERTICAL_TWO_RECT_FEATURE = 3;
  public static final int HORIZONTAL_THREE_RECT_FEATURE = 4;
  public static final int VERTICAL_THREE_RECT_FEATURE = 5;
  public static final int FOUR_RECT_FEATURE = 6;

  protected int width, height, x, y;
  protected double stdDeviation;
  protected int type;

  public HaarDefinition( int type, int width, int height, 
    int x, int y, double stdDeviation ) 
  {
    this.type = type;
    this.width = width;
    this.height = height;
    this.x = x;
    this.y = y;
    this.stdDeviation = stdDeviation;
  }

  public int compareTo( Object o ) {
    if( o instanceof HaarDefinition ) {
      HaarDefinition other = (HaarDefinition)o;
      // Sorting puts lower deviations first; equal deviations compare as 0, as sorting requires.
      return Double.compare( this.stdDeviation, other.stdDeviation );
    } else return -1;
  }

  /**
   * An unknown type prints an error to stderr and returns -1 instead of a feature value.
   */
  public double getHaarCalculation( HaarRegions image ) {
    switch( type ) {
      case ONE_RECT_FEATURE: return image.getOneRectangleFeature(x,y,width,height);
      case HORIZONTAL_TWO_RECT_FEATURE: return image.getTwoRectangleFeature(
        x,y,width,height,HaarRegions.HORIZONTALLY_ADJACENT,HaarRegions.FIRST_SHAPE);
      case VERTICAL_TWO_RECT_FEATURE:  return image.getTwoRectangleFeature(
          x,y,width,height,HaarRegions.VERTICALLY_ADJACENT,HaarRegions.FIRST_SHAPE);
      case HORIZONTAL_THREE_RECT_FEATURE: return image.getThreeRectangleFeature(
        x,y,width,height,HaarRegions.HORIZONTALLY_ADJACENT);
      case VERTICAL_THREE_RECT_FEATURE: return image.getThreeRectangleFeature(
        x,y,width,height,HaarRegions.VERTICALLY_ADJACENT);
      case FOUR_RECT_FEATURE: return image.getFourRectangleFeature(
        x,y,width,height,HaarRegions.FIRST_SHAPE);
      default: System.err.println(
        "HaarDefinition.java: Invalid type: "+type); return -1;
    }
  }

  /**
   * Each of x, y, width and height must differ by at most 3. For example, x values 10 and 13 pass
   * but 10 and 14 fail. Type and stdDeviation are not compared.
   */
  public boolean similarTo( HaarDefinition other ) {
    int thr = 3;
    boolean x = Math.abs(other.x - this.x) <= thr;
    boolean y = Math.abs(other.y - this.y) <= thr;
    boolean w = Math.abs(other.width - this.width) <= thr;
    boolean h = Math.abs(other.height - this.height) <= thr;
    return x && y && w && h;
  }

  /**
   * Mirrors getHaarCalculation case by case, so the text names the same method and arguments that
   * the calculation uses.
   */
  public String toString() {
    switch( type ) {
      case ONE_RECT_FEATURE: return "image.getOneRectangleFeature("+x+", "+y+", "+width+", "+height+")";
      case HORIZONTAL_TWO_RECT_FEATURE: return "image.getTwoRectangleFeature("+x+", "+y+", "+width+", "
        +height+", HaarRegions.HORIZONTALLY_ADJACENT, HaarRegions.FIRST_SHAPE)";
      case VERTICAL_TWO_RECT_FEATURE: return "image.getTwoRectangleFeature("+x+", "+y+", "+width+", "
        +height+", HaarRegions.VERTICALLY_ADJACENT, HaarRegions.FIRST_SHAPE)";
      case HORIZONTAL_THREE_RECT_FEATURE: return "image.getThreeRectangleFeature("+x+", "+y+", "+width+", "
        +height+", HaarRegions.HORIZONTALLY_ADJACENT)";
      case VERTICAL_THREE_RECT_FEATURE: return "image.getThreeRectangleFeature("+x+", "+y+", "+width+", "
        +height+", HaarRegions.VERTICALLY_ADJACENT)";
      case FOUR_RECT_FEATURE: return "image.getFourRectangleFeature("+x+", "+y+", "+width+", "
        +height+", HaarRegions.FIRST_SHAPE)";
      default: System.err.println("HaarDefinition.java: Invalid type: "+type); return "-UNKNOWN_TYPE-";
    }
  }

}
