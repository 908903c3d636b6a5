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
import java.awt.image.BufferedImage;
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

/**
 * 
 * A simple app for creating training data by cropping sub images out of larger images.
 * The image can be scrolled through using Next, and a crop region can be specified.
 * 
 * Images are automatically named from the filename field in the top bar.
 * 
 * 
 */
public class TrainingDataGUI extends JFrame implements ActionListener, ImageWaiter {

	public static void main(String[] args) {
		new TrainingDataGUI();
	}
	
	public static final String DEFAULT_FILENAME = "image";
	
	File truthLocation = new File("/home/user/ecj-training/faces/mit+cmu/truth.txt");
	CroppingPanel panel;
	
	/** Amount of images to crop when 'crop all' is pressed. */
	int cropAllNumber = 5;

	// UI Elements
	
	JLabel coordinates;
	JLabel results;
	JLabel createdCount;
	int cropCount;
	JTextField directory;
	JTextField filename;
	JButton nextButton;
	JButton btnBrowse;
	ImageDownloader downloader;
	
	JMenuItem file_openFromWeb;
	JMenuItem file_openFromFolder;
	JMenuItem file_exit;
	
	JMenuItem edit_saveLocation;
	JMenuItem edit_cropSettings;
	
	JMenuItem run_facedetector;
	JMenuItem run_cropAll;
	JMenuItem run_stopFaceDetector;
	
	JMenuItem tools_autocropFaces;
	JMenuItem tools_autocropNonFaces;
	JMenuItem tools_autocropEyes;
	JMenuItem tools_autocropMouths;
	Vector<StrategyMenuItem> strategyMenus;
	
	/**
	 * The defaults fit together: 8 x 10 segments over 32 x 40 px give 4 px square cells, and 32 /
	 * 40 is the 0.8 aspect ratio.
	 */
	int segmentsX = 8;
	int segmentsY = 10;
	int width = 32;
	int height = 40;
	double aspectRatio = 0.8;
	boolean autoResize = false;
	boolean maintainCropRegionAspectRatio = true;
	
	boolean crosshair = true;
	int crossHairX = 4;
	int crossHairY = 4;
	
	Vector<Pixel> objects;
	Vector<CroppingStrategy> strategies;
	
	Vector<File> images;
	
	/**
	 * Crop-menu entry that carries the strategy it selects. Manual uses null.
	 */
	class StrategyMenuItem extends JCheckBoxMenuItem {
		CroppingStrategy strategy;
		
		public StrategyMenuItem(String name, CroppingStrategy strategy) {
			super(name);
			this.strategy = strategy;
		}
		public CroppingStrategy getStrategy() { return strategy; }
	}
	
