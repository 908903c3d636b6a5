package ac.essex.ooechs.imaging.commons.util.panels;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

class TopRanger extends MouseInputAdapter
{
	TopPanel top;
	Point offset;
	/**
	 * Set on a press inside the box; only then does a drag move it.
	 */
	boolean dragging;

	public TopRanger( TopPanel top )
	{
		this.top = top;
		offset = new Point();
		dragging = false;
	}

	// starts dragging by noting where the click happened in relation to
	// the rectangle!
	public void mousePressed( MouseEvent e )
	{
		Point p = e.getPoint();

		// inside the rectangle? - yes! drag me!
		if ( top.r.contains( p ) )
		{
			// Keeps the grab point fixed relative to the box corner as it moves.
			offset.x = p.x - top.r.x;
			offset.y = p.y - top.r.y;
			dragging = true;
		}
	}
	
	public void mouseReleased( MouseEvent e )
	{
		dragging = false;
		
		// move the true rectangle to where it should be.
		top.r.x = top.loc.x;
		// r is the hit area for presses; it catches up with the drawn position only on release.
		top.r.y = top.loc.y;
	}

	public void mouseDragged( MouseEvent e )
	{
		if ( dragging )
		{
			top.loc.x = e.getX() - offset.x;
			top.loc.y = e.getY() - offset.y;
			top.repaint();
		}
	}
}
