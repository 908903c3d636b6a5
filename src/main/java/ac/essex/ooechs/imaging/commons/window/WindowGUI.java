/*
 * A Swing frame for marking rectangular windows on images and exporting them. Picking a file in
 * the left-hand tree goes to selectFile, which finds or creates that image's WindowImage in the
 * project; refresh then has display load its pixels into the image panel. The fields project,
 * currentImage and currentClass are shared by the panel, the class combo box and every menu
 * handler; getWindow builds new windows from the toolbar size fields and currentClass. Every menu
 * item reports to actionPerformed, which dispatches on the event source to loading, saving, CSV
 * feature export, per-class crop export, random background windows or a classifier test.
 */
package ac.essex.ooechs.imaging.commons.window;

import ac.essex.ooechs.imaging.commons.ImageWindow;
import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.util.CSVWriter;
import ac.essex.ooechs.imaging.commons.util.ImageFilenameFilter;
import ac.essex.ooechs.imaging.commons.util.panels.FileTree;
import ac.essex.ooechs.imaging.commons.util.panels.ImageFrame;
import ac.essex.ooechs.imaging.commons.window.classifiers.PipelineClassifier;
import ac.essex.ooechs.imaging.commons.window.classifiers.WindowClassifier;
import ac.essex.ooechs.imaging.commons.window.data.Window;
import ac.essex.ooechs.imaging.commons.window.data.WindowClass;
import ac.essex.ooechs.imaging.commons.window.data.WindowImage;
import ac.essex.ooechs.imaging.commons.window.data.WindowProject;
import ac.essex.ooechs.imaging.commons.window.util.FeaturesFromDirectory;
import ac.essex.ooechs.imaging.commons.window.util.FileFilters;
import ac.essex.ooechs.imaging.commons.window.util.WindowFeatures;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

public class WindowGUI extends JFrame implements ActionListener
{
	public static final String APP_NAME = "Window GUI (In Development)";
	/**
	 * Both the file tree and the file chooser start in this directory.
	 */
	public static final String DEFAULT_PROJECT_FILE_LOCATION = "/home/user/Desktop/birds";
	public FileTree fileTree;
	WindowImagePanel imagePanel;

	/**
	 * These are read as text on each getWindow call, so an edit takes effect on the next window
	 * without any listener.
	 */
	JTextField windowWidth, windowHeight;

	// File
	JMenuItem fileNew;
	JMenuItem fileOpen;
	JMenuItem fileSave;
	JMenuItem fileSaveAs;
	JMenuItem fileGenerateFeatures;
	JMenuItem fileGenerateImages;
	JMenuItem fileGenerateFeaturesFromImages;
	JMenuItem fileExit;

	// Edit
	JMenuItem editClear;

	// tools
	JMenuItem toolsTest;
	JMenuItem toolsGenerateBackgroundFeatures;

	/**
	 * Stays null until a file is picked or a project with images is loaded; edit, test and display
	 * all check for null.
	 */
	WindowImage currentImage = null;
	/**
	 * The class given to each window that getWindow builds; it may be null after File > New.
	 */
	WindowClass currentClass = null;
	WindowProject project = null;

	JLabel status;

	JFileChooser fc;

	public static final int FIXED_WINDOW_SIZE = 1, VARIABLE_WINDOW_SIZE = 2;
	public int mode = VARIABLE_WINDOW_SIZE;

	public static void main( String args[] )
	{
		new WindowGUI();
	}

	public WindowGUI()
	{
		super( APP_NAME );

		project = new WindowProject();

		// Choosing the first class means windows drawn before any combo selection still get a
		// class.
		if( project.classes != null && project.classes.size() > 0 )
			currentClass = project.classes.elementAt( 0 );

		fc = new JFileChooser( DEFAULT_PROJECT_FILE_LOCATION );

		// The project must exist before init, because the class combo model reads project.classes
		// as soon as it is built.
		init();
	}