	public TrainingDataGUI() {
		super("Training Image Creator");
		
		strategies = new Vector<CroppingStrategy>(10);
		strategies.add(new SimpleCroppingStrategy());
		strategies.add(new FaceCroppingStrategy());
		strategies.add(new MouthCroppingStrategy());
		strategies.add(new EyeCroppingStrategy());
		strategies.add(new BigEyeCroppingStrategy());
		strategies.add(new SquareCroppingStrategy());
		
		directory = new JTextField(System.getProperty("user.dir"));
		
		images = new Vector<File>(100);
	
		// Layout components
		Container contentPane = getContentPane();
		
		panel = new CroppingPanel();
		coordinates = new JLabel("");
		JPanel topBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
		nextButton = new JButton("Next Image");
		results = new JLabel("No Images Found.");
		
		JMenu file = new JMenu("File");
		file_openFromFolder = new JMenuItem("Acquire from local computer");
		file_openFromWeb = new JMenuItem("Acquire from www");
		file_exit = new JMenuItem("Exit");
		file_openFromWeb.addActionListener(this);
		file_openFromFolder.addActionListener(this);
		file_exit.addActionListener(this);
		file.add(file_openFromWeb);
		file.add(file_openFromFolder);
		file.add(file_exit);
		
		JMenu edit = new JMenu("Edit");
		edit_saveLocation = new JMenuItem("Save Folder");
		edit_cropSettings = new JMenuItem("Cropping Settings");
		edit_saveLocation.addActionListener(this);
		edit_cropSettings.addActionListener(this);
		edit.add(edit_saveLocation);
		edit.add(edit_cropSettings);
		
		JMenu run = new JMenu("Run");
		run_facedetector = new JMenuItem("Face Detector");
		run_cropAll = new JMenuItem("Crop All");
		run_stopFaceDetector = new JMenuItem("Stop");
		run_facedetector.addActionListener(this);
		run_cropAll.addActionListener(this);
		run_stopFaceDetector.addActionListener(this);
		run_cropAll.setEnabled(false);
		run.add(run_facedetector);
		run.add(run_cropAll);
		run.add(run_stopFaceDetector);
		
		JMenu crop = new JMenu("Crop");
		strategyMenus = new Vector<StrategyMenuItem>(10);
		StrategyMenuItem manualItem = new StrategyMenuItem("Manual", null);
		manualItem.addActionListener(this);
		manualItem.setSelected(true);
		crop.add(manualItem);
		strategyMenus.add(manualItem);
		for (int i=0; i < strategies.size(); i++) {
			CroppingStrategy strategy = (CroppingStrategy)strategies.elementAt(i);
			StrategyMenuItem strategyItem = new StrategyMenuItem(strategy.getName(), strategy);
			strategyItem.addActionListener(this);
			crop.add(strategyItem);
			strategyMenus.add(strategyItem);
		}
		
		tools_autocropFaces = new JMenuItem("Auto Crop Faces");
		tools_autocropFaces.addActionListener(this);
		
		tools_autocropNonFaces = new JMenuItem("Auto Crop Non Faces");
		tools_autocropNonFaces.addActionListener(this);
		
		crop.addSeparator();
		crop.add(tools_autocropFaces);
		crop.add(tools_autocropNonFaces);
		
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(file);
		menuBar.add(edit);
		menuBar.add(run);
		menuBar.add(crop);
		
		setJMenuBar(menuBar);
		
		topBar.add(new JLabel("Saving to:"));
		
		directory.setPreferredSize(new Dimension(350,20));
		topBar.add(directory);
		
		btnBrowse = new JButton("...");
		btnBrowse.setToolTipText("Choose another folder to save images to");
		btnBrowse.addActionListener(this);
		topBar.add(btnBrowse);
	
		filename = new JTextField(DEFAULT_FILENAME);
		filename.setPreferredSize(new Dimension(100,20));
		topBar.add(filename);
		topBar.add(new JLabel(".bmp"));
		
		nextButton.addActionListener(this);
		
		contentPane.add(topBar, BorderLayout.NORTH);
		contentPane.add(new JScrollPane(panel), BorderLayout.CENTER);
		
		JPanel bottom = new JPanel(new GridLayout(1,2));
		JPanel status = new JPanel(new FlowLayout(FlowLayout.LEFT));
		createdCount = new JLabel("");
		status.add(results);
		status.add(coordinates);
		status.add(createdCount);
		
		JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		
		
		right.add(nextButton);
		bottom.add(status);
		bottom.add(right);
		contentPane.add(bottom, BorderLayout.SOUTH);
		
		addWindowListener(
				new WindowAdapter(){
					public void windowClosing(WindowEvent e){
						System.exit(0);
					}
				}
		);
		
		setSize(740, 480);
		setVisible(true);
	}
	
