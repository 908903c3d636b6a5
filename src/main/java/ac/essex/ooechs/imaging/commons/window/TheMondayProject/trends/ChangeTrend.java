/*
 * Tests whether the relative change between two readings, s apart from index x, passes a threshold
 * built from a mean change and its deviation; instances sort by x.
 */
package ac.essex.ooechs.imaging.commons.window.TheMondayProject.trends;

public class ChangeTrend extends Trend implements Comparable {

  public int x, s;
  public double minChange;
  // The mean's direction: a tolerance larger than the mean takes minChange across zero.
  public boolean increase;

  public ChangeTrend(int x, int s, double meanChange, double changeStdDeviation) {
    this.x = x;
    this.s = s;

    // A mean of 0.2 with deviation 0.05 gives minChange 0.15, so only changes above 0.15 match; a
    // zero mean counts as a fall.
    increase = meanChange > 0;
    if(meanChange > 0) minChange = meanChange - changeStdDeviation;
    else minChange = meanChange + changeStdDeviation;
  }

  public boolean matches(double[] data) {

    try {
      double value1 = data[x];
      double value2 = data[x+s];

      // Fractional change: going from 10 to 12 gives 0.2.
      double change = (value2 / value1) - 1;

      if(!increase) {
        // looking for negative change
        if(change < minChange) return true;
        else return false;
      }

      if(change > minChange) return true;
      return false;

    } catch(ArrayIndexOutOfBoundsException e) {
      return false;
    }
  }

    public int compareTo( Object o ) {

    ChangeTrend other = (ChangeTrend) o;

    if( other.x > x) return -1;
    if( other.x < x ) return 1;
    return 0;
  }
}
