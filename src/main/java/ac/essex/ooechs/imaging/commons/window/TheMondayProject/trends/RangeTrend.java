/*
 * Matches when every value in a run of s readings starting at x lies within minValue to maxValue
 * inclusive.
 */
package ac.essex.ooechs.imaging.commons.window.TheMondayProject.trends;

public class RangeTrend extends Trend {

  public int x, s;
  public double minValue, maxValue;

  public RangeTrend(int x, int s, double minValue, double maxValue) {
    this.x = x;
    this.s = s;
    this.minValue = minValue;
    this.maxValue = maxValue;
  }

  public boolean matches(double[] data) {

    try {
      // Checks indices x to x+s-1; an s of zero matches, and running off the array matches
      // nothing.
      for(int dx=0 ; dx<s ; dx++) {
        if(data[x+dx] < minValue || data[x+dx] > maxValue) return false;
      }

      return true;

    } catch(ArrayIndexOutOfBoundsException e) {
      return false;
    }
  }
}
