/*
 * A Swing window for cutting fixed-format training images out of larger pictures. Pictures are
 * queued from a local folder or from an ImageDownloader thread that calls back into recieveImage.
 * next() moves the head of that queue into the CroppingPanel. There the user draws, moves and
 * resizes a crop region with mouse and keys, or clicks nodes that the selected CroppingStrategy
 * turns into a region. crop() then cuts that part out and save() writes it as a numbered .bmp in
 * the chosen folder. Ground truth read by GroundTruthReader drives automatic face and non-face
 * crops, FaceDetectorA can mark objects that cropAll samples, and the size, grid and crosshair
 * settings shared by all of these are edited through CropDialog.
 */
package ac.essex.ooechs.imaging.commons.apps.training;

import ac.essex.ooechs.imaging.commons.HaarRegions;
import ac.essex.ooechs.imaging.commons.Pixel;
import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.Resizer;
import ac.essex.ooechs.imaging.commons.apps.training.strategies.BigEyeCroppingStrategy;
import ac.essex.ooechs.imaging.commons.apps.training.strategies.CroppingStrategy;
import ac.essex.ooechs.imaging.commons.apps.training.strategies.EyeCroppingStrategy;
import ac.essex.ooechs.imaging.commons.apps.training.strategies.FaceCroppingStrategy;
import ac.essex.ooechs.imaging.commons.apps.training.strategies.MouthCroppingStrategy;
import ac.essex.ooechs.imaging.commons.apps.training.strategies.SimpleCroppingStrategy;
import ac.essex.ooechs.imaging.commons.apps.training.strategies.SquareCroppingStrategy;
import ac.essex.ooechs.imaging.commons.apps.training.strategies.StrategyException;
import ac.essex.ooechs.imaging.commons.cmu.FaceDefinition;
import ac.essex.ooechs.imaging.commons.cmu.GroundTruthReader;
import ac.essex.ooechs.imaging.commons.evolved.FaceDetectorA;
import ac.essex.ooechs.imaging.commons.util.ImageFilenameFilter;
import ac.essex.ooechs.imaging.commons.util.Region;
import ac.essex.ooechs.imaging.commons.util.panels.ImagePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Acts as the listener for every menu item and button of the main window, and as the ImageWaiter
 * handed to each ImageDownloader so finished downloads come back through recieveImage.
 */
public class TrainingDataGUI extends JFrame implements ActionListener, ImageWaiter
{
	public static void main(String[] args)
	{
		new TrainingDataGUI();
	}

    /**
     * Ground-truth file that is read lazily the first time an automatic crop needs face positions.
     */
    File truthLocation;
	
	CroppingPanel panel;
	/**
	 * Expected number of crops cropAll takes, not a hard limit: each detected object is picked
	 * with probability cropAllNumber / objects.size().
	 */
	int cropAllNumber = 5;
	JLabel coordinates, results, createdCount;
	/**
	 * Images saved this session; only incrementCropCount changes it.
	 */
	int cropCount;
	JTextField directory, filename;
	JButton nextButton, btnBrowse;
	ImageDownloader downloader;
	JMenuItem file_openFromWeb, file_openFromFolder, file_exit;
	JMenuItem edit_saveLocation, edit_cropSettings;
	JMenuItem run_facedetector, run_cropAll, run_stopFaceDetector;
	JMenuItem tools_autocropFaces, tools_autocropNonFaces, tools_autocropEyes, tools_autocropMouths;
	Vector<StrategyMenuItem> strategyMenus;
	
	/**
	 * The segments set how many grid cells the crop region is divided into when painted and the
	 * detector window layout; width and height size Space-key crops, setStandardisedSize, cropAll,
	 * the non-face scan, the detector window and the autoResize target.
	 */
	int segmentsX = 8, segmentsY = 10, width = 32, height = 40;
	/**
	 * Width-to-height ratio that setSize enforces while maintainCropRegionAspectRatio is on; 0.8
	 * equals the default 32/40, and nothing in this class assigns it again.
	 */
	double aspectRatio = 0.8;
	boolean autoResize = false, maintainCropRegionAspectRatio = true;   
	boolean crosshair = true;
	/**
	 * Grid line indices that are painted in the frame colour instead of gray while crosshair is
	 * on.
	 */
	int crossHairX = 4, crossHairY = 4;
	/**
	 * Positions reported by FaceDetectorA for the current image; null means no detection is shown,
	 * and next and stopShowingObjects reset it.
	 */
	Vector<Pixel> objects;
	Vector<CroppingStrategy> strategies;
	
	/**
	 * Queue of files waiting to be shown; next always takes element 0 and then removes it.
	 */
	Vector<File> images;
	CropDialog cropDialog;
	/**
	 * Counts image switches so that next can request a garbage collection once it passes 20.
	 */
	int counter = 0;
	Vector buffer;
	final int BUFFER_SIZE = 5;
	/**
	 * Bare name of the loaded file, without its folder, used as the key into the ground truth.
	 */
	String currentFilename = "[NO FILE]";
	GroundTruthReader truth;
	
	public static final String DEFAULT_FILENAME = "image";
	