	/*
	 * GUI
	 */
	public void init()
	{
		Container c = getContentPane();

		/*
		 * Tree view
		 */
		fileTree = new FileTree( new File( DEFAULT_PROJECT_FILE_LOCATION ), new ImageFilenameFilter() )
		{
			public void onSelectFile( File f )
			{
				// Directory clicks only expand the tree; just files reach selectFile.
				if( !f.isDirectory() )
				{
					selectFile( f );
				}
			}
		};

		/*
		 * Image panel
		 */
		imagePanel = new WindowImagePanel( this );

		c.add( new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, true, new JScrollPane( fileTree ), new JScrollPane(
				imagePanel ) ) );

		/*
		 * Tool bar
		 */
		JToolBar toolBar = new JToolBar();
		toolBar.add( new JLabel( "Width: " ) );
		// The defaults give a 50 by 5 window.
		windowWidth = new JTextField( "50" );
		toolBar.add( windowWidth );
		toolBar.add( new JLabel( "Height: " ) );
		windowHeight = new JTextField( "5" );
		toolBar.add( windowHeight );

		// add class list
		toolBar.addSeparator();
		// The model keeps no list of its own and reads project.classes on each call, so replacing
		// the project changes the listed classes without rebuilding the combo.
		JComboBox cb = new JComboBox( new EasyComboModel() );
		toolBar.add( new JLabel( "Class: " ) );
		toolBar.add( cb );

		c.add( toolBar, BorderLayout.NORTH );

		status = new JLabel( APP_NAME );

		c.add( status, BorderLayout.SOUTH );

		/*
		 * File menu
		 */
		JMenu fileMenu = new JMenu( "File" );
		fileNew = new JMenuItem( "New..." );
		fileNew.addActionListener( this );
		fileOpen = new JMenuItem( "Open..." );
		fileOpen.addActionListener( this );
		fileSave = new JMenuItem( "Save" );
		fileSave.addActionListener( this );
		fileSaveAs = new JMenuItem( "Save As..." );
		fileSaveAs.addActionListener( this );
		fileGenerateFeatures = new JMenuItem( "Generate Features" );
		fileGenerateFeatures.addActionListener( this );
		fileGenerateImages = new JMenuItem( "Generate Images" );
		fileGenerateImages.addActionListener( this );
		fileGenerateFeaturesFromImages = new JMenuItem( "Generate Features from Directory" );
		fileGenerateFeaturesFromImages.addActionListener( this );
		fileExit = new JMenuItem( "Exit" );
		fileExit.addActionListener( this );
		fileMenu.add( fileNew );
		fileMenu.add( fileOpen );
		fileMenu.add( fileSave );
		fileMenu.add( fileSaveAs );
		fileMenu.addSeparator();
		fileMenu.add( fileGenerateFeatures );
		fileMenu.add( fileGenerateFeaturesFromImages );
		fileMenu.add( fileGenerateImages );
		fileMenu.addSeparator();
		fileMenu.add( fileExit );

		/*
		 * Edit menu
		 */
		JMenu editMenu = new JMenu( "Edit" );
		editClear = new JMenuItem( "Clear Windows" );
		editClear.addActionListener( this );
		editMenu.add( editClear );

		/*
		 * Tools menu
		 */
		JMenu toolsMenu = new JMenu( "Tools" );
		toolsTest = new JMenuItem( "Test Classifier" );
		toolsTest.addActionListener( this );
		toolsGenerateBackgroundFeatures = new JMenuItem( "Generate Background Features" );
		toolsGenerateBackgroundFeatures.addActionListener( this );
		// Ctrl+G runs background window generation over every image.
		KeyStroke ctrlGKeyStroke = KeyStroke.getKeyStroke( KeyEvent.VK_G, ActionEvent.CTRL_MASK );
		toolsGenerateBackgroundFeatures.setAccelerator( ctrlGKeyStroke );

		toolsMenu.add( toolsTest );
		toolsMenu.add( toolsGenerateBackgroundFeatures );

