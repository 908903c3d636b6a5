package ac.essex.ooechs.imaging.commons.util.panels;

import ac.essex.ooechs.imaging.commons.grids.Grid;
import ac.essex.ooechs.imaging.commons.util.Region;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 *
 * draws a grid scaled to the size of the panel and highlights the cell
 * under the mouse.
 *
 *
 */
public class ScalingGridPanel extends ScalingImagePanel
{

	/**
	 * Drawn scaled to the full panel size on each paint, so the cell size follows any resize.
	 */
	Grid grid;

	/* coords of current location */
	public int x = 0;
	/**
	 * Grid cell under the mouse, in cells not pixels; starts at the top-left cell.
	 */
	public int y = 0;

	/** 
	 * creates the panel
	 * @param g the grid to display
	 */
	public ScalingGridPanel( Grid g )
	{
		this.grid = g;

		addMouseMotionListener( new MouseMotionAdapter()
		{
			public void mouseMoved( MouseEvent e )
			{
				// how much space per square?
				int cellWidth = Math.max( 1, ScalingGridPanel.this.getWidth() / ScalingGridPanel.this.grid.getTotalHorizontalLines() );
				// Integer division: a 100 pixel width over 3 lines gives 33 pixel cells. A zero
				// from getTotal... throws; a panel narrower than the count gets one pixel cells.
				int cellHeight = Math.max( 1, ScalingGridPanel.this.getHeight() / ScalingGridPanel.this.grid.getTotalVerticalLines() );

				// where am I?
				int gridX = e.getX() / cellWidth;
				int gridY = e.getY() / cellHeight;

				// Repaints only when the pointer crosses into another cell, not on every pixel of
				// movement.
				if ( ScalingGridPanel.this.x != gridX || ScalingGridPanel.this.y != gridY )
				{
					ScalingGridPanel.this.x = gridX;
					ScalingGridPanel.this.y = gridY;
					ScalingGridPanel.this.repaint();
				}
			}
		} );
	}

	/**
	 * draw the grid on the screen
	 */
	public void paintComponent( Graphics g )
	{
		super.paintComponent( g );

		Region r = new Region( 0, 0, this.getWidth(), this.getHeight() );
		
		g.setColor( Color.WHITE );
		grid.draw( g, r );

		// how much space per square?
		int cellWidth = Math.max( 1, getWidth() / grid.getTotalHorizontalLines() );
		// Must match the sizes in the mouse listener, or the highlight and the hit cell disagree.
		int cellHeight = Math.max( 1, getHeight() / grid.getTotalVerticalLines() );

		g.setColor( Color.BLACK );
		g.drawRect( x * cellWidth, y * cellHeight, cellWidth, cellHeight );

		// The label sits a tenth of a cell in and seven tenths down, so its baseline falls inside
		// the cell.
		double xPos = ( x + 0.1 ) * cellWidth;
		double yPos = ( y + 0.7 ) * cellHeight;
		g.drawString( x+", "+y, (int) xPos, (int) yPos);
	}

}
