package ac.essex.ooechs.imaging.commons.window;

import ac.essex.ooechs.imaging.commons.util.panels.ImagePanel;
import ac.essex.ooechs.imaging.commons.window.data.Window;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Shows the GUI's current image with its windows drawn over it, and adds windows with the mouse:
 * drawn by dragging in variable size mode, or placed by a click at the toolbar's size in fixed
 * size mode.
 */
public class WindowImagePanel extends ImagePanel
{
	WindowGUI gui;

	/** The window being dragged out, or null when none is */
	Window currentWindow = null;

	/** Where the drag started, in image coordinates */
	int startX, startY;

	public WindowImagePanel( WindowGUI gui )
	{
		this.gui = gui;

		MouseAdapter mouse = new MouseAdapter()
		{
			public void mousePressed( MouseEvent e )
			{
				// Presses before an image is loaded are ignored in both modes.
				if( gui.currentImage == null )
					return;

				if( gui.mode == WindowGUI.FIXED_WINDOW_SIZE )
				{
					Window w = gui.getWindow();
					// The click becomes the window's top-left corner, not its centre.
					w.x = getX( e );
					w.y = getY( e );
					addWindow( w );
				}
				else
				{
					startX = getX( e );
					startY = getY( e );
					// The class is taken at the press, so changing class mid-drag does not affect
					// this window.
					currentWindow = new Window( 0, 0, startX, startY, gui.currentClass );
				}
			}

			public void mouseDragged( MouseEvent e )
			{
				if( currentWindow != null )
				{
					// A drag up or left of the start point still gives a positive width and height.
					int x = getX( e );
					int y = getY( e );
					currentWindow.x = Math.min( startX, x );
					currentWindow.y = Math.min( startY, y );
					currentWindow.width = Math.abs( x - startX );
					currentWindow.height = Math.abs( y - startY );
					repaint();
				}
			}

			public void mouseReleased( MouseEvent e )
			{
				if( currentWindow != null )
				{
					// A click without a drag gives an empty window, which is not kept.
					if( currentWindow.width > 0 && currentWindow.height > 0 )
						addWindow( currentWindow );
					// Cleared on every release, so the next press starts a new window.
					currentWindow = null;
					repaint();
				}
			}
		};

		// Drag events reach only a motion listener, so the adapter is registered as both.
		addMouseListener( mouse );
		addMouseMotionListener( mouse );
	}

	void addWindow( Window w )
	{
		gui.currentImage.addWindow( w );
		// The count includes the window just added.
		gui.setStatus( "Added window: " + gui.currentImage.countWindows() + " in this image" );
		repaint();
	}

	public void paintComponent( Graphics g )
	{
		super.paintComponent( g );

		if( image != null && gui.currentImage != null )
		{
			Vector<Window> windows = gui.currentImage.getWindows();
			for( int i = 0; i < windows.size(); i++ )
				drawWindow( g, windows.elementAt( i ) );
		}

		// Drawn last, so the window being dragged shows on top of the stored ones.
		if( currentWindow != null )
			drawWindow( g, currentWindow );
	}

	/**
	 * Outlines a window through ImagePanel's drawRect, so it follows the zoom and offset; in its
	 * class's colour, or white when it has none, as Window.drawRect does.
	 */
	void drawWindow( Graphics g, Window w )
	{
		g.setColor( w.getWindowClass() != null ? w.getWindowClass().getColor() : Color.WHITE );
		drawRect( g, w.x, w.y, w.width, w.height );
	}
}
