/*
 * Matches when the relative change from data[x] to data[x+s] stays inside a limit widened from a
 * mean change; instances sort by x.
 */
package ac.essex.ooechs.imaging.commons.window.TheMondayProject.trends;

public class StableTrend extends Trend implements Comparable {

  public int x, s;
  public double maxChange;

  public StableTrend(int x, int s, double meanChange, double tolerance) {
    this.x = x;
    this.s = s;

    // Mean 0.1 with tolerance 0.05 gives 0.15, mean -0.1 gives -0.15, and a zero mean gives
    // -tolerance.
    if(meanChange > 0) maxChange = meanChange + tolerance;
    else maxChange = meanChange - tolerance;
  }

  public boolean matches(double[] data) {

    try {
      double value1 = data[x];
      double value2 = data[x+s];

      double change = (value2 / value1) - 1;

      // Direction follows the sign of maxChange, so with a positive tolerance a zero mean is
      // treated as a fall.
      if(maxChange < 0) {
        // looking for negative change
        if(change > maxChange) return true;
        else return false;
      }

      if(change < maxChange) return true;
      return false;

    } catch(ArrayIndexOutOfBoundsException e) {
      return false;
    }
  }

  public int compareTo( Object o ) {

    StableTrend other = (StableTrend) o;

    if( other.x > x) return -1;
    if( other.x < x ) return 1;
    return 0;
  }
}