	/**
	 * Builds the strategy list before the menus because the Crop menu loop reads it, then lays out
	 * the toolbar, the scrolling CroppingPanel and the status bar and shows the window.
	 */
	public TrainingDataGUI()
	{
		super("Training Image Creator");

        truthLocation = new File("/home/user/ecj-training/faces/mit+cmu/truth.txt");

		// The order added here is the order of the items in the Crop menu after Manual.
		strategies = new Vector<CroppingStrategy>(10);
		strategies.add(new SimpleCroppingStrategy());
		strategies.add(new FaceCroppingStrategy());
		strategies.add(new MouthCroppingStrategy());
		strategies.add(new EyeCroppingStrategy());
		strategies.add(new BigEyeCroppingStrategy());
		strategies.add(new SquareCroppingStrategy());
		
		directory = new JTextField(System.getProperty("user.dir"));
		images = new Vector<File>(100);
		
        Container contentPane = getContentPane();
		panel = new CroppingPanel();
		coordinates = new JLabel("");
		
		// From here to the end of the constructor, the local panel (the top toolbar) hides the
		// CroppingPanel field, which is why the scroll pane below uses this.panel.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		nextButton = new JButton("Next Image");
		results = new JLabel("No Images Found.");
		
		// File Menu
		JMenu menuFile = new JMenu("File");
		file_openFromFolder = new JMenuItem("Acquire from local computer");
		file_openFromWeb = new JMenuItem("Acquire from www");
		file_exit = new JMenuItem("Exit");
		file_openFromWeb.addActionListener(this);
		file_openFromFolder.addActionListener(this);
		file_exit.addActionListener(this);
		menuFile.add(file_openFromWeb);
		menuFile.add(file_openFromFolder);
		menuFile.add(file_exit);
		
		// Edit Menu
		JMenu menuEdit = new JMenu("Edit");
		edit_saveLocation = new JMenuItem("Save Folder");
		edit_cropSettings = new JMenuItem("Cropping Settings");
		edit_saveLocation.addActionListener(this);
		edit_cropSettings.addActionListener(this);
		menuEdit.add(edit_saveLocation);
		menuEdit.add(edit_cropSettings);
		
		// Run Menu
		JMenu menuRun = new JMenu("Run");
		run_facedetector = new JMenuItem("Face Detector");
		run_cropAll = new JMenuItem("Crop All");
		run_stopFaceDetector = new JMenuItem("Stop");
		run_facedetector.addActionListener(this);
		run_cropAll.addActionListener(this);
		run_stopFaceDetector.addActionListener(this);
		// Crop All stays disabled until the detector has filled objects, since cropAll does
		// nothing without them.
		run_cropAll.setEnabled(false);
		menuRun.add(run_facedetector);
		menuRun.add(run_cropAll);
		menuRun.add(run_stopFaceDetector);
		
		// Crop Menu
		JMenu menuCrop = new JMenu("Crop");
		strategyMenus = new Vector<StrategyMenuItem>(10);
		// The Manual item carries a null strategy, which the panel treats as manual crop mode; it
		// starts selected to match currentStrategy being null.
		StrategyMenuItem manualItem = new StrategyMenuItem("Manual", null);
		manualItem.addActionListener(this);
		manualItem.setSelected(true);
		menuCrop.add(manualItem);
		strategyMenus.add(manualItem);
		for(int i = 0; i < strategies.size(); i++) {
			CroppingStrategy s = strategies.elementAt(i);
			StrategyMenuItem item = new StrategyMenuItem(s.getName(), s);
			item.addActionListener(this);
			menuCrop.add(item);
			strategyMenus.add(item);
		}
		// These are plain menu items, not StrategyMenuItems, so choosing them runs a one-off crop
		// and leaves the strategy selection as it is.
		tools_autocropFaces = new JMenuItem("Auto Crop Faces");
		tools_autocropFaces.addActionListener(this);
		tools_autocropNonFaces = new JMenuItem("Auto Crop Non Faces");
		tools_autocropNonFaces.addActionListener(this);
		menuCrop.addSeparator();
		menuCrop.add(tools_autocropFaces);
		menuCrop.add(tools_autocropNonFaces);
		
		// Menu Bar
		JMenuBar bar = new JMenuBar();
		bar.add(menuFile);
		bar.add(menuEdit);
		bar.add(menuRun);
		bar.add(menuCrop);
		setJMenuBar(bar);
		
		panel.add(new JLabel("Saving to:"));
		directory.setPreferredSize(new Dimension(350, 20));
		panel.add(directory);
		btnBrowse = new JButton("...");
		btnBrowse.setToolTipText("Choose another folder to save images to");
		btnBrowse.addActionListener(this);
		panel.add(btnBrowse);
		// Prefix for saved files; save appends a three-digit number and the .bmp extension shown
		// next to it.
		filename = new JTextField(DEFAULT_FILENAME);
		filename.setPreferredSize(new Dimension(100, 20));
		panel.add(filename);
		panel.add(new JLabel(".bmp"));
		nextButton.addActionListener(this);
		contentPane.add(panel, BorderLayout.NORTH);
		
		contentPane.add(new JScrollPane(this.panel), BorderLayout.CENTER);
		JPanel bottomPanel = new JPanel(new GridLayout(1, 2));
		JPanel statusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		createdCount = new JLabel("");
		statusPanel.add(results);
		statusPanel.add(coordinates);
		statusPanel.add(createdCount);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(nextButton);
		bottomPanel.add(statusPanel);
		bottomPanel.add(buttonPanel);
		contentPane.add(bottomPanel, BorderLayout.SOUTH);
		
		// Closing the main window ends the whole JVM, including any download thread still running.
		addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
		
		setSize(740, 480);
		setVisible(true);
	}
	
	/**
	 * Called by save after each successful write, so the label counts files actually written.
	 */
	public void incrementCropCount() {
		cropCount++;
		createdCount.setText("Created " + cropCount + " images.");
	}
	
