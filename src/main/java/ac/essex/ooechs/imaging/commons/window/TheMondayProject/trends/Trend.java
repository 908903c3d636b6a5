/*
 * Base for tests over a data array; trueMatchProbability starts at 1.
 */
package ac.essex.ooechs.imaging.commons.window.TheMondayProject.trends;

public abstract class Trend {

  public double trueMatchProbability = 1;

  public abstract boolean matches(double[] data);
}
