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

/**
 * GUI to create and view window features from
 * an image.
 */
public class WindowGUI extends JFrame implements ActionListener {
	
	public static final String APP_NAME = "Window GUI (In Development)";
	public static final String DEFAULT_PROJECT_FILE_LOCATION = "/home/user/Desktop/birds";
	public static final int FIXED_WINDOW_SIZE = 1;
	public static final int VARIABLE_WINDOW_SIZE = 2;
	
	
	public FileTree fileTree;
	
	// Window gen. parameters
	WindowImagePanel imagePanel;
	JTextField windowWidth;
	JTextField windowHeight;
	
	// Menu Bar
	JMenuItem fileNew;
	JMenuItem fileOpen;
	JMenuItem fileSave;
	JMenuItem fileSaveAs;
	JMenuItem fileGenerateFeatures;
	JMenuItem fileGenerateImages;
	JMenuItem fileGenerateFeaturesFromImages;
	JMenuItem fileExit;
	JMenuItem editClear;
	JMenuItem toolsTest;
	JMenuItem toolsGenerateBackgroundFeatures;
	
	// Current image/window etc.
	WindowImage currentImage = null;
	WindowClass currentClass = null;
	WindowProject project = null;
	
	// Status bar
	JLabel status;

	JFileChooser fc;
	
	// Mode window size etc. is being adjusted
	public int mode = VARIABLE_WINDOW_SIZE;

	/**
	 * MAIN
	 * @param args
	 */
	public static void main(String[] args) {
		new WindowGUI();
	}
	
	public WindowGUI() {
		super(APP_NAME);
		
		// Make sure we always have a selected class
		project = new WindowProject();
		// The combo box relies on this starting class matching its first entry only if the user
		// selects it; the model starts with no selected item.
		if(project.classes != null && project.classes.size() > 0) {
			currentClass = project.classes.elementAt(0);
		}
		
		// Create a file chooser
		fc = new JFileChooser(DEFAULT_PROJECT_FILE_LOCATION);
		
		// Build the GUI and display
		init();
	}

	/** 
	 * Display and create the components
	 */
	public void init()  {
		Container c = getContentPane();
		
		// File browser for picking images
		fileTree = new FileTree(new File(DEFAULT_PROJECT_FILE_LOCATION), new ImageFilenameFilter()) {
			// Directories only expand in the tree; only files are loaded as images.
			public void onSelectFile(File f) {
				if(!f.isDirectory()) {
					selectFile(f);
				}
			}
		};
		
		imagePanel = new WindowImagePanel(this);
		
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, new JScrollPane(fileTree), new JScrollPane(imagePanel));
		
		c.add( splitPane );
		
		JToolBar toolbar = new JToolBar();
		toolbar.add(new JLabel("Width: "));
		windowWidth = new JTextField("50");
		toolbar.add(windowWidth);
		toolbar.add(new JLabel("Height: "));
		windowHeight = new JTextField("5");
		toolbar.add(windowHeight);

		toolbar.addSeparator();
		JComboBox box = new JComboBox(new EasyComboModel());
		toolbar.add(new JLabel("Class: "));
		toolbar.add(box);
		c.add(toolbar, BorderLayout.NORTH);
		
		status = new JLabel(APP_NAME);
		c.add(status, BorderLayout.SOUTH);
		
		// Create the menu bar
		JMenu file = new JMenu("File");
		fileNew = new JMenuItem("New...");
		fileNew.addActionListener(this);
		fileOpen = new JMenuItem("Open...");
		fileOpen.addActionListener(this);
		fileSave = new JMenuItem("Save");
		fileSave.addActionListener(this);
		fileSaveAs = new JMenuItem("Save As...");
		fileSaveAs.addActionListener(this);
		fileGenerateFeatures = new JMenuItem("Generate Features");
		fileGenerateFeatures.addActionListener(this);
		fileGenerateImages = new JMenuItem("Generate Images");
		fileGenerateImages.addActionListener(this);
		fileGenerateFeaturesFromImages = new JMenuItem("Generate Features from Directory");
		fileGenerateFeaturesFromImages.addActionListener(this);
		fileExit = new JMenuItem("Exit");
		fileExit.addActionListener(this);
		
