package ac.essex.ooechs.imaging.commons.util.panels;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * this is like JLayeredPane, but not specifically working with components!
 *
 *
 */
class TopPanel extends JPanel
{

	Point loc;
	int width;
	int height;
	/**
	 * Fixed 300 by 240 box with a 35 pixel corner arc.
	 */
	int arcRadius;

	Rectangle r;

	public TopPanel()
	{
		setOpaque( false );
		width = 300;
		height = 240;
		arcRadius = 35;

		r = new Rectangle( width, height );
		TopRanger ranger = new TopRanger( this );
		addMouseListener( ranger );
		addMouseMotionListener( ranger );
	}

	protected void paintComponent( Graphics g )
	{
		super.paintComponent( g );

		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );

		if ( loc == null )
		{
			// Done on first paint, since the panel has no size until it is laid out; it is never
			// centred again after a resize.
			init();
		}

		g2.setPaint( Color.red );

		// draw a round rect. A nice line too.
		g2.drawRoundRect( loc.x, loc.y, width, height, arcRadius, arcRadius );
	}

	/** 
	 * sets up the initial location of the rectangle
	 */
	private void init()
	{
		// draw in mid screen!
		int w = getWidth();
		int h = getHeight();

		loc = new Point();
		loc.x = ( w - width ) / 2;
		// Centres the box; a panel smaller than the box gives negative coordinates.
		loc.y = ( h - height ) / 2;

		r.x = loc.x;
		r.y = loc.y;
	}

}