	/**
	 * Counts the images saved during this session.
	 */
	public void incrementCropCount() {
		cropCount++;
		createdCount.setText("Created " + cropCount + " images.");
	}
	
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof StrategyMenuItem) {
			StrategyMenuItem menuItem = (StrategyMenuItem)e.getSource();
			// Changing strategy discards nodes placed for the previous one. The Manual item
			// carries a null strategy, which sends clicks to manual cropping.
			panel.nodes.clear();
			panel.currentNode = null;
			panel.repaint();
			
			panel.currentStrategy = menuItem.getStrategy();
			
			if (menuItem.getStrategy() != null)
				JOptionPane.showMessageDialog(this, menuItem.getStrategy().getDescription());
			
			// Makes the check boxes act as one exclusive group.
			for (int i=0; i < strategyMenus.size(); i++) {
				StrategyMenuItem strategyMenuItem = (StrategyMenuItem)strategyMenus.elementAt(i);
				strategyMenuItem.setSelected(strategyMenuItem == e.getSource());
			}
		}
		
		if (e.getSource() == tools_autocropFaces) {
			autoCropFaces();
		}
		
		if (e.getSource() == tools_autocropNonFaces) {
			autoCropNonFaces();
		}
		
		if (e.getSource() == file_openFromWeb) {
			String searchQuery = (String)JOptionPane.showInputDialog(this, "Search For\n", "Get Images from Web",
					JOptionPane.PLAIN_MESSAGE, null, null, "");
			
			if (searchQuery != null && searchQuery.length() > 0) {
				Object[] possibilities = {"10", "50", "100", "200", "500"};
				String count = (String)JOptionPane.showInputDialog(this, "How many images required?\n", "Get Images from Web",
						JOptionPane.PLAIN_MESSAGE, null, possibilities, "100");
				if (count != null && count.length() > 0) {
					// Starting a new search discards the images still queued from before.
					images.setSize(0);
					results.setText(images.size() + " images available");
					try {
						int searches = Integer.parseInt(count);
						System.out.println("Searching for " + searches + " images");
						downloader = new ImageDownloader(searchQuery, searches, 92, 112, 0, this);
						downloader.start();
					}
					catch (NumberFormatException nfe) {
						JOptionPane.showMessageDialog(this, "Please enter a number of images to search for.");
					}
				}
			}
		}
		
		if (e.getSource() == edit_saveLocation || e.getSource() == btnBrowse) {
			JFileChooser fc = new JFileChooser(directory.getText());
			fc.setDialogTitle("Choose Save Folder");
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int returnVal = fc.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION)
				directory.setText(fc.getSelectedFile().getAbsolutePath());
		}
		
		if (e.getSource() == run_facedetector) {
			run_cropAll.setEnabled(true);
			panel.showObjects();
		}
		
		if (e.getSource() == run_stopFaceDetector) {
			run_cropAll.setEnabled(false);
			panel.stopShowingObjects();
		}
		
		if (e.getSource() == run_cropAll) {
			run_cropAll.setEnabled(false);
			panel.cropAll();
		}
		
		if (e.getSource() == edit_cropSettings) {
			// The dialog shows itself when built. Later it is only reloaded from the current
			// settings and shown, since Cancel leaves edited text in its fields.
			if (cropDialog == null) {
				cropDialog = new CropDialog();
			} else {
				cropDialog.synchronise();
				cropDialog.setVisible(true);
			}
		}
		
		if (e.getSource() == file_openFromFolder) {
			JFileChooser fc = new JFileChooser();
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int returnVal = fc.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				images.setSize(0);
				results.setText(images.size() + " images available");
				File directory = fc.getSelectedFile();
				File[] imageFiles = directory.listFiles();
				for (int i=0; i < imageFiles.length; i++) {
					File imageFile = imageFiles[i];
					if (ImageFilenameFilter.isImage(imageFile)) {
						try {
							images.add(imageFile);
							// The first image found is shown at once, and next() takes it out of
							// the queue. The count shown therefore covers only the images still
							// waiting.
							if (panel.getImage() == null) next();
							results.setText(images.size() + " images available");
						} catch (Exception ex) {
							JOptionPane.showMessageDialog(this, "Error: " + ex.getMessage());
						}
					}
				}
				if (images.size() == 0) JOptionPane.showMessageDialog(this, "Could not find any images in this folder.");
			}
		}
		
		if (e.getSource() == file_exit) {
			System.exit(0);
		}
		
		if (e.getSource() == nextButton) {
			next();
		}
	}
	
	CropDialog cropDialog;

	
	class CropDialog extends JFrame implements ActionListener {
		
		JButton ok;
		JButton cancel;
		JTextField segmentsXField;
		JTextField segmentsYField;
		JTextField widthField;
		JTextField heightField;
		JTextField crosshairXField;
		JTextField crosshairYField;
		JCheckBox resize;
		JCheckBox maintainAspectRatio;
		JCheckBox showCrosshair;
		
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
		
		public CropDialog() {
			super("Crop Settings");
			JPanel main = new JPanel(new GridLayout(7,1));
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
			
			updateTextFields();
			
			main.add(new JLabel("Segments X:")); main.add(segmentsXField);
			main.add(new JLabel("Segments Y:")); main.add(segmentsYField);
			main.add(new JLabel("Resize:")); main.add(resize);
			main.add(new JLabel("Width:")); main.add(widthField);
			main.add(new JLabel("Height")); main.add(heightField);
			main.add(new JLabel("Aspect Ratio:")); main.add(maintainAspectRatio);
			main.add(new JLabel("Special:")); main.add(showCrosshair);
			
			JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			ok = new JButton("OK");
			cancel = new JButton("Cancel");
			ok.addActionListener(this);
			cancel.addActionListener(this);
			bottom.add(ok);
			bottom.add(cancel);
			
			Container contentPane = getContentPane();
			contentPane.add(main, BorderLayout.CENTER);
			contentPane.add(bottom, BorderLayout.SOUTH);
			
			setSize(350, 200);
			setVisible(true);
		}
		
		private void updateTextFields() {
			widthField.setEnabled(resize.isSelected());
			heightField.setEnabled(resize.isSelected());
			crosshairXField.setEnabled(showCrosshair.isSelected());
			crosshairYField.setEnabled(showCrosshair.isSelected());
		}

		public void actionPerformed(ActionEvent e) {
			// Toggling a check box only enables or disables its fields. The settings change on OK.
			if (e.getSource() == resize || e.getSource() == showCrosshair) {
				updateTextFields();
				return;
			} else
			if (e.getSource() == ok) {
				// Values are assigned in order. A number that fails to parse leaves the values
				// before it already applied and keeps the dialog open.
				try {
					autoResize = resize.isSelected();
					maintainCropRegionAspectRatio = maintainAspectRatio.isSelected();
					crosshair = showCrosshair.isSelected();
					segmentsX = Integer.parseInt(segmentsXField.getText());
					segmentsY = Integer.parseInt(segmentsYField.getText());
					// Width, height and crosshair positions are read only when their check box is
					// on. Otherwise the old values stay.
					if (resize.isSelected()) {
						width = Integer.parseInt(widthField.getText());
						height = Integer.parseInt(heightField.getText());
					}
					if (showCrosshair.isSelected()) {
						crossHairX = Integer.parseInt(crosshairXField.getText());
						crossHairY = Integer.parseInt(crosshairYField.getText());
					}
				} catch (NumberFormatException nfe) {
					JOptionPane.showMessageDialog(this, "Can't read number:\n" + nfe.getMessage());
					return;
				}
			}
			setVisible(false);
		}

	}
	
	public void recieveImage(File image) {
		// The count is set before the add, so it excludes the image just received. If nothing is
		// shown yet, that image is taken straight from the queue.
		results.setText(images.size() + " images available");
		images.add(image);
		if (panel.getImage() == null) next();
	}
	
	int counter = 0;
	Vector buffer;
	final int BUFFER_SIZE = 5;
	String currentFilename = "[NO FILE]";
	GroundTruthReader truth;
	
	public void next() {
		// Detector results are cleared even when the queue is empty and no new image is loaded.
		objects = null;
		run_cropAll.setEnabled(false);
		
		if (images.size() == 0) return;
		
		// Crop region, strategy nodes and previous crops all belong to the image being replaced,
		// so they are cleared before loading.
		panel.cropRegion = null;
		panel.nodes.clear();
		panel.currentNode = null;
		panel.previousCrops.setSize(0);
		
		BufferedImage image = panel.getImage();
		if (image != null) {
			image = null;
			
			if (counter > 20) {
				counter = 0;
				System.gc();
			}
			counter++;
			
		}
		
		try {
			PixelLoader img = new PixelLoader(images.firstElement());
			currentFilename = img.getFile().getName();
			panel.setImage(img);
		} catch (Exception e) {
			System.err.println("Can't load image.");
		}
		
		// The first queued image is removed even if it failed to load, so a bad file is skipped
		// and never retried.
		images.removeElementAt(0);
		results.setText(images.size() + " images available");
	}
	
	public void autoCropFaces() {	
		// The ground-truth file is read once, on first use, and then reused for every image.
		if (truth == null) {
			truth = new GroundTruthReader(truthLocation);
		}
		
		Vector<FaceDefinition> faces = truth.getFaces(currentFilename);
		// null means the current file name has no entry in the ground truth.
		if (faces == null) {
			JOptionPane.showMessageDialog(this, "Cannot find truth definitions for this image: " + currentFilename);
		} else {
			for (int i=0; i < faces.size(); i++) {
				FaceDefinition face = (FaceDefinition)faces.elementAt(i);
				panel.cropRegion = new FaceCroppingStrategy().getCroppingRegion(face.getLeftEye(), face.getRightEye());
				panel.crop();
			}
		}
		
	}
	
	public void autoCropNonFaces() {	
		if (truth == null) {
			truth = new GroundTruthReader(truthLocation);
		}
		
		Vector<FaceDefinition> faces = truth.getFaces(currentFilename);
		if (faces == null) {
			JOptionPane.showMessageDialog(this, "Cannot find truth definitions for this image: " + currentFilename);
		} else {
			Vector<Region> faceRegions = new Vector<Region>(50);
			for (int i=0; i < faces.size(); i++) {
				FaceDefinition face = (FaceDefinition)faces.elementAt(i);
				// Face regions come from the eye positions, made the same way autoCropFaces makes
				// them.
				faceRegions.add(new FaceCroppingStrategy().getCroppingRegion(face.getLeftEye(), face.getRightEye()));
			}
			
			// Slides a window of the configured size over the image in steps of 20 px across and
			// 30 px down. Any window that overlaps a ground-truth face is skipped. With the strict
			// comparison a window never ends exactly on the right or bottom edge. For example, a
			// 320 px wide image with width 32 uses x = 0, 20, ... 280.
			for (int y=0; y < panel.getImage().getHeight()-height; y+=30) {
				for (int x=0; x < panel.getImage().getWidth()-width; x+=20) {
					panel.cropRegion = new Region(x,y,width,height);
					boolean dontUse = false;
					for (int i=0; i < faceRegions.size(); i++) {
						Region face = (Region)faceRegions.elementAt(i);
						if (panel.cropRegion.overlap(face) > 0) {
							dontUse = true;
							break;
						}
					}
					if (!dontUse) panel.crop();
				}
			}
		}
	}
	
	public void autoCropEyes() {	
		if (truth == null) {
			truth = new GroundTruthReader(truthLocation);
		}
		
		Vector<FaceDefinition> faces = truth.getFaces(currentFilename);
		if (faces == null) {
			JOptionPane.showMessageDialog(this, "Cannot find truth definitions for this image: " + currentFilename);
		} else {
			for (int i=0; i < faces.size(); i++) {
				FaceDefinition face = (FaceDefinition)faces.elementAt(i);
				panel.cropRegion = new FaceCroppingStrategy().getCroppingRegion(face.getLeftEye(), face.getRightEye());
				panel.crop();
			}
		}
		
	}
	
	
	
	class CroppingPanel extends ImagePanel {
		
		final int CROP = 0;
		final int MOVE = 1;
		
		int currentX, currentY;
		int moveX, moveY;
		
		boolean mouseDown = false;
	
		int mode = CROP;
		
		Region cropRegion;
		Region previousPosition;
		
		Region ne, nw, se, sw, n, e, s, w;
		
		CroppingStrategy currentStrategy = null;
		Vector<Pixel> nodes;
		Pixel currentNode = null;
		Vector<Region> previousCrops = new Vector<Region>(20);
		HaarRegions haar;
		
		public CroppingPanel() {
			nodes = new Vector<Pixel>(10);
			currentStrategy = null;
			
			addMouseMotionListener(new MouseMotionAdapter() {
				public void mouseMoved(MouseEvent mousePos) {
					// Takes keyboard focus when the pointer moves over the panel, so the key
					// listener below receives arrow, Enter and letter keys.
					requestFocusInWindow();
					
					currentX = getX(mousePos);
					currentY = getY(mousePos);
					coordinates.setText("x=" + currentX + ", y=" + currentY);
				
					mouseDown = false;
					
					// The inside of the region is tested before the handles, so a point in both
					// means move, not resize.
					if (cropRegion != null) {
						if (cropRegion.contains(mousePos, CroppingPanel.this)) {
							setCursor(new Cursor(Cursor.MOVE_CURSOR)); return;
						} else
						if (ne != null && ne.contains(mousePos, CroppingPanel.this)) {
							setCursor(new Cursor(Cursor.NE_RESIZE_CURSOR)); return;
						} else
						if (se != null && se.contains(mousePos, CroppingPanel.this)) {
							setCursor(new Cursor(Cursor.SE_RESIZE_CURSOR)); return;
						} else
						if (sw != null && sw.contains(mousePos, CroppingPanel.this)) {
							setCursor(new Cursor(Cursor.SW_RESIZE_CURSOR)); return;
						} else
						if (nw != null && nw.contains(mousePos, CroppingPanel.this)) {
							setCursor(new Cursor(Cursor.NW_RESIZE_CURSOR)); return;
						} else
						if (n != null && n.contains(mousePos, CroppingPanel.this)) {
							setCursor(new Cursor(Cursor.N_RESIZE_CURSOR)); return;
						} else
						if (s != null && s.contains(mousePos, CroppingPanel.this)) {
							setCursor(new Cursor(Cursor.S_RESIZE_CURSOR)); return;
						} else
						if (e != null && e.contains(mousePos, CroppingPanel.this)) {
							setCursor(new Cursor(Cursor.E_RESIZE_CURSOR)); return;
						} else
						if (w != null && w.contains(mousePos, CroppingPanel.this)) {
							setCursor(new Cursor(Cursor.W_RESIZE_CURSOR)); return;
						}
					}
									
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
				
				public void mouseDragged(MouseEvent e) {
					// mouseMoved resets mouseDown, so the first drag event of a gesture records
					// the anchor and a snapshot of the region. Later events apply their total
					// offset to that snapshot instead of adding up steps. The cursor shape set
					// while hovering decides which edges move.
					if (!mouseDown) {
						moveX = getX(e);
						moveY = getY(e);
						switch (getCursor().getType()) {
							case Cursor.DEFAULT_CURSOR:
								// With the default cursor the drag starts on empty space and
								// begins a new region at the press point. The later events then
								// set its far corner.
								cropRegion = new Region(getX(e), getY(e));
								break;
							default:previousPosition = new Region(cropRegion);
						}
					} else {
						int dX = getX(e)-moveX;
						int dY = getY(e)-moveY;
						switch (getCursor().getType()) {
							case Cursor.DEFAULT_CURSOR:
								cropRegion.x2 = getX(e);
								cropRegion.y2 = getY(e);
								break;
							case Cursor.MOVE_CURSOR:
								cropRegion.move(previousPosition, dX, dY); break;
							case Cursor.N_RESIZE_CURSOR: cropRegion.y1 = previousPosition.y1 + dY; break;
							case Cursor.NW_RESIZE_CURSOR: cropRegion.x1 = previousPosition.x1 + dX; cropRegion.y1 = previousPosition.y1 + dY; break;
							case Cursor.NE_RESIZE_CURSOR: cropRegion.x2 = previousPosition.x2 + dX; cropRegion.y1 = previousPosition.y1 + dY; break;
							case Cursor.S_RESIZE_CURSOR: cropRegion.y2 = previousPosition.y2 + dY; break; 
							case Cursor.SW_RESIZE_CURSOR: cropRegion.x1 = previousPosition.x1 + dX; cropRegion.y2 = previousPosition.y2 + dY; break;
							case Cursor.SE_RESIZE_CURSOR: cropRegion.x2 = previousPosition.x2 + dX; cropRegion.y2 = previousPosition.y2 + dY; break;
							case Cursor.W_RESIZE_CURSOR: cropRegion.x1 = previousPosition.x1 + dX; break;
							case Cursor.E_RESIZE_CURSOR: cropRegion.x2 = previousPosition.x2 + dX; break; 
						}
					}
					placeHandles();
					mouseDown = true;
					repaint();
				}
			});
			
			addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getButton() != MouseEvent.BUTTON1) {
						cropRegion = null;
						nodes.clear();
						currentNode = null;
					} else if (currentStrategy == null) {
					 
						// AWT delivers a click count of 1 before the count of 2. So a double click
						// first snaps the size and then crops.
						if (e.getClickCount() == 2) {
							crop();
						}
						if (e.getClickCount() == 1) {
							setSize();
						}
					} else {
					
						currentNode = new Pixel(getX(e), getY(e));
						// Once the strategy has all its nodes, each further click replaces the
						// last node instead of adding one.
						if (nodes.size() == currentStrategy.countNodes()) {
							nodes.setElementAt(currentNode, nodes.size()-1);
						} else {
							nodes.add(currentNode);
						}
					}
					repaint();
				}
			});
			
			addMouseWheelListener(new MouseWheelListener() {
				public void mouseWheelMoved(MouseWheelEvent e) {
					if (e.getUnitsToScroll() > 0) zoomOut(); else zoomIn();
					repaint();
				}
			});
			
			addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (e.getKeyChar() == 's') setStandardisedSize();
					if (e.getKeyChar() == 'f') autoCropFaces();
                    
                    if (e.getKeyChar() == 'r') {
                        run_cropAll.setEnabled(true);
                        panel.showObjects();
                    }
                    
                    if (e.getKeyChar() == 'c') {
                        run_cropAll.setEnabled(false);
                        panel.cropAll();
                    }
					
					if (cropRegion != null) {
						if (e.getKeyCode() == KeyEvent.VK_UP) {
							cropRegion.move(0, -1);
							placeHandles();
							repaint();
						}
						if (e.getKeyCode() == KeyEvent.VK_DOWN) {
							cropRegion.move(0, 1);
							placeHandles();
							repaint();
						}
						if (e.getKeyCode() == KeyEvent.VK_LEFT) {
							cropRegion.move(-1, 0);
							placeHandles();
							repaint();
						}
						if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
							cropRegion.move(1, 0);
							placeHandles();
							repaint();
						}
						if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
							cropRegion = null;
							repaint();
						}
						if (e.getKeyCode() == KeyEvent.VK_ENTER) {
							crop();
						}
					} else {
						if (currentNode != null) {
							if (e.getKeyCode() == KeyEvent.VK_UP) {
								currentNode.move(0, -1);
								repaint();
							}
							if (e.getKeyCode() == KeyEvent.VK_DOWN) {
								currentNode.move(0, 1);
								repaint();
							}
							if (e.getKeyCode() == KeyEvent.VK_LEFT) {
								currentNode.move(-1, 0);
								repaint();
							}
							if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
								currentNode.move(1, 0);
								repaint();
							}
							if (e.getKeyCode() == KeyEvent.VK_ENTER) {
								autoCreateCropRegion();
								repaint();
							}
							// While a node is active the keys act only on it, so Space and Right
							// never reach the code below. Right moves to the next image only when
							// there is neither a region nor a node.
							return;
						} else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
							next();
						}
					}
					if (e.getKeyCode() == KeyEvent.VK_SPACE) {
						// Space makes a standard-size region at the last pointer position and
						// saves it at once.
						cropRegion = new Region(currentX, currentY);
						setStandardisedSize();
						crop();
					}
				}
			});
		}
		
		
	
		private void autoCreateCropRegion() {
			System.out.println("Auto create crop region");
			try {
			cropRegion = currentStrategy.getCropRegion(nodes);
			nodes.clear();
			currentNode = null;
			placeHandles();
			repaint();
			} catch (StrategyException e) {
				JOptionPane.showMessageDialog(this, e.getMessage());
			}
		}
		
		private void setStandardisedSize() {
			if (cropRegion != null) {
				cropRegion.setWidth(width);
				cropRegion.setHeight(height);
				placeHandles();
				repaint();
			}
		}
		
		/**
		 * Handles are 6 px squares set 9 px out from the region's edges, leaving a 3 px gap. For
		 * example, a region at (100,100), 40 wide, gets nw at (91,91) and ne at x = 143. They are
		 * stored separately, so this must run after every change to cropRegion.
		 */
		private void placeHandles() {
			int dist = 9;
			int size = 6;
			nw = new Region(cropRegion.getStartX()-dist, cropRegion.getStartY()-dist, size, size);
			ne = new Region(cropRegion.getStartX()+cropRegion.getWidth()+(dist-size), cropRegion.getStartY()-dist, size, size);
			
			n = new Region(cropRegion.getStartX(), cropRegion.getStartY(), size, size);
			n.move((cropRegion.getWidth()-size)/2, -dist);
			
			w = new Region(cropRegion.getStartX(), cropRegion.getStartY(), size, size);
			w.move(-dist, (cropRegion.getHeight()-size)/2);
			
			e = new Region(cropRegion.getStartX(), cropRegion.getStartY(), size, size);
			e.move(cropRegion.getWidth()+(dist-size), (cropRegion.getHeight()-size)/2);
			
			s = new Region(cropRegion.getStartX(), cropRegion.getStartY(), size, size);
			s.move((cropRegion.getWidth()-size)/2, cropRegion.getHeight()+(dist-size));
			
			sw = new Region(cropRegion.getStartX()-dist, cropRegion.getStartY()+cropRegion.getHeight()+(dist-size), size, size);
			se = new Region(cropRegion.getStartX()+cropRegion.getWidth()+(dist-size), cropRegion.getStartY()+cropRegion.getHeight()+(dist-size), size, size);
		}
		
		public void setSize() {
			if (cropRegion != null) {
				// Rounds the height down to a multiple of segmentsY, so the grid divides it into
				// whole rows. A height below segmentsY becomes 0, and segmentsY must not be zero.
				int height = (cropRegion.getHeight() / segmentsY) * segmentsY;
				double newWidth = height * aspectRatio;
				double dWidth = newWidth - cropRegion.getWidth();
				
				cropRegion.setWidth((int)newWidth);
				cropRegion.setHeight(height);
				cropRegion.move((int)(-dWidth/2), 0);
				
				placeHandles();
				repaint();
			}
		}
		
		public void cropAll() {
            if (objects == null) return;
            
			// Each detected object is picked on its own with this probability, so the number
			// cropped is random and averages cropAllNumber. For example, 5 of 50 objects gives
			// 0.1. With fewer objects than cropAllNumber the probability is at least 1, so every
			// object is cropped.
			double probability = (double)cropAllNumber / objects.size();

			cropRegion = null;
			getImage().getGraphics();
			
			Vector<Pixel> cropped = new Vector<Pixel>(cropAllNumber);
			for (int i=0; i < objects.size(); i++) {
				if (Math.random() < probability) {
					Pixel pixel = (Pixel)objects.elementAt(i);
					// The detected pixel is the top-left corner, and the size is the fixed width
					// and height from the crop settings, not the detector's own box.
					cropRegion = new Region(pixel.x, pixel.y, width, height);
					crop();
					cropped.add(pixel);
				}
			}
			repaint();
		}
		
		public void crop() {
			if (getImage() != null) {
				try {
					int width = cropRegion.getWidth();
					int height = cropRegion.getHeight();
					int rectStartX = cropRegion.getStartX();
					int rectStartY = cropRegion.getStartY();
					
					// getSubimage throws if the region reaches outside the image. The error is
					// shown and the region is kept, so it can be adjusted. It is only added to
					// previousCrops after the subimage succeeds.
					PixelLoader cropped = new PixelLoader(getImage().getSubimage(rectStartX, rectStartY, width, height));
					previousCrops.add(cropRegion);
					
					save(cropped);
				} catch (Exception e) {
					JOptionPane.showMessageDialog(this, e.getMessage());
					return;
				}
			} else {
				JOptionPane.showMessageDialog(this, "No image selected. Search for an image first.");
			}
			cropRegion = null;
			repaint();
		}
		
		public void save(PixelLoader cropped) {
			try {
				File saveDirectory = new File(directory.getText());
				saveDirectory.mkdirs();
				File[] existing = saveDirectory.listFiles(new FilenameFilter() {
					public boolean accept(File dir, String name) {
						return name.startsWith(filename.getText());
					}
				});

				int counter = 1;
				File save;
				boolean exists;
				// Tries names from counter 1 upward until one is free. With image001.bmp and
				// image002.bmp present, it saves image003.bmp. The check is against the listing
				// taken once above, so only files named with the current prefix are considered.
				do {
					save = new File(saveDirectory, filename.getText() + counterToString(counter) + ".bmp");
					exists = false;
					for (int i=0; i < existing.length; i++) {
						File existingFile = (File)existing[i];
						if (existingFile.getName().equals(save.getName())) exists = true;
					}
					counter++;
				}
				while (exists);
				cropped.saveAs(save);
				// Resizes the saved file in place to the configured width, after it has been
				// written.
				if (autoResize) Resizer.resize(save,width);
				incrementCropCount();
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this, e.getMessage());
			}
		}
		
		/**
		 * Pads to three digits: 7 becomes "007" and 42 becomes "042". From 1000 the number is
		 * written in full, for example "1234".
		 */
		private String counterToString(int counter) {
			if (counter < 10) return "00" + counter;
			if (counter < 100) return "0" + counter;
			return String.valueOf(counter);
		}
		
		public void showObjects() {	
            if (image != null) {
			haar = new HaarRegions(new PixelLoader(image));
			// The detector window uses the current crop size split into the segment grid. The
			// objects found stay drawn until Stop or the next image.
			haar.setWindowPosition(0,0,width,height,segmentsX,segmentsY);
			objects = new FaceDetectorA().getObjects(haar);
            repaint();
            } else {
                JOptionPane.showMessageDialog(this, "No image loaded!");
            }
		}
		
		public void stopShowingObjects() {
			objects = null;
			repaint();
		}
		
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			g.setColor(Color.BLACK);
			
			// Already saved regions are filled black, so the same area is not picked twice on this
			// image.
			for (int j=0; j < previousCrops.size(); j++) {
				Region region = (Region)previousCrops.elementAt(j);
				int width = region.getWidth();
				int height = region.getHeight();
				int rectStartX = region.getStartX();
				int rectStartY = region.getStartY();
				fillRect(g, rectStartX, rectStartY, width, height);
			}
			
			if (objects != null) {
				new FaceDetectorA().drawObjects(objects, haar, g);
			}
			
			int crosshairSize = 5;
			for (int i=0; i < nodes.size(); i++) {
				Pixel node = (Pixel)nodes.elementAt(i);
				g.setColor(Color.WHITE);
				drawLine(g, node.x, node.y-crosshairSize, node.x, node.y+crosshairSize);
				drawLine(g, node.x+crosshairSize, node.y, node.x-crosshairSize, node.y);
			}
			
			
			if (cropRegion != null) {
				int width = cropRegion.getWidth();
				int height = cropRegion.getHeight();
				int rectStartX = cropRegion.getStartX();
				int rectStartY = cropRegion.getStartY();
				Color color = Color.BLACK;
				
				if (image != null) {
					// Red marks a region that extends past the image edge. Cropping such a region
					// fails.
					if (rectStartX + width > image.getWidth()) color = Color.RED;
					if (rectStartY + height > image.getHeight()) color = Color.RED;
					if (rectStartX < 0) color = Color.RED;
					if (rectStartY < 0) color = Color.RED;
				}
				
				g.setColor(color);
				drawRect(g, rectStartX, rectStartY, width, height);
				g.setColor(Color.GRAY);
				for (int i=1; i < segmentsY; i++) {
					int yPosition = rectStartY + (int)(height * ((double)i / segmentsY));
					g.setColor(Color.GRAY);
					if (crosshair && i == crossHairX) g.setColor(color);
					drawLine(g, rectStartX, yPosition, rectStartX + width, yPosition);
				}
				for (int i=1; i < segmentsX; i++) {
					int xPosition = rectStartX + (int)(width * ((double)i / segmentsX));
					g.setColor(Color.GRAY);
					if (crosshair && i == crossHairY) g.setColor(color);
					drawLine(g, xPosition, rectStartY, xPosition, rectStartY + height);
				}
								
				// Resize handles around the crop region
				g.setColor(Color.BLACK);
				// Handles exist only after placeHandles has run at least once.
				if (ne != null) {
					ne.fill(g, this); nw.fill(g, this);
					se.fill(g, this); sw.fill(g, this);
					n.fill(g, this); w.fill(g, this);
					e.fill(g, this); s.fill(g, this);
				}
			}
		}
	}
}
