/*
 * A viewer window that opens a jpg, png or gif through a file chooser, shows it centred in an
 * image panel and keeps a magnifier window in step with the mouse. The same BufferedImage goes
 * both to the main panel and to a ZoomPanel held by a separate Magnifier frame. Moving the mouse
 * over the image turns the pointer position into image coordinates, writes them into a label at
 * the bottom and passes them to the zoom panel. All menu items route through actionPerformed,
 * which tells them apart by event source.
 */
package ac.essex.ooechs.imaging.commons.apps.display;

import ac.essex.ooechs.imaging.commons.util.panels.ImagePanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class DisplayImage extends JFrame implements ActionListener {
	
	public static final String APP_NAME = "Image Viewer";
	
	/**
	 * Kept as fields so actionPerformed can compare the event source against them by reference.
	 */
	JMenuItem file_open, file_exit;
	JMenuItem view_magnifier;
	
	JLabel mousePosition;
	MouseImagePanel imagePanel;
	ZoomPanel zoomPanel;
	Magnifier magnifier;
	/**
	 * One chooser is kept for the window's lifetime, so each Open starts in the folder last
	 * browsed.
	 */
	final JFileChooser fc = new JFileChooser(new File("/home/user/Desktop/sv"));
	
	public DisplayImage() {
		
		super( APP_NAME );
		
		imagePanel = new MouseImagePanel();
		imagePanel.setDisplayCentered( true );
		
		zoomPanel = new ZoomPanel( 40, 40 );
		
		// The magnifier frame shows itself as soon as it is built, with zoomPanel as its only
		// content.
		magnifier = new Magnifier( zoomPanel );
		
		// setup the window            
        Container contentPane = getContentPane();
        contentPane.add( imagePanel, BorderLayout.CENTER );
        
        mousePosition = new JLabel("");
        contentPane.add( mousePosition, BorderLayout.SOUTH );
        
    	// create the menu bar
    	JMenuBar bar = new JMenuBar();
    	
    	// setup file menu
    	JMenu fileMenu = new JMenu("File");
    	file_open = new JMenuItem("Open");
    	file_exit = new JMenuItem("Exit");
    	file_open.addActionListener( this );
    	file_exit.addActionListener( this );
    	fileMenu.add( file_open );
    	fileMenu.add( file_exit );
    	bar.add( fileMenu );
	        
    	// setup view menu
    	JMenu viewMenu = new JMenu("View");
    	view_magnifier = new JMenuItem("Magnifier");
    	view_magnifier.addActionListener( this );
    	viewMenu.add( view_magnifier );
    	bar.add( viewMenu );
    	
    	// add menu
    	setJMenuBar( bar );
    	
        setSize( 640, 480 );
        setLocation( 50,  50 );
        setVisible( true );
	}
	
	public void actionPerformed(ActionEvent event) {
		// handle view menu
		if( event.getSource() == view_magnifier ) {
			// flip visibility of the magnifier
			magnifier.setVisible( !magnifier.isVisible() );
		}
		
		// handle file menu
		if( event.getSource() == file_open ) {
			// open a new image
			fc.setFileFilter( new FileFilter() {
				public boolean accept( java.io.File file ) {
					// With no dot, lastIndexOf returns -1, so the whole name becomes the
					// extension: "README" gives "readme" and is rejected, while "Photo.JPG" gives
					// "jpg" and is accepted.
					String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase();
					if( file.isDirectory() )
						return true;
					if( extension.equals("jpg") )
						return true;					
					if( extension.equals("png") )
						return true;					
					if( extension.equals("gif") )
						return true;					
					return false;
				}
				public String getDescription() {
					return "Image Files: jpg, png, gif";
				}
			});
			if( fc.showOpenDialog(this)==JFileChooser.APPROVE_OPTION ) {
				File selectedFile = fc.getSelectedFile();
				try {
					// load image into image panel, and zoom panel
					BufferedImage image = ImageIO.read( selectedFile );
					imagePanel.setImage( image );
					zoomPanel.setImage( image );
					setTitle(APP_NAME+" - "+selectedFile.getName());
				} catch( IIOException e ) {
					// IIOException is a subclass of IOException, so both handlers show the same
					// message, and the image already on screen is left as it was.
					JOptionPane.showMessageDialog(this, "Could not load image!\n"+e.getMessage());
				} catch( IOException e ) {
					JOptionPane.showMessageDialog(this, "Could not load image!\n"+e.getMessage());
				}
			}
		}
		if( event.getSource() == file_exit ) {
			System.exit( 0 );
		}
	}
	
	/**
	 * Constructing the frame is enough, since the constructor makes it visible.
	 */
	public static void main( String [] args ) {
		new DisplayImage();
	}
	
	class Magnifier extends JFrame {
    	public Magnifier( ZoomPanel panel ) {
    		super( "Magnifier" );
    		getContentPane().add( panel );
    		setSize( 250, 250 );
    		setLocation( 700, 50 );
    		setVisible( true );
    		// Closing the magnifier only hides it, so View > Magnifier can show it again with the
    		// same zoom panel.
    		addWindowListener(new WindowAdapter() {
    			public void windowClosing( WindowEvent event ) {
    				setVisible( false );
    			}
    		});
    	}
	}
	
	/**
	 * Image panel that checks its inherited image field to decide whether pointer events refer to
	 * a loaded picture.
	 */
	class MouseImagePanel extends ImagePanel {
		
		public MouseImagePanel() {
			
			// detect mouse movement over image
			addMouseMotionListener( new MouseMotionAdapter() {
				public void mouseMoved( MouseEvent event ) {
					// if the image is loaded, set the zoom positions
					if( image != null ) {
						// update the mouse position label
						int x = event.getX() - getOffsetX();
						// Subtracting the offsets ImagePanel reports for the centred image turns
						// panel coordinates into image pixels; for example, a pointer at x 120
						// with offset 20 gives pixel 100.
						int y = event.getY() - getOffsetY();
						mousePosition.setText(x+", "+y);
						// update the magnifier
						zoomPanel.update( x, y );
					} else {
						mousePosition.setText("No image loaded");
					}
				}
			});
			
			addMouseListener( new MouseAdapter() {
				public void mouseClicked( MouseEvent event ) {
					if( image != null ) {
						// The dialog reports raw panel coordinates, not the offset-corrected ones
						// shown in the label.
						JOptionPane.showMessageDialog(DisplayImage.this, "X: "+event.getX()+", Y: "+event.getY());
					}
				}
			});
		}
	}
}