		file.add(fileNew);
		file.add(fileOpen);
		file.add(fileSave);
		file.add(fileSaveAs);
		file.addSeparator();
		file.add(fileGenerateFeatures);
		file.add(fileGenerateFeaturesFromImages);
		file.add(fileGenerateImages);
		file.addSeparator();
		file.add(fileExit);
		
		JMenu edit = new JMenu("Edit");
		editClear = new JMenuItem("Clear Windows");
		editClear.addActionListener(this);
		edit.add(editClear);
		
		JMenu tools = new JMenu("Tools");
		toolsTest = new JMenuItem("Test Classifier");
		toolsTest.addActionListener(this);
		toolsGenerateBackgroundFeatures = new JMenuItem("Generate Background Features");
		toolsGenerateBackgroundFeatures.addActionListener(this);
		// Ctrl+G runs background generation over every image in the project.
		KeyStroke ctrlP = KeyStroke.getKeyStroke(KeyEvent.VK_G, ActionEvent.CTRL_MASK);
		toolsGenerateBackgroundFeatures.setAccelerator(ctrlP);
		tools.add(toolsTest);
		tools.add(toolsGenerateBackgroundFeatures);
		
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(file);
		menuBar.add(edit);
		menuBar.add(tools);
		setJMenuBar(menuBar);
		
