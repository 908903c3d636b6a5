/*
 * Steps through an array of image files one at a time, showing each in a ScalingGridPanel built
 * over a FaceGrid with its file name in the title. The cursor field holds the index of the next
 * file to show. The mouse wheel calls next or prev, and the constructor calls next once so the
 * first file appears when the window opens.
 */
package ac.essex.ooechs.imaging.commons.apps.display;

import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.grids.FaceGrid;
import ac.essex.ooechs.imaging.commons.util.panels.ScalingGridPanel;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class DisplayGrid extends JFrame {
	
	ScalingGridPanel panel;
	
	File [] images;
	/**
	 * Index of the file next() will load; after each successful step it is one past the file on
	 * screen, wrapped.
	 */
	int cursor = 0;
	
	public static void main( String [] args ) throws Exception {
		File folder = new File("/home/user/ecj-training/faces/essex/mit/test/unscaled");
		new DisplayGrid( folder.listFiles() );
	}
	
	public DisplayGrid( File [] images ) {
		
		this.images = images;
		
		panel = new ScalingGridPanel( new FaceGrid() );
		
		panel.addMouseWheelListener( new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent event) {
				// Positive units (wheel rolled toward the user) step forward; zero or negative
				// units step back.
				if( event.getUnitsToScroll() > 0 )
					next();
				else
					prev();
			}
		});
		
		getContentPane().add( panel );
		addWindowListener( new WindowAdapter() {
			public void windowClosing( WindowEvent event ) {
				System.exit( 0 );
			}
		});
		
		next();
		
		setSize( 320, 400 );
		setVisible( true );
	}
	
	public void next() {
		try {	
			// The cursor moves only after the load succeeds, so if PixelLoader throws, the cursor
			// stays put and the next wheel step tries the same file again.
			panel.setImage( new PixelLoader(images[cursor]) );
			setTitle( images[cursor].getName() );
			cursor++;
			// Wraps past the end: with 3 files, showing index 2 leaves cursor at 3, which is reset
			// to 0.
			if( cursor >= images.length )
				cursor = 0;
		} catch( Exception e ) {
			JOptionPane.showMessageDialog(panel, e.toString());
		}
	}
	
	/**
	 * Shows the image before the one on screen, which is two below the cursor, then moves the
	 * cursor back, wrapping to the last index below 0, so next() shows the one that was on screen.
	 */
	public void prev() {
		try {	
			int shown = Math.floorMod( cursor - 2, images.length );
			panel.setImage( new PixelLoader(images[shown]) );
			setTitle( images[shown].getName() );
			cursor--;
			if( cursor < 0 )
				cursor = images.length-1;
		} catch( Exception e ) {
			JOptionPane.showMessageDialog(panel, e.toString());
		}
	}
}