	/**
	 * Called when the user has clicked a menu item or the nextButton
	 */
	public void actionPerformed(ActionEvent event) {
		// Handle Strategy Menu Items
		if(event.getSource() instanceof StrategyMenuItem) {
			// Switching strategy throws away nodes placed so far, since the number of nodes a
			// region needs depends on the strategy.
			StrategyMenuItem sourceItem = (StrategyMenuItem)event.getSource();
			panel.nodes.clear();
			panel.currentNode = null;
			panel.repaint();
			
			// Set the current Strategy
			panel.currentStrategy = sourceItem.getStrategy();
			
			// Only real strategies have a description to show; Manual carries null.
			if(sourceItem.getStrategy() != null)
				JOptionPane.showMessageDialog(this, sourceItem.getStrategy().getDescription());
			
			// Deselect other items in the strategy menu
			for(int i = 0; i < strategyMenus.size(); i++) {
				StrategyMenuItem item = strategyMenus.elementAt(i);
				item.setSelected(item == event.getSource());
			}
		}
		
		// Handle Tool Menu Items
		if(event.getSource() == tools_autocropFaces)
			autoCropFaces();
		if(event.getSource() == tools_autocropNonFaces)
			autoCropNonFaces();
		
		// Acquire from Web
		if(event.getSource() == file_openFromWeb) {
			// Returns null when cancelled; a cancelled or empty phrase ends the handling here.
			String phrase = (String)JOptionPane.showInputDialog(this, "Search For\n", "Get Images from Web", JOptionPane.PLAIN_MESSAGE, null, null, "");
			
			if(phrase == null || phrase.length() <= 0)
				return;
			
			// Offers a fixed list of counts and returns the chosen string, or null on cancel.
			String numOfImages = (String)JOptionPane.showInputDialog(this, "How many images required?\n", "Get Images from Web", JOptionPane.PLAIN_MESSAGE, null, new Object[] { "10", "50", "100", "200", "500" }, "100");
	        if(numOfImages == null || numOfImages.length() <= 0)
	        	return;
			
			// A new search replaces the queue with the downloaded results. The previous search is
			// cut off from this window and stopped, so none of its images reach the new queue.
			if(downloader != null) {
				downloader.waiter = null;
				downloader.interrupt();
			}
			// Empties the waiting queue only; the image already on the panel stays until next is
			// called.
			images.setSize(0);
			results.setText(images.size() + " images available");
			
		   try {
	    	   int numero = Integer.parseInt(numOfImages);
	    	   System.out.println("Searching for " + numero + " images");
	    	   // The downloader is given this window as its receiver, so each finished file
	    	   // reaches the queue through recieveImage.
	    	   downloader = new ImageDownloader(phrase, numero, 92, 112, ImageDownloader.LEAVE_ORIGINAL, this);
	    	   downloader.start();
	       } catch(NumberFormatException e) {
	    	   JOptionPane.showMessageDialog(this, "Please enter a number of images to search for.");
	       }

		}
		
		// Save Folder
		if(event.getSource() == edit_saveLocation || event.getSource() == btnBrowse) {
			// The chooser opens at the folder currently typed into the save field.
			JFileChooser chooser = new JFileChooser(directory.getText());
			chooser.setDialogTitle("Choose Save Folder");
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int response = chooser.showOpenDialog(this);
			if(response == JFileChooser.APPROVE_OPTION) {
				directory.setText(chooser.getSelectedFile().getAbsolutePath());
			}
		}
		
		// Run Face Detector
		if(event.getSource() == run_facedetector)
		{
			// Detection runs first so that Crop All has objects to sample.
			run_cropAll.setEnabled(true);
			panel.showObjects();
		}
		
		// Stop Face Detector
		if(event.getSource() == run_stopFaceDetector)
		{
			run_cropAll.setEnabled(false);
			panel.stopShowingObjects();
		}
		
		// Crop any objects found by the Face Detector
		if(event.getSource() == run_cropAll)
		{
			run_cropAll.setEnabled(false);
			panel.cropAll();
		}
		
		// The dialog is built once on first use; later openings call synchronise first so text
		// left in its fields after a Cancel is replaced by the settings actually in force.
		if(event.getSource() == edit_cropSettings)
			if(cropDialog == null)
				cropDialog = new CropDialog();
			else {
				cropDialog.synchronise();
				cropDialog.setVisible(true);
			}
		if(event.getSource() == file_openFromFolder) {
			JFileChooser chooser = new JFileChooser();
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int option = chooser.showOpenDialog(this);
			if(option == JFileChooser.APPROVE_OPTION)
			{
				// Selecting a folder replaces the queue rather than adding to it.
				images.setSize(0);
				results.setText(images.size() + " images available");
				
				// listFiles returns null when the path cannot be listed; that counts as no images.
				File[] imageFiles = chooser.getSelectedFile().listFiles();
				
				for(int i = 0; imageFiles != null && i < imageFiles.length; i++) {
					File image = imageFiles[i];
					
					if(ImageFilenameFilter.isImage(image)) {
						try {
							images.add(image);
							// The first image found is loaded at once when the panel is empty;
							// next removes it from the queue, so the count shown leaves it out.
							if(panel.getImage() == null)
								next();
							
							results.setText(images.size() + " images available");
						} catch(Exception e) {
							JOptionPane.showMessageDialog(this, "Error: " + e.getMessage());
						}
					}
				}
				
				if(images.size() == 0)
					JOptionPane.showMessageDialog(this, "Could not find any images in this folder.");
			}
		}
		if(event.getSource() == file_exit)
			System.exit(0);
		if(event.getSource() == nextButton) {
			next();
		}
	}
	