		// Setup window close
		addWindowListener( new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});
		
		// Display frame
		setSize(800,600);
		setVisible(true);
	}
	
	/**
	 * @return a window sized from the toolbar's width and height fields
	 */
	public Window getWindow() {
		// Parsing happens on each call, so the toolbar values are read fresh every time;
		// non-numeric text throws NumberFormatException.
		return new Window(
				Integer.parseInt(windowWidth.getText()), 
				Integer.parseInt(windowHeight.getText()), 
				0, 0, currentClass);
	}
	
	/**
	 * MENU BAR and Buttons
	 */
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == fileNew) {
			// Resets the model but does not call refresh, so the panel and title keep showing the
			// old image until the next selection.
			project = new WindowProject();
			currentImage = null;
			// currentClass becomes null here, so new windows have no class until one is picked in
			// the combo box.
			currentClass = null;
		}

		if(e.getSource() == fileOpen) {
			File f = getFileOpen("Open Project", FileFilters.getWindowProjectFilter());
			if( f != null ) {
				try {
					project = WindowProject.load(f);
					// getFirstImage may give null for an empty project; refresh then clears the
					// panel.
					currentImage = project.getFirstImage();
					refresh();
					setStatus("Loaded project OK");
				} catch (Exception err) {
					alert("Cannot open project: " + err.getMessage());
					err.printStackTrace();
				}
			}
		}
		
		if(e.getSource() == fileSave) {
			// A project never saved has no file, so Save falls through to Save As.
			if( project.getFile() == null ) {
				saveAs();
			} else {
				try {
					project.saveAs( project.getFile() );
					setStatus("Saved project OK");
				} catch (Exception err) {
					alert("Cannot save project: " + err.getMessage());
					err.printStackTrace();
				}
			}
		}
		
		if(e.getSource() == fileGenerateFeatures) {
			generateFeatures();
		}
		
		if(e.getSource() == fileGenerateImages) {
			generateImages();
		}
		
		if(e.getSource() == fileGenerateFeaturesFromImages) {
			new FeaturesFromDirectory(this);
		}
		
		if(e.getSource() == toolsGenerateBackgroundFeatures) {
			try {
				// An exception from any image stops the loop; images already processed keep their
				// added background windows.
				for(int i = 0 ; i < project.images.size(); i++) {
					WindowImage windowImage = project.images.elementAt(i);
					// currentImage is left pointing at the last project image after this loop,
					// though the panel is not refreshed to show it.
					currentImage = windowImage;
					generateBackgroundFeatures();
				}
			} catch (Exception err) {
				alert( err.toString() );
				err.printStackTrace();
			}
		}
		
		if(e.getSource() == fileSaveAs) {
			saveAs();
		}
		
		if(e.getSource() == fileExit) {
			exit();
		}
		
		if(e.getSource() == editClear) {
			// With no image selected only the display is refreshed.
			if(currentImage != null) {
				int clearCount = currentImage.clearWindows();
				setStatus("Cleared " + clearCount + " windows");
			}
			refresh();
		}
		
		if(e.getSource() == toolsTest) {
			test(new PipelineClassifier());
		}
	}
	
	public void generateBackgroundFeatures() throws Exception {
		System.out.println("Generating background features");
		
		Vector<Window> windows = currentImage.getWindows();
		PixelLoader image = currentImage.getPixelLoader();
		
		int count = 0;
		// Loops until five windows are accepted; if the image already holds labelled windows that
		// no random square can overlap within the bounds below, this never ends.
		while(count < 5) {
			// Pick 5 windows at random to be background windows
			int x1 = (int)(Math.random() * image.getWidth());
			int x2 = (int)(Math.random() * image.getWidth());
			int y1 = (int)(Math.random() * image.getHeight());
			int y2 = (int)(Math.random() * image.getHeight());
			
			int startX = Math.min(x1, x2);
			int endX = Math.max(x1,  x2);

			int startY = Math.min(y1, y2);
			int endY = Math.max(y1,  y2);

			int width = endX - startX;
			int height = endY - startY;

			// Windows are square, using the shorter side of the random rectangle; size can be 0
			// when two random coordinates coincide.
			int size = Math.min(width, height);
			
			// Class 0 is the background class
			Window newWindow = new Window(size, size, startX, startY, project.getClassById(0));
			
			// Now check if this window overlaps significantly or not at all with any other windows
			boolean add = true;
			// Windows of class 0 are skipped, so a candidate with no labelled windows in the image
			// is always accepted.
			for(int j = 0; j < windows.size(); j++) {
				Window window = windows.elementAt(j);
				// Assumes every stored window has a class; a null class here throws.
				if(window.getWindowClass().getClassID() == 0) {
					// No overlapping with background
					continue;
				}
				
				double threshold1 = (window.getWidth() * window.getHeight()) * 0.5;
				double threshold2 = (window.getWidth() * window.getHeight()) * 0.25;

				// Find the overlapping pixels
				int overlappingPixels = 0;
				int nonOverlappingPixels = 0;
				// Bounds are inclusive on both ends, matching pixelWithinWindow, so a window
				// counts (width+1)*(height+1) pixels while the thresholds use width*height.
				for(int y = window.getY() ; y <= (window.getY() + window.getHeight()) ; y++) {
					for(int x = window.getX() ; x <= (window.getX() + window.getWidth()) ; x++) {
						if( pixelWithinWindow(newWindow, x, y) ) {
							overlappingPixels++;
						} else {
							nonOverlappingPixels++;
						}
					}
				}
				
				// Each labelled window must have between a quarter and a half of its pixels
				// covered by the candidate. A 40x20 window has thresholds 200 and 400 pixels, so
				// 250 overlapping pixels passes.
				if(overlappingPixels < threshold2 || overlappingPixels > threshold1) {
					// Not in middle much
					add = false;
					break;
				}
				
				// Does the window significantly overlap this?
				double threshold3 = (newWindow.getWidth() * newWindow.getHeight()) * 0.25;
				if(overlappingPixels < threshold3) {
					add = false;
					break;
				}
			}
			
			if(add == true) {
				windows.add(newWindow);
				count++;
			}
		}
		
		imagePanel.repaint();
		
	}
	
	/**
	 * Edges are inclusive: a window at x=10 with width 5 covers x=10 through x=15.
	 */
	public boolean pixelWithinWindow(Window w, int x, int y) {
		return (x >= w.getX() && x <= (w.getX() + w.getWidth()) && y >= w.getY() && y <= (w.getY() + w.getHeight()));
	}
	
	/**
	 * Runs the classifier down the current image and shows the classified windows
	 */
	public void test(WindowClassifier classifier) {
		if( currentImage == null ) {
			alert("No image selected - cannot test.");
			return;
		}
		
		try {
			PixelLoader image = currentImage.getPixelLoader();
			BufferedImage img = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics g = img.getGraphics();
			
			// Throws NumberFormatException on non-numeric toolbar text, which ends up in the
			// generic "Can't load image" alert.
			Window w = getWindow();
			
			// Slides a full-width-origin window down one row at a time at x=0 only; the last row
			// tried is height-windowHeight-1, so the bottom-most position is never classified.
			for(int y = 0 ; y < image.getHeight()-w.getHeight() ; y++) {
				Window w2 = new Window( w.getWidth(), w.getHeight(), 0, y, null );
				// The classifier's result is taken as a class id and looked up in the project.
				w2.setClass( project.getClassById(classifier.classify(image, w2)) );
				w2.drawRect(g);
			}
			
			new ImageFrame(img);
		
		} catch (Exception e) {
			alert("Can't load image");
		}
	}
	
	/**
	 * Save current model to a file
	 */
	public void saveAs() {
		File f = getFileSave("Save Project As", FileFilters.getWindowProjectFilter());
		if( f != null ) {
			try {
				project.saveAs( f );
				refresh();
				setStatus("Saved project OK");
			} catch (Exception err) {
				alert("Cannot save project: " + err.getMessage());
				err.printStackTrace();
			}
		}
	}
	
	/**
	 * Save all sub-images based on the windows to a directory
	 */
	public void generateImages() {
		if( project == null ) {
			alert( "Please load a project first" );
			return;
		}
		
		File f = fileTree.getCurrentDirectory();
		
		int count = 0;
		for(int i = 0 ; i < project.getImages().size() ; i++) {
			WindowImage image = project.getImages().elementAt(i);
			
			try {
				PixelLoader img = image.getPixelLoader();
				for(int j = 0 ; j < image.getWindows().size() ; j++) {
					Window w = image.getWindows().elementAt(j);
					PixelLoader w2 = img.getSubImage( new ImageWindow(w) );
					
					// Sub-images are grouped into one folder per class name inside the directory
					// selected in the file tree.
					String folderName = w.getWindowClass().getName();
					File folder = new File(f, folderName);
					if(!folder.exists())
						folder.mkdirs();
					
					// Files are numbered by a counter across all images and classes, so names do
					// not repeat within one run, but a later run overwrites earlier files in the
					// same folders.
					w2.saveAs( new File(folder, "image" + count + ".bmp") );
					count++;
				}
			} catch (Exception e) {
				alert("Cannot load image for processing: " + image.getFile().getAbsolutePath());
				e.printStackTrace();
			}
		}
		
		alert("Created " + count + " window images");
	}
	
	/**
	 * Generate features for current model
	 */
	public void generateFeatures() {
		File f = getFileSave("Save Features", FileFilters.getCSVFilter());
		if( f != null ) {
			CSVWriter writer = new CSVWriter();
			
			// Unused images are dropped from the project before writing, so this changes the
			// project itself, not just the output.
			project.clearUnusedImages();
			
			int windowCount = 0;
			
			for(int i = 0 ; i < project.getImages().size() ; i++) {
				WindowImage image = project.getImages().elementAt(i);
				
				try {
					PixelLoader img = image.getPixelLoader();
					for(int j = 0 ; j < image.getWindows().size() ; j++) {
						Window w = image.getWindows().elementAt(j);
						
						// Each CSV row is the feature values followed by the class id as the last
						// column.
						double[] values = WindowFeatures.getFeatures(img, w);
						writer.addData(values);
						writer.addData(w.getWindowClass().getClassID());
						writer.newLine();
						
						windowCount++;
					}
				} catch (Exception e) {
					alert("Cannot load image: " + image.getFile().getAbsolutePath());
					e.printStackTrace();
				}
				
			}
			
			try {
				writer.save(f);
				status.setText("Saved " + windowCount + " features");
			} catch (Exception e) {
				alert("Cannot save CSV file");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Shutdown
	 */
	public void exit() {
		System.exit(0);
	}
	
	/**
	 * Open a file chooser
	 */
	private File getFileSave(String title, FileFilter filter) {
		fc.setDialogTitle(title);
		// One chooser is shared, so its last directory carries over between dialogs.
		fc.setFileFilter(filter); 		
		int returnVal = fc.showSaveDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			return fc.getSelectedFile();
		}
		// Null means the dialog was cancelled or closed; callers do nothing then.
		return null;
	}
	
	/**
	 * Open a file chooser
	 */
	private File getFileOpen(String title, FileFilter filter) {
		fc.setDialogTitle(title);
		fc.setFileFilter(filter); 		
		int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			return fc.getSelectedFile();
		}
		return null;
	}
	
	/**
	 * Show a warning to the user
	 */
	public void alert(String message) {
		JOptionPane.showMessageDialog(this, message);
	}
	
	/**
	 * Update the screen with the current image
	 */
	public void refresh() {
		// The panel's window in progress is dropped so it is not carried onto a different image.
		imagePanel.currentWindow = null;
		display(currentImage);
		if(project.file != null) {
			setTitle(APP_NAME + " - " + project.file.getName());
		} else {
			setTitle(APP_NAME);
		}
	}
	
	/**
	 * Display an image
	 * @param image
	 */
	public void display(WindowImage image) {
		if(image == null) {
			imagePanel.setImageNull();
		} else {
			try {
				// The image is read again from disk on each refresh.
				imagePanel.setImage( new PixelLoader(image.getFile()) );
			} catch (Exception e) {
				alert("Cannot load image: " + image.getFile());
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Select a file to display
	 * @param f
	 */
	public void selectFile(File f) {
		// Reuses an existing project entry for this file so its windows are kept; otherwise a new
		// empty image is added to the project.
		currentImage = project.getImageByFile(f);
		if(currentImage == null) {
			currentImage = new WindowImage(f);
			project.addImage( currentImage );
		}

		refresh();
	}
	
	/**
	 * Class select button
	 *
	 */
	class ClassButton extends JButton {
		public ClassButton(final WindowClass c) {
			super( c.getName() );
			setBackground( c.getColor() );
			addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					currentClass = c;
				}
			});
		}
	}
	
	/**
	 * Update the status bar
	 */
	public void setStatus(String message) {
		status.setText(message);
	}
	
	/**
	 * Combo box model listing the project's classes
	 *
	 */
	class EasyComboModel extends AbstractListModel implements ComboBoxModel {
		private Object selectedObject = null;
		
		public EasyComboModel() {
			// Tells the combo box the list is current when created, as classes are read live from
			// the project.
			fireContentsChanged(this, -1,-1);
		}
		
		/**
		 * Selects the class used for new windows
		 */
		public void setSelectedItem(Object item) {
			selectedObject = item;
			// Selecting an item also sets the class used for new windows; the item is expected to
			// be a WindowClass.
			currentClass = (WindowClass)item;
			fireContentsChanged(this, -1,-1);
		}
		
		public Object getSelectedItem() {
			return selectedObject;
		}
		
		public Object getElementAt(int i) {
			// Out-of-range indexes give null rather than throwing.
			if(project.classes != null 
					&& i >= 0 && i < getSize()) {
				return project.classes.elementAt(i);
			}
			return null;
		}
		
		public int getSize() {
			if(project.classes != null) {
				return project.classes.size();
			} else {
				return 0;
			}
		}
		
	}
	
}
