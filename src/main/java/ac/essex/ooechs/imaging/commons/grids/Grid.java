package ac.essex.ooechs.imaging.commons.grids;

import ac.essex.ooechs.imaging.commons.util.Region;

import java.awt.Graphics;

/**
 * Defines the abstract properties of a grid
 */
public interface Grid {

	/**
	 * Gets the total number of horizontal divisions, i.e. the total number of
	 * vertical lines in the grid
	 * 
	 * @return number of horizontal divisions
	 */
	public int getTotalHorizontalLines();

	/**
	 * Gets the total number of vertical divisions, i.e. the total number of
	 * horizontal lines in the grid
	 * 
	 * @return number of vertical divisions
	 */
	public int getTotalVerticalLines();
	
	
	/**
	 * Draws the grid lines inside the given region using the supplied graphics context.
	 */
	public void draw(Graphics g, Region r);

}