	public synchronized void recieveImage(final File image) {
		// Downloads arrive on their own threads; the queue and the labels are only touched on the
		// event thread, as the Next Image button does.
		if(!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() { recieveImage(image); }
			});
			return;
		}
		// On the event thread the file joins the end of the queue and is shown straight away if
		// the panel has nothing loaded.
		images.add(image);
		results.setText(images.size() + " images available");
		if(panel.getImage() == null)
			next();
	}
	
	/**
	 * Called when more images are required
	 */
	public void next() {
		// Detection results belong to the previous image, so they are dropped even when the queue
		// turns out to be empty.
		objects = null;
		run_cropAll.setEnabled(false);
		if(images.size() == 0)
			return; // no images left
		// Clears the region, nodes and the record of earlier crops so nothing from the old image
		// is painted over the new one.
		panel.cropRegion = null;
		panel.nodes.clear();
		panel.currentNode = null;
		panel.previousCrops.setSize(0);
		// Only switches away from a loaded image are counted; after more than 20 of them a
		// collection is requested and the count starts again.
		if(panel.getImage() != null) {
			if(counter > 20) {
				counter = 0;
				System.gc();
			}
			counter++;
		}
		// If loading fails the error is only printed, and the file is still removed below so a bad
		// file cannot block the queue.
		try {
			PixelLoader pl = new PixelLoader(images.firstElement());
			currentFilename = pl.getFile().getName();
			panel.setImage(pl);
		} catch(Exception ex) { System.err.println("Can't load image."); }
		images.removeElementAt(0);
		results.setText(images.size() + " images available");
	}
	
	/**
	 * Called when the user would like the current image to be cropped
	 * in all the face areas
	 */
	public void autoCropFaces() {
		// The truth file is parsed once and reused for later images.
		if(truth == null)
			truth = new GroundTruthReader(truthLocation);
		
		// Faces are looked up by bare file name; null means the image is not listed in the ground
		// truth.
		Vector<FaceDefinition> faces = truth.getFaces(currentFilename);
		if(faces == null) {
			JOptionPane.showMessageDialog(this, "Cannot find truth definitions for this image: " + currentFilename);
		} else {
			for(int i = 0; i < faces.size(); i++) {
				FaceDefinition face = faces.elementAt(i);
				// The face region is derived from the two eye positions; crop saves it and clears
				// cropRegion before the next face.
				panel.cropRegion = new FaceCroppingStrategy().getCroppingRegion(face.getLeftEye(), face.getRightEye());
				panel.crop();
			}
		}
	}
	
	/**
	 * Called when the user would like the current image to be cropped
	 * in areas which do not contain a face
	 */
	public void autoCropNonFaces() {
		// Horizontal step of the scan; the vertical step is fixed at 30 in the loop below.
		int separation = 20;
		
		if(truth == null)
			truth = new GroundTruthReader(truthLocation);
		
		Vector<FaceDefinition> faces = truth.getFaces(currentFilename);
		if(faces == null) {
			JOptionPane.showMessageDialog(this, "Cannot find truth definitions for this image: " + currentFilename);
		} else {
			Vector<Region> areasWithFaces = new Vector<Region>(50);
			for(int i = 0; i < faces.size(); i++) {
				FaceDefinition face = faces.elementAt(i);
				areasWithFaces.add(new FaceCroppingStrategy().getCroppingRegion(face.getLeftEye(), face.getRightEye()));
			}
			// Slides a width x height window over the image, stopping before it reaches the right
			// or bottom edge. Example: a 100x80 image with a 32x40 window gives y = 0, 30 and x =
			// 0, 20, 40, 60, so 8 candidate windows.
			for(int y = 0; y < panel.getImage().getHeight()-height; y+=30) {
				for(int x = 0; x < panel.getImage().getWidth()-width; x+=separation) {
					// Arrive at a valid position
					panel.cropRegion = new Region(x, y, width, height);
					// See if this area contains a face
					boolean containsFace = false;
					for(int i = 0; i < areasWithFaces.size(); i++) {
						Region r = areasWithFaces.elementAt(i);
						// Any shared area with a face region, however small, rejects the window.
						double overlap = panel.cropRegion.overlap(r);
						if(overlap > 0.0) {
							// this region contains a face
							containsFace = true;
							break;
						}
					}
					// We have a non-face region
					if(!containsFace) {
						// Each window saved here is also recorded in previousCrops and painted
						// black.
						panel.crop();
					}
				}
			}
		}
	}
	
	/**
	 * Uses the truth definitions to crop the face areas of the current image
	 */
	public void autoCropEyes() {
		// Uses the same steps as autoCropFaces: a FaceCroppingStrategy region built from each pair
		// of eye positions, saved through crop.
		if(truth == null)
			truth = new GroundTruthReader(truthLocation);
		
		Vector<FaceDefinition> faces = truth.getFaces(currentFilename);
		if(faces == null) {
			JOptionPane.showMessageDialog(this, "Cannot find truth definitions for this image: " + currentFilename);
		} else {
			for(int i = 0; i < faces.size(); i++) {
				FaceDefinition face = faces.elementAt(i);
				panel.cropRegion = new FaceCroppingStrategy().getCroppingRegion(face.getLeftEye(), face.getRightEye());
				panel.crop();
			}
		}
	}
	
	/**
	 * Image canvas holding the editable crop region, its eight resize handles, strategy nodes and
	 * the crops already taken from this image; positions come from getX(event)/getY(event) rather
	 * than the raw event, and drawing goes through the panel's drawRect, drawLine and fillRect.
	 */
	class CroppingPanel extends ImagePanel
	{
		final int CROP = 0, MOVE = 1;
		/**
		 * currentX and currentY hold the last pointer position, used by the Space key; moveX and
		 * moveY hold where the current drag began.
		 */
		int currentX, currentY, moveX, moveY;
		/**
		 * Reset on every plain mouse move, so the first drag event after a press is treated as the
		 * start of a drag.
		 */
		boolean mouseDown = false;
		int mode = CROP;
		/**
		 * previousPosition is a copy of the region taken when a drag starts; moves and resizes
		 * apply the total drag offset to it on every event instead of adding up small steps.
		 */
		Region cropRegion, previousPosition;
		/**
		 * Rebuilt by placeHandles; they keep their last positions after cropRegion becomes null,
		 * which is why mouseMoved checks cropRegion first.
		 */
		Region ne, nw, se, sw, n, e, s, w; // the handle cropRegions
		
		/**
		 * The current Strategy to use for cropping
		 * If this is null, then manual crop mode is active
		 */
		CroppingStrategy currentStrategy = null;
		
		/**
		 * Any semantically important positions that will be used to determine
		 * the cropping area. Needs to match countNodes() in currentStrategy
		 */
		Vector<Pixel> nodes;
		
		/**
		 * The current node
		 */
		Pixel currentNode = null;
		
		/**
		 * Regions already saved from the current image, painted filled in black.
		 */
		Vector<Region> previousCrops = new Vector<Region>(20);
		
		/**
		 * Kept so that painting can draw detector output with the same window the detector used.
		 */
		HaarRegions haar;
		
		public CroppingPanel() {
			super();
			this.nodes = new Vector<Pixel>(10);
			this.currentStrategy = null;
			addMouseMotionListener(new MouseMotionAdapter() {
				public void mouseMoved(MouseEvent event) {
					// Taking focus on hover lets the key listener receive keys without a click
					// first.
					requestFocusInWindow();
					currentX = getX(event);
					currentY = getY(event);
					coordinates.setText("x=" + currentX + ", y=" + currentY);
					mouseDown = false;
					// handles are only active while there is a crop region
					if(cropRegion == null)
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					else if(cropRegion.contains(event, CroppingPanel.this))
						setCursor(new Cursor(Cursor.MOVE_CURSOR));
					else if(ne != null && ne.contains(event, CroppingPanel.this))
						setCursor(new Cursor(Cursor.NE_RESIZE_CURSOR));
					else if(se != null && se.contains(event, CroppingPanel.this))
						setCursor(new Cursor(Cursor.SE_RESIZE_CURSOR));
					else if(sw != null && sw.contains(event, CroppingPanel.this))
						setCursor(new Cursor(Cursor.SW_RESIZE_CURSOR));
					else if(nw != null && nw.contains(event, CroppingPanel.this))
						setCursor(new Cursor(Cursor.NW_RESIZE_CURSOR));
					else if(n != null && n.contains(event, CroppingPanel.this))
						setCursor(new Cursor(Cursor.N_RESIZE_CURSOR));
					else if(s != null && s.contains(event, CroppingPanel.this))
						setCursor(new Cursor(Cursor.S_RESIZE_CURSOR));
					else if(e != null && e.contains(event, CroppingPanel.this))
						setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
					else if(w != null && w.contains(event, CroppingPanel.this))
						setCursor(new Cursor(Cursor.W_RESIZE_CURSOR));
					else setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
				// The first event of a drag records the start point and either starts a new region
				// or snapshots the existing one; later events adjust the region from that start.
				public void mouseDragged(MouseEvent e) {
					if(!mouseDown || cropRegion == null) {
						moveX = getX(e);
						moveY = getY(e);
						// With no region (after a crop, Escape or a right click) the drag starts a new
						// one, whatever cursor mouseMoved left.
						if(cropRegion == null)
							setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						switch(getCursor().getType()) {
						case Cursor.DEFAULT_CURSOR:
							cropRegion = new Region(getX(e), getY(e)); break;
						default:
							// Any non-default cursor here has a region to copy.
							previousPosition = new Region(cropRegion); break;
						}
					}
					else {
						// Offsets are measured from the drag start and applied to the snapshot.
						// Example: start x = 100, snapshot x2 = 150, pointer now at 112 gives
						// deltaX = 12 and, for an east resize, x2 = 162.
						int deltaX = getX(e)-moveX, deltaY = getY(e)-moveY;
						switch(getCursor().getType()) {
						case Cursor.DEFAULT_CURSOR:
							// When drawing a new region, only the far corner follows the pointer;
							// x1 and y1 stay at the drag start.
							cropRegion.x2 = getX(e);
							cropRegion.y2 = getY(e); break;
						case Cursor.MOVE_CURSOR:
							cropRegion.move(previousPosition, deltaX, deltaY); break;
						case Cursor.NE_RESIZE_CURSOR:
							cropRegion.x2 = previousPosition.x2 + deltaX;
							cropRegion.y1 = previousPosition.y1 + deltaY; break;
						case Cursor.NW_RESIZE_CURSOR:
							cropRegion.x1 = previousPosition.x1 + deltaX;
							cropRegion.y1 = previousPosition.y1 + deltaY; break;
						case Cursor.SE_RESIZE_CURSOR:
							cropRegion.x2 = previousPosition.x2 + deltaX;
							cropRegion.y2 = previousPosition.y2 + deltaY; break;
						case Cursor.SW_RESIZE_CURSOR:
							cropRegion.x1 = previousPosition.x1 + deltaX;
							cropRegion.y2 = previousPosition.y2 + deltaY; break;
						case Cursor.S_RESIZE_CURSOR:
							cropRegion.y2 = previousPosition.y2 + deltaY; break;
						case Cursor.N_RESIZE_CURSOR:
							cropRegion.y1 = previousPosition.y1 + deltaY; break;
						case Cursor.E_RESIZE_CURSOR:
							cropRegion.x2 = previousPosition.x2 + deltaX; break;
						case Cursor.W_RESIZE_CURSOR:
							cropRegion.x1 = previousPosition.x1 + deltaX; break;
						}
					}
					// Handles are moved after every drag event so hover detection matches what is
					// painted.
					placeHandles();
					mouseDown = true;
					repaint();
				}
			});
			addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// Any button other than the left one discards the region and all nodes.
					if(e.getButton() != MouseEvent.BUTTON1) {
						cropRegion = null;
						nodes.clear();
						currentNode = null;
					} else {
						if(currentStrategy == null) {
							// Manual cropping mode
							if(e.getClickCount() == 2 && cropRegion != null)
								crop();
							if(e.getClickCount() == 1)
								setSize();
						} else {
							// Strategy cropping mode
							currentNode = new Pixel(getX(e), getY(e));
							// add the pixel to the current nodes depending on how full it currently is
							if(nodes.size() == currentStrategy.countNodes()) {
								nodes.setElementAt(currentNode, nodes.size()-1);
							} else {
								nodes.add(currentNode);
							}
						}
					}
					repaint();
				}
			});
			addMouseWheelListener(new MouseWheelListener() {
				public void mouseWheelMoved(MouseWheelEvent e) {
					// Scrolling down gives positive units and zooms out; anything else zooms in.
					if(e.getUnitsToScroll() > 0)
						zoomOut();
					else zoomIn();
					repaint();
				}
			});
			addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					// Letter shortcuts use the typed character; 'r' and 'c' repeat the Run menu's
					// Face Detector and Crop All actions.
					if(e.getKeyChar()=='s')
						setStandardisedSize();
					if(e.getKeyChar() == 'f')
						autoCropFaces();
					if(e.getKeyChar()=='r') {
						run_cropAll.setEnabled(true);
						panel.showObjects();
					}
					if(e.getKeyChar()=='c') {
						run_cropAll.setEnabled(false);
						panel.cropAll();
					}
					// With a region present, arrows nudge it by one pixel with its handles, Escape
					// drops it and Enter saves it.
					if(cropRegion != null) {
						if(e.getKeyCode()==KeyEvent.VK_UP) {
							cropRegion.move(0,-1);
							placeHandles();
							repaint();
						}
						if(e.getKeyCode()==KeyEvent.VK_DOWN) {
							cropRegion.move(0, 1);
							placeHandles();
							repaint();
						}
						if(e.getKeyCode()==KeyEvent.VK_LEFT) {
							cropRegion.move(-1, 0);
							placeHandles();
							repaint();
						}
						if(e.getKeyCode()==KeyEvent.VK_RIGHT) {
							cropRegion.move(1,0);
							placeHandles();
							repaint();
						}
						if(e.getKeyCode()==KeyEvent.VK_ESCAPE) {
							cropRegion = null;
							repaint();
						}
						if(e.getKeyCode()==KeyEvent.VK_ENTER)
							crop();
					} else {
						// With no region but a placed node, arrows nudge that node and Enter asks
						// the strategy for a region; the return keeps Space from acting in this
						// state.
						if(currentNode != null) {
							if(e.getKeyCode()==KeyEvent.VK_UP) {
								currentNode.move(0,-1);
								repaint();
							}
							if(e.getKeyCode()==KeyEvent.VK_DOWN) {
								currentNode.move(0,1);
								repaint();
							}
							if(e.getKeyCode()==KeyEvent.VK_LEFT) {
								currentNode.move(-1,0);
								repaint();
							}
							if(e.getKeyCode()==KeyEvent.VK_RIGHT) {
								currentNode.move(1,0);
								repaint();
							}
							if(e.getKeyCode() == KeyEvent.VK_ENTER) {
								autoCreateCropRegion();
								repaint();
							}
							return;
						} else if(e.getKeyCode()==KeyEvent.VK_RIGHT)
							next();
					}
					if(e.getKeyCode()==KeyEvent.VK_SPACE) {
						// Space replaces any region with one of the configured size whose top-left
						// is at the pointer, and saves it at once.
						cropRegion = new Region(currentX, currentY, TrainingDataGUI.this.width, TrainingDataGUI.this.height);
						setStandardisedSize();
						crop();
					}
				}
			});
		}
		
		/**
		 * Lets the current strategy turn the placed nodes into a region; if it throws
		 * StrategyException the nodes are kept so the user can adjust them and press Enter again.
		 */
		private void autoCreateCropRegion() {
			System.out.println("Auto create crop region");
			try {
				cropRegion = currentStrategy.getCropRegion(nodes);
				nodes.clear();
				currentNode = null;
				placeHandles();
				repaint();
			} catch(StrategyException e) {
				JOptionPane.showMessageDialog(this, e.getMessage());
			}
		}
		
		/**
		 * Sets the crop region to be exactly width x height
		 */
		private void setStandardisedSize() {
			// Keeps the region's start and only changes its size to the configured width and
			// height.
			if(cropRegion != null) {
				cropRegion.setWidth(TrainingDataGUI.this.width);
				cropRegion.setHeight(TrainingDataGUI.this.height);
				placeHandles();
				repaint();
			}
		}
		
		/**
		 * Recalculates where the resize handles should be placed
		 */
		private void placeHandles() {
			// Each handle is 6 px square and sits 3 px outside the region. Example: region (100,
			// 50) sized 32x40 gives nw (91,41), n (113,41), ne (135,41), w (91,67), e (135,67), sw
			// (91,93), s (113,93), se (135,93). cropRegion must not be null here.
			int spacing = 9, handleSize = 6;
			nw = new Region(cropRegion.getStartX()-spacing, cropRegion.getStartY()-spacing, handleSize, handleSize);
			ne = new Region(cropRegion.getStartX()+cropRegion.getWidth()+(spacing-handleSize), cropRegion.getStartY()-spacing, handleSize, handleSize);
			n = new Region(cropRegion.getStartX(), cropRegion.getStartY(), handleSize, handleSize);
			n.move((cropRegion.getWidth()-handleSize)/2, -spacing);
			w = new Region(cropRegion.getStartX(), cropRegion.getStartY(), handleSize, handleSize);
			w.move(-spacing, (cropRegion.getHeight()-handleSize)/2);
			e = new Region(cropRegion.getStartX(), cropRegion.getStartY(), handleSize, handleSize);
			e.move(cropRegion.getWidth()+(spacing-handleSize), (cropRegion.getHeight()-handleSize)/2);
			s = new Region(cropRegion.getStartX(), cropRegion.getStartY(), handleSize, handleSize);
			s.move((cropRegion.getWidth()-handleSize)/2, cropRegion.getHeight()+(spacing-handleSize));
			sw = new Region(cropRegion.getStartX()-spacing, cropRegion.getStartY()+(cropRegion.getHeight()+(spacing-handleSize)), handleSize, handleSize);
			se = new Region(cropRegion.getStartX()+cropRegion.getWidth()+(spacing-handleSize), cropRegion.getStartY()+(cropRegion.getHeight()+(spacing-handleSize)), handleSize, handleSize);
		}
		
		/**
		 * Runs on every single left click in manual mode; a region shorter than segmentsY snaps to
		 * height 0.
		 */
		public void setSize() {
			if(cropRegion!=null) {
				// Rounds the height down to a multiple of segmentsY and, while Maintain Aspect Ratio
				// is on, derives the width from aspectRatio (else the width stays). It then shifts
				// the region left by half the width change so the region stays centred
				// horizontally. Example: with height 47, segmentsY 10 and aspectRatio 0.8, the
				// height becomes 40 and the width 32.0. If the old width was 30, diff is 2 and the
				// region moves 1 pixel left.
				int heightSnap = (cropRegion.getHeight() / segmentsY) * segmentsY;
				double compensatedWidth = maintainCropRegionAspectRatio ? heightSnap * aspectRatio : cropRegion.getWidth();
				double diff = compensatedWidth - cropRegion.getWidth();
				cropRegion.setWidth((int)(compensatedWidth));
				cropRegion.setHeight(heightSnap);
				cropRegion.move((int)(-diff/2), 0);
				placeHandles();
				repaint();
			}
		}
		
		/**
		 * Randomly crops roughly cropAllNumber of the detected objects
		 */
		public void cropAll() {
			// Needs a prior detection run, since objects is only filled by showObjects.
			if(objects == null)
				return;
			// Example: 5 / 20 = 0.25, so each of 20 objects is picked independently, about 5 on
			// average. With fewer than 5 objects the value exceeds 1 and every object is cropped;
			// with none the loop never runs.
			double probability = (double)cropAllNumber/objects.size();
			cropRegion = null;
			for(int i = 0; i < objects.size(); i++) {
				if(Math.random() < probability) {
					Pixel p = objects.elementAt(i);
					// Each pick becomes a width x height region whose top-left is the object's
					// position; crop clears cropRegion again after saving.
					cropRegion = new Region(p.x, p.y, width, height);
					crop();
				}
			}
			repaint();
		}
		
		/**
		 * Callers must set cropRegion first. If cutting fails, the message is shown and the region
		 * is kept, since the return skips the reset at the end.
		 */
		public void crop()
		{
			if(getImage() != null) {
				try {
					int w = cropRegion.getWidth(), h = cropRegion.getHeight(), x = cropRegion.getStartX(), y = cropRegion.getStartY();
					PixelLoader pl = new PixelLoader(getImage().getSubimage(x, y, w, h));
					// The region is recorded before saving, and save reports its own errors, so a
					// region whose write failed is still painted as taken.
					previousCrops.add(cropRegion);
					save(pl);
				} catch(Exception e) {
					JOptionPane.showMessageDialog(this, e.getMessage());
					return;
				}
			}
			else {
				JOptionPane.showMessageDialog(this, "No image selected. Search for an image first.");
			}
			cropRegion = null;
			repaint();
		}
		
		/**
		 * Saves an image to the save folder and makes sure we aren't overwriting anything
		 * @param img
		 */
		public void save(final PixelLoader img) {
			try {
				File dir = new File(directory.getText());
				// Creates the save folder when it does not exist yet.
				dir.mkdirs();
				// get a list of files beginning with the given filename
				File[] duplicates = dir.listFiles(new FilenameFilter() {
					public boolean accept(File dir, String name) {
						return name.startsWith(filename.getText());
					}
				});
				int fileNumber = 1;
				boolean dupe = true;
				File f = null;
				while(dupe) {
					f = new File(dir, filename.getText() + counterToString(fileNumber) + ".bmp");
					dupe = false;
					for(int i = 0; i < duplicates.length; i++) {
						if(duplicates[i].getName().equals(f.getName()))
							dupe = true;
					}
					fileNumber++;
				}
                // now save the image
                img.saveAs(f);
                // With autoResize on, the written file is resized to the configured width after it
                // is saved.
                if(autoResize) {
                    Resizer.resize(f, width);
                } 
					// Reached only after the write succeeded, so failed saves are not counted.
					incrementCropCount();
					return;
			} catch(Exception e) {
				JOptionPane.showMessageDialog(this, e.getMessage());
			}
		}
		
		/**
		 * Pads to three digits: 7 gives 007 and 42 gives 042; from 100 upward the plain number is
		 * used, so names past 999 simply get longer.
		 */
		private String counterToString(int num) {
			if(num < 10)
				return "00" + num;
			if(num < 100)
				return "0" + num;
			return "" + num;
		}
		
		/**
		 * Places the detector window at width x height with the current segments over the loaded
		 * image and stores what FaceDetectorA finds in objects; haar is kept for painting.
		 */
		public void showObjects() {
			if(image != null) {
				haar = new HaarRegions(new PixelLoader(image));
				haar.setWindowPosition(0, 0, width, height, segmentsX, segmentsY);
				FaceDetectorA faceDetector = new FaceDetectorA();
				objects = faceDetector.getObjects(haar);
				repaint();
			} else
				JOptionPane.showMessageDialog(this, "No image loaded!");
		}
		
		public void stopShowingObjects() {
			objects = null;
			repaint();
		}
		
		/**
		 * Paints in layers: crops already taken, detector marks, white crosses of radius 5 for
		 * each node, then the current region with its grid and handles on top.
		 */
		public void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			g.setColor(Color.BLACK);
			for(int i = 0; i < previousCrops.size(); i++) {
				Region r = previousCrops.elementAt(i);
				int w = r.getWidth(), h = r.getHeight(), x = r.getStartX(), y = r.getStartY();
				fillRect(g, x, y, w, h);
			}
			if(objects != null) {
				FaceDetectorA fd = new FaceDetectorA();
				fd.drawObjects(objects, haar, g);

			}
			int size = 5;
			for(int i = 0; i < nodes.size(); i++) {
				Pixel position = nodes.elementAt(i);
				g.setColor(Color.WHITE);
				drawLine(g, position.x, position.y-size, position.x, position.y+size);
				drawLine(g, position.x+size, position.y, position.x-size, position.y);
			}
			if(cropRegion != null) {
				int w = cropRegion.getWidth(), h = cropRegion.getHeight(), x = cropRegion.getStartX(), y = cropRegion.getStartY();
				Color color = Color.BLACK;
				// The frame turns red when any side of the region lies outside the image, which
				// crop would not be able to cut.
				if(image != null) {
					if(x+w > image.getWidth())
						color = Color.RED;
					if(y+h > image.getHeight())
						color = Color.RED;
					if(x < 0)
						color = Color.RED;
					if(y < 0)
						color = Color.RED;
				}
				g.setColor(color);
				drawRect(g, x, y, w, h);
				g.setColor(Color.GRAY);
				// Draws segmentsY - 1 horizontal lines at equal fractions of the height. Example:
				// h = 40 and segmentsY = 10 give a line every 4 px; with crosshair on, the line
				// whose index equals crossHairX takes the frame colour.
				for(int i = 1; i < segmentsY; i++) {
					int Y = y+(int)(h*((double)i/segmentsY));
					g.setColor(Color.GRAY);
					if(crosshair && i == crossHairX)
						g.setColor(color);
					drawLine(g, x, Y, x+w, Y);
				}
				// Vertical lines follow the same pattern with segmentsX, and the line whose index
				// equals crossHairY takes the frame colour.
				for(int i = 1; i < segmentsX; i++) {
					int X = x+(int)(w*((double)i/segmentsX));
					g.setColor(Color.GRAY);
					if(crosshair && i == crossHairY)
						g.setColor(color);
					drawLine(g, X, y, X, y+h);
				}
				g.setColor(Color.BLACK);
				// placeHandles always sets all eight handles together, so testing ne alone tells
				// whether any handles exist yet.
				if(ne != null) {
					ne.fill(g, this);
					nw.fill(g, this);
					se.fill(g, this);
					sw.fill(g, this);
					n.fill(g, this);
					// this.w is needed because the local int w above hides the west handle field.
					this.w.fill(g, this);
					e.fill(g, this);
					s.fill(g, this);
				}
			}
		}
	}
	
	/**
	 * Separate frame that edits the outer window's settings; changes take effect only when OK is
	 * pressed.
	 */
	class CropDialog extends JFrame implements ActionListener
	{
		JButton ok, cancel;
		JTextField segmentsXField, segmentsYField, widthField, heightField, crosshairXField, crosshairYField;
		JCheckBox resize, maintainAspectRatio, showCrosshair;
		
		/**
		 * Copies the current settings back into the fields and boxes, discarding any edits left
		 * from a cancelled session.
		 */
		public void synchronise() {
			segmentsXField.setText(String.valueOf(segmentsX));
			segmentsYField.setText(String.valueOf(segmentsY));
			widthField.setText(String.valueOf(width));
			heightField.setText(String.valueOf(height));
			crosshairXField.setText(String.valueOf(crossHairX));
			crosshairYField.setText(String.valueOf(crossHairY));
			resize.setSelected(autoResize);
			showCrosshair.setSelected(crosshair);
			maintainAspectRatio.setSelected(maintainCropRegionAspectRatio);
		}
		
		public CropDialog()
		{
			super("Crop Settings");
			// GridLayout with 9 rows and 18 components works out 2 columns, so each label sits
			// beside its field.
			JPanel panel = new JPanel(new GridLayout(9, 1));
			segmentsXField = new JTextField(String.valueOf(segmentsX));
			segmentsYField = new JTextField(String.valueOf(segmentsY));
			resize = new JCheckBox("Auto resize crop region to:", autoResize);
			resize.addActionListener(this);
			widthField = new JTextField(String.valueOf(width));
			heightField = new JTextField(String.valueOf(height));
			showCrosshair = new JCheckBox("Show Crosshair", crosshair);
			crosshairXField = new JTextField(String.valueOf(crossHairX));
			crosshairYField = new JTextField(String.valueOf(crossHairY));
			maintainAspectRatio = new JCheckBox("Maintain Aspect Ratio", maintainCropRegionAspectRatio);
			
			// Enables the size and crosshair fields only when their check boxes start ticked.
			updateTextFields();
			
			panel.add(new JLabel("Segments X:"));
			panel.add(segmentsXField);
			panel.add(new JLabel("Segments Y:"));
			panel.add(segmentsYField);
			panel.add(new JLabel("Resize:"));
			panel.add(resize);
			panel.add(new JLabel("Width:"));
			panel.add(widthField);
			panel.add(new JLabel("Height"));
			panel.add(heightField);
			panel.add(new JLabel("Aspect Ratio:"));
			panel.add(maintainAspectRatio);
			panel.add(new JLabel("Special:"));
			panel.add(showCrosshair);
			panel.add(new JLabel("Crosshair X:"));
			panel.add(crosshairXField);
			panel.add(new JLabel("Crosshair Y:"));
			panel.add(crosshairYField);
			
			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			ok = new JButton("OK");
			cancel = new JButton("Cancel");
			ok.addActionListener(this);
			cancel.addActionListener(this);
			buttonPanel.add(ok);
			buttonPanel.add(cancel);
			
			Container contentPane = getContentPane();
			
			contentPane.add(panel, BorderLayout.CENTER);
			contentPane.add(buttonPanel, BorderLayout.SOUTH);
			setSize(350, 250);
			setVisible(true);
		}
		
		private void updateTextFields() {
			widthField.setEnabled(resize.isSelected());
			heightField.setEnabled(resize.isSelected());
			crosshairXField.setEnabled(showCrosshair.isSelected());
			crosshairYField.setEnabled(showCrosshair.isSelected());
		}
		
		public void actionPerformed(ActionEvent e)
		{
			// Toggling a check box only enables or disables its fields; nothing is applied until
			// OK.
			if(e.getSource() == resize || e.getSource() == showCrosshair) {
				updateTextFields();
				return;
			}
			if(e.getSource() == ok) {
				// Values are written to the shared fields one at a time, so after a parse error
				// the ones assigned before it keep their new values while the dialog stays open.
				try {
					autoResize = resize.isSelected();
					maintainCropRegionAspectRatio = maintainAspectRatio.isSelected();
					crosshair = showCrosshair.isSelected();
					segmentsX = Integer.parseInt(segmentsXField.getText());
					segmentsY = Integer.parseInt(segmentsYField.getText());
					// Width and height are read only while Resize is ticked; otherwise the earlier
					// values stay.
					if(resize.isSelected()) {
						width = Integer.parseInt(widthField.getText());
						height = Integer.parseInt(heightField.getText());
					}
					if(showCrosshair.isSelected()) {
						crossHairX = Integer.parseInt(crosshairXField.getText());
						crossHairY = Integer.parseInt(crosshairYField.getText());
					}
				} catch(NumberFormatException ex) {
					JOptionPane.showMessageDialog(this, "Can't read number:\n" + ex.getMessage());
					return;
				}
			}
			// Cancel and a successful OK both just hide the frame, which is reused on the next
			// opening.
			super.setVisible(false);
		}
	}
	
	/**
	 * Handles for various cropping strategies
	 */
	class StrategyMenuItem extends JCheckBoxMenuItem {
		CroppingStrategy strategy;
		public StrategyMenuItem(String title, CroppingStrategy strategy) {
			super(title);
			this.strategy = strategy;
		}
		public CroppingStrategy getStrategy() {
			return strategy;
		}
	}
}
