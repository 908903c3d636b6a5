package ac.essex.ooechs.imaging.commons.apps.display;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Magnifier: shows the w x h area of the image around a point, enlarged to fill the panel.
 * The part of the area outside the image is black.
 */
public class ZoomPanel extends JPanel {

	protected int w, h;
	protected int x, y;
	protected BufferedImage image;

	public ZoomPanel( int w, int h ) {
		this.w = w;
		this.h = h;
	}

	public void setImage( BufferedImage image ) {
		this.image = image;
		repaint();
	}

	/**
	 * Centres the magnified area on image coordinates (x, y).
	 */
	public void update( int x, int y ) {
		this.x = x;
		this.y = y;
		repaint();
	}

	public void paintComponent( Graphics g ) {
		g.setColor( Color.BLACK );
		// Cleared first, so whatever the image does not cover stays black.
		g.fillRect( 0, 0, getWidth(), getHeight() );
		if( image != null ) {
			// The area's top-left is half a size back from (x, y): w = 20 at x = 5 takes columns
			// -5 to 15.
			int sx = x - w / 2;
			int sy = y - h / 2;
			g.drawImage( image, 0, 0, getWidth(), getHeight(), sx, sy, sx + w, sy + h, this );
		}
	}
}