		/*
		 * Menu bar
		 */
		JMenuBar mb = new JMenuBar();
		mb.add( fileMenu );
		mb.add( editMenu );
		mb.add( toolsMenu );
		setJMenuBar( mb );

		/*
		 * Frame event handling
		 */
		addWindowListener( new WindowAdapter()
		{
			public void windowClosing( WindowEvent e )
			{
				// Closing the frame ends the whole JVM through exit.
				exit();
			}
		} );

		setSize( 800, 600 );
		setVisible( true );
	}

	/**
	 * A combo box model backed directly by the current project's class vector; picking an entry
	 * also sets the frame's currentClass.
	 */
	class EasyComboModel extends AbstractListModel implements ComboBoxModel
	{
		private Object selectedObject = null;

		public EasyComboModel()
		{
			fireContentsChanged( this, -1, -1 );
		}

		public void setSelectedItem( Object anItem )
		{
			selectedObject = anItem;

			// Any item that is not a WindowClass throws ClassCastException here; null is accepted
			// and clears currentClass.
			currentClass = (WindowClass)anItem;

			fireContentsChanged( this, -1, -1 );
		}

		public Object getSelectedItem()
		{
			return selectedObject;
		}

		public Object getElementAt( int index )
		{
			// An out-of-range index or a missing class list gives null instead of an exception.
			if( project.classes != null && index >= 0 && index < getSize() )
				return project.classes.elementAt( index );
			else
				return null;
		}

		public int getSize()
		{
			if( project.classes != null )
				return project.classes.size();
			else
				return 0;
		}
	}

	/**
	 * A button labelled and coloured from one class; clicking it makes that class current.
	 */
	class ClassButton extends JButton
	{
		public ClassButton( final WindowClass wc )
		{
			super( wc.getName() );
			setBackground( wc.getColor() );

			addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e ) {
					currentClass = wc;
				}
			} );
		}
	}

	public Window getWindow()
	{
		// The window starts at the origin with the toolbar size; non-numeric text throws
		// NumberFormatException, and the defaults give 50 by 5.
		return new Window( Integer.parseInt( windowWidth.getText() ),
				Integer.parseInt( windowHeight.getText() ), 0, 0, currentClass );
	}

	/**
	 * Handle action events
	 */
	@Override
	public void actionPerformed( ActionEvent e )
	{
		// Each branch compares the source with a distinct menu item, so at most one branch runs
		// per event.
		if( e.getSource() == fileNew ) {
			project = new WindowProject();
			currentImage = null;
			// Clearing the class means windows drawn next have no class until one is picked in the
			// combo.
			currentClass = null;
			refresh();
		}

		if( e.getSource() == fileOpen )
		{
			File f = getFileOpen( "Open Project", FileFilters.getWindowProjectFilter() );

			if( f != null )
			{
				try {
					project = WindowProject.load( f );
					// The first image is shown at once; a failed load leaves the previous project
					// in place.
					currentImage = project.getFirstImage();
					refresh();
					setStatus( "Loaded project OK" );
				}
				catch( Exception ex )
				{
					alert( "Cannot open project: " + ex.getMessage() );
					ex.printStackTrace();
				}
			}
		}

		if( e.getSource() == fileSave )
		{

			// A project that was never saved has no file, so Save falls through to the Save As
			// dialog.
			if( project.getFile() == null )
			{
				saveAs();
			}
			else
			{
				try {
					project.saveAs( project.getFile() );
					setStatus( "Saved project OK" );
				}
				catch( Exception ex )
				{
					alert( "Cannot save project: " + ex.getMessage() );
					ex.printStackTrace();
				}
			}
		}

		if( e.getSource() == fileGenerateFeatures ) {
			generateFeatures();
		}

		if( e.getSource() == fileGenerateImages ) {
			generateImages();
		}

		if( e.getSource() == fileGenerateFeaturesFromImages ) {
			new FeaturesFromDirectory( this );
		}

		if( e.getSource() == toolsGenerateBackgroundFeatures ) {
			try
			{
				// currentImage is moved through every image, so it is left on the last one; an
				// exception stops the loop, and later images get no background windows.
				for( int i = 0; i < project.images.size(); i++ )
				{
					currentImage = project.images.elementAt( i );
					generateBackgroundFeatures();
				}
			}
			catch( Exception e2 )
			{
				alert( e2.toString() );
				e2.printStackTrace();
			}
		}

		if( e.getSource() == fileSaveAs )
		{
			saveAs();
		}

		if( e.getSource() == fileExit ) {
			exit();
		}

		if( e.getSource() == editClear )
		{
			if( currentImage != null )
			{
				// clearWindows returns how many windows it removed, which goes into the status
				// bar.
				int c = currentImage.clearWindows();
				setStatus( "Cleared " + c + " windows" );
			}

			refresh();
		}

		if( e.getSource() == toolsTest )
		{
			test( new PipelineClassifier() );
		}
	}

	/**
	 * Generate 5 random background windows.
	 *
	 * @throws Exception
	 *
	 */
	public void generateBackgroundFeatures() throws Exception
	{
		System.out.println( "Generating background features" );

		// New background windows are appended to this vector and so join the image's own window
		// list.
		Vector<Window> v = currentImage.getWindows();
		PixelLoader pl = currentImage.getPixelLoader();

		int c = 0;
		int tries = 0;

		// Keeps drawing random candidates until five pass the overlap rules; rejected candidates
		// are discarded and redrawn. The rules may admit no candidate (one tiny window, or two far
		// apart), so the search gives up after a million candidates.
		while( c < 5 && tries++ < 1000000 )
		{
			int x1 = (int)( Math.random() * pl.getWidth() );
			int x2 = (int)( Math.random() * pl.getWidth() );
			int y1 = (int)( Math.random() * pl.getHeight() );
			int y2 = (int)( Math.random() * pl.getHeight() );

			// The side is the shorter of the two spans, so the square fits in the box of the two
			// points: x1=10, x2=40, y1=5, y2=25 gives side 20 at (10,5).
			int width = Math.min( Math.abs( x1 - x2 ), Math.abs( y1 - y2 ) );
			int height = width;

			// Background windows use class id 0.
			Window w = new Window( width, height, Math.min( x1, x2 ), Math.min( y1, y2 ),
					project.getClassById( 0 ) );

			// check window intersection

			boolean ok = true;

			for( int j = 0; j < v.size(); j++ )
			{
				Window w2 = v.elementAt( j );

				// Other class 0 windows are skipped, so background windows never limit each other;
				// with no other class on the image, every candidate of nonzero size passes.
				if( w2.getWindowClass().getClassID() != 0 )
				{
					/*
					 * Rules : 1. Windows overlap too much 2. Windows overlap not
					 * enough
					 */

					double maxIntersection = w2.getWidth() * w2.getHeight() * 0.5;
					// For a 40 by 20 window the area is 800, so the overlap must lie between 200
					// and 400 pixels.
					double minIntersection = w2.getWidth() * w2.getHeight() * 0.25;
					int intersection = 0;
					int nonIntersection = 0;

					// Both bounds are inclusive, matching pixelWithinWindow, so a 40 by 20 window
					// tests 41 times 21, which is 861 points.
					for( int y = w2.getY(); y <= w2.getY() + w2.getHeight(); y++ )
						for( int x = w2.getX(); x <= w2.getX() + w2.getWidth(); x++ )
							if( pixelWithinWindow( w, x, y ) )
								intersection++;
							else
								nonIntersection++;

					// If the overlap with this window is too small or too
					// large then stop right here
					if( intersection < minIntersection || intersection > maxIntersection )
					{
						ok = false;
						break;
					}

					// at least 25% of the new window has to be inside
					// the other window
					if( intersection < w.getWidth() * w.getHeight() * 0.25 )
					{
						ok = false;
						break;
					}
				}
			}

			// Two equal random coordinates give a candidate of no size, which is not kept, as the
			// panel keeps no empty window.
			if( ok && width > 0 )
			{
				v.add( w );
				c++;
			}
		}

		// The new windows show only after the panel repaints.
		imagePanel.repaint();
	}

	public boolean pixelWithinWindow( Window w, int x, int y )
	{
		// Both edges count as inside, so a window at x 0 with width 50 takes x from 0 to 50, which
		// is 51 columns.
		return x >= w.getX() && x <= w.getX() + w.getWidth() && y >= w.getY()
				&& y <= w.getY() + w.getHeight();
	}

	/**
	 * Test the given classifier on the current image.
	 *
	 * @param c
	 */
	public void test( WindowClassifier c )
	{
		if( currentImage == null )
		{
			alert( "No image selected - cannot test." );
			return;
		}

		try
		{
			PixelLoader image = currentImage.getPixelLoader();

			// The ARGB image starts fully transparent, so only the rectangles drawn for each
			// window show.
			BufferedImage img = new BufferedImage( image.getWidth(), image.getHeight(),
					BufferedImage.TYPE_INT_ARGB );
			Graphics g = img.getGraphics();

			Window wmain = getWindow();
			int width = wmain.getWidth();
			int height = wmain.getHeight();

			// The window slides one row at a time down the left edge, with x fixed at 0; a 100
			// pixel tall image with a 5 pixel window tests y from 0 to 94.
			for( int y = 0; y < image.getHeight() - wmain.getHeight(); y++ )
			{
				Window w = new Window( width, height, 0, y, null );
				int cls = c.classify( image, w );

				// The class id returned by the classifier picks the class that the rectangle is
				// drawn with.
				w.setClass( project.getClassById( cls ) );
				w.drawRect( g );
			}

			new ImageFrame( img );
		}
		catch( Exception ex )
		{
			alert( "Cannot test classifier: " + ex.getMessage() );
			ex.printStackTrace();
		}
	}

	/**
	 * Save this window project to a new location
	 */
	public void saveAs()
	{
		File f = getFileSave( "Save Project As", FileFilters.getWindowProjectFilter() );

		if( f != null )
		{
			try {
				project.saveAs( f );
				// refresh sets the title from project.file.
				refresh();
				setStatus( "Saved project OK" );
			}
			catch( Exception ex )
			{
				alert( "Cannot save project: " + ex.getMessage() );
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Generate image files for each window. Files are stored in directories -
	 * separated by class.
	 */
	public void generateImages()
	{
		if( project == null )
		{
			alert( "Please load a project first" );
			return;
		}
		else
		{
			int count = 0;
			// Crops go under the tree's current directory, in one subdirectory per class name,
			// created when missing.
			File imgDir = fileTree.getCurrentDirectory();

			for( int i = 0; i < project.getImages().size(); i++ )
			{
				WindowImage wi = project.getImages().elementAt( i );

				try {
					PixelLoader image = wi.getPixelLoader();
					for( int j = 0; j < wi.getWindows().size(); j++ )
					{
						Window w = wi.getWindows().elementAt( j );
						PixelLoader subImg = image.getSubImage( new ImageWindow( w ) );

						String className = w.getWindowClass().getName();
						File classDir = new File( imgDir, className );

						if( !classDir.exists() )
						{
							classDir.mkdirs();
						}

						// The counter runs across all images and classes, so names never repeat:
						// if the first image has three windows, the second image's first crop is
						// image3.bmp.
						subImg.saveAs( new File( classDir, "image" + count + ".bmp" ) );
						count++;
					}
				}
				catch( Exception e )
				{
					// A failing image is reported and skipped; crops already written for it stay
					// on disk and in the count.
					alert( "Cannot load image for processing: " + wi.getFile().getAbsolutePath() );
					e.printStackTrace();
				}
			}

			alert( "Created " + count + " window images" );
		}
	}

	/**
	 * Generate features from all windows in this project
	 */
	public void generateFeatures()
	{
		File f = getFileSave( "Save Features", FileFilters.getCSVFilter() );

		if( f != null )
		{
			CSVWriter csv = new CSVWriter();
			int count = 0;

			project.clearUnusedImages();

			/*
			 * Generate all windows for each image
			 */
			for( int i = 0; i < project.getImages().size(); i++ )
			{
				WindowImage wi = project.getImages().elementAt( i );

				try {
					PixelLoader image = wi.getPixelLoader();
					for( int j = 0; j < wi.getWindows().size(); j++ )
					{
						Window w = wi.getWindows().elementAt( j );

						// Each row holds a window's features, then its class id as the last
						// column.
						csv.addData( WindowFeatures.getFeatures( image, w ) );
						csv.addData( w.getWindowClass().getClassID() );
						csv.newLine();
						count++;
					}
				}
				catch( Exception e )
				{
					// Rows already added for a failing image stay in the CSV and in the count.
					alert( "Cannot load image: " + wi.getFile().getAbsolutePath() );
					e.printStackTrace();
				}
			}

			try {
				csv.save( f );
				// The count is the number of rows written, one per window.
				status.setText( "Saved " + count + " features" );
			}
			catch( Exception e )
			{
				alert( "Cannot save CSV file" );
				e.printStackTrace();
			}
		}
	}

	/**
	 * Exit
	 */
	public void exit()
	{
		System.exit( 0 );
	}

	/**
	 *
	 * UTILITY METHODS
	 */
	private File getFileSave( String title, FileFilter d )
	{
		// The one shared chooser keeps its last directory and filter between calls; cancelling
		// returns null.
		fc.setDialogTitle( title );
		fc.setFileFilter( d );

		int returnVal = fc.showSaveDialog( this );

		if( returnVal == JFileChooser.APPROVE_OPTION ) {
			return fc.getSelectedFile();
		} else {
			return null;
		}
	}

	private File getFileOpen( String title, FileFilter d )
	{
		fc.setDialogTitle( title );
		fc.setFileFilter( d );

		int returnVal = fc.showOpenDialog( this );

		if( returnVal == JFileChooser.APPROVE_OPTION ) {
			return fc.getSelectedFile();
		} else {
			return null;
		}
	}

	public void alert( String message )
	{
		// The dialog is modal, so the caller waits until it is closed.
		JOptionPane.showMessageDialog( WindowGUI.this, message );
	}

	public void refresh()
	{
		// Dropping the panel's current window stops a window from one image being carried over to
		// the next.
		imagePanel.currentWindow = null;
		display( currentImage );

		if( project.file != null )
			setTitle( APP_NAME + " - " + project.file.getName() );
		else
			setTitle( APP_NAME );
	}

	public void display( WindowImage wi )
	{
		if( wi == null )
		{
			// setImageNull does not repaint, so the old image would stay on screen.
			imagePanel.setImageNull();
			imagePanel.repaint();
		}
		else
		{
			try {
				// Each display reads the image from disk again into a new PixelLoader; on failure
				// the panel keeps what it showed before.
				imagePanel.setImage( new PixelLoader( wi.getFile() ) );
			}
			catch( Exception ex )
			{
				alert( "Cannot load image: " + wi.getFile() );
				ex.printStackTrace();
			}
		}
	}

	public void selectFile( File f )
	{
		// An existing WindowImage is reused so its windows survive reselection; an unknown file is
		// added to the project.
		currentImage = project.getImageByFile( f );

		if( currentImage == null )
		{
			currentImage = new WindowImage( f );
			project.addImage( currentImage );
		}

		refresh();
	}

	/**
	 * Set the status bar message
	 *
	 * @param string
	 */
	public void setStatus( String string )
	{
		status.setText( string );
	}
}
