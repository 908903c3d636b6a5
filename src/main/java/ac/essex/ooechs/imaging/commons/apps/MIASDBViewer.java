/*
 * Reads a text index of image records and steps through them in a Swing window, drawing each
 * record's marked region and showing its codes as text. Choosing Open calls read, which parses
 * every line starting with mdb into a MIASImage, replaces the list, resets cursor and then calls
 * next to show the first record. The Next and Prev buttons move cursor through the shared images
 * list and hand the chosen record to displayImage. displayImage loads the bitmap from directory,
 * draws the circle and fills the three status labels. Until Open succeeds, images is null and both
 * buttons only alert.
 */
package ac.essex.ooechs.imaging.commons.apps;

import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.util.panels.ImagePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class MIASDBViewer extends JFrame {

	public static final String APP_NAME = "MIAS Viewer";

	public static void main(String[] args) {
		new MIASDBViewer();
	}

	/**
	 * Folder holding both the index file opened from the menu and every bitmap that displayImage
	 * loads.
	 */
	final File directory = new File("/home/user/Desktop/mias/");

	private ImagePanel	imagePanel;
	private JLabel		abnormality, backgroundTissueType, severity;
	/**
	 * Null until the first read, which replaces it with a new list each time.
	 */
	Vector<MIASImage>	images;
	/**
	 * Index of the next record to show; after next succeeds, record cursor-1 is on screen, so
	 * values run from 0 to images.size().
	 */
	int					cursor	= 0;

	public MIASDBViewer() {
		super(APP_NAME);

		JMenu file = new JMenu("File");
		JMenuItem open = new JMenuItem("Open");
		open.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				MIASDBViewer.this.read(new File(directory, "Info.txt"));
			}
		});

		JMenuItem exit = new JMenuItem("Exit");
		exit.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		});

		file.add(open);
		file.add(exit);

		JMenuBar bar = new JMenuBar();
		bar.add(file);
		this.setJMenuBar(bar);

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JButton btnNext = new JButton("Next");
		JButton btnPrev = new JButton("Prev");
		btnNext.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				MIASDBViewer.this.next();
			}
		});
		btnPrev.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				MIASDBViewer.this.prev();
			}
		});
		panel.add(btnPrev);
		panel.add(btnNext);

		// One row of three cells, filled left to right in the order added: background,
		// abnormality, severity.
		JPanel status = new JPanel(new GridLayout(1, 3));
		this.abnormality = new JLabel("");
		this.severity = new JLabel("");
		this.backgroundTissueType = new JLabel("");
		status.add(this.backgroundTissueType);
		status.add(this.abnormality);
		status.add(this.severity);

		Container c = this.getContentPane();
		this.imagePanel = new ImagePanel();
		c.add(panel, BorderLayout.NORTH);
		c.add(this.imagePanel, BorderLayout.CENTER);
		c.add(status, BorderLayout.SOUTH);

		this.setSize(1024, 1024);
		// Shown last, once the menu, buttons, image panel and labels are all in place.
		this.setVisible(true);
	}

	public void next() {
		if (this.images == null) {
			this.alert("Load images first");
			return;
		}
		// cursor equal to size means the last record is already on screen. cursor is advanced
		// before display, so if displayImage fails, the following next moves past that record.
		if (this.cursor < this.images.size()) {
			MIASImage image = this.images.elementAt(this.cursor);
			this.cursor++;
			this.displayImage(image);
		} else {
			this.alert("No more images");
		}
	}

	public void prev() {
		if (this.images == null) {
			this.alert("Load images first");
			return;
		}
		// Element cursor-1 is on screen, so this shows element cursor-2 and moves cursor back one;
		// a following next() then shows the element that was on screen.
		if (this.cursor > 1) {
			MIASImage image = this.images.elementAt(this.cursor - 2);
			this.cursor--;
			this.displayImage(image);
		} else {
			this.alert("Can't go back");
		}
	}

	public void displayImage(MIASImage image) {

		try {
			// Each bitmap is named after the record's file name with .pgm.bmp appended, looked up
			// in directory.
			PixelLoader loader = new PixelLoader(new File(this.directory, image.getFilename() + ".pgm.bmp"));
			BufferedImage img = loader.getBufferedImage();

			// An x of -1 is the value read leaves when a record has no coordinates, so no circle
			// is drawn.
			if (image.getX() != -1) {
				// Drawing goes straight onto the loaded image, so the circle is part of what the
				// panel shows.
				Graphics g = img.getGraphics();

				// Only benign records get white; malignant and not-applicable ones get red.
				if (image.getSeverity() == MIASImage.BENIGN) {
					g.setColor(Color.WHITE);
				} else {
					g.setColor(Color.RED);
				}

				// y is measured from the bottom of the image
				int radius = image.getRadius();
				int x = image.getX() - radius;
				// The file's y counts up from the bottom, so it is flipped against the image
				// height. drawOval takes the top-left of a box twice the radius wide and high, so the
				// radius is taken off each axis to centre that box on the point. Example: radius
				// 68, x 535, y 425, height 1024 gives a box at (467, 531), 136 by 136.
				int y = img.getHeight() - image.getY() - radius;
				g.drawOval(x, y, radius * 2, radius * 2);
			}

			this.imagePanel.setImage(img);
			this.abnormality.setText("Abnormality: " + image.abnormalityToString());
			this.severity.setText("Severity: " + image.severityToString());
			this.backgroundTissueType.setText("Background: " + image.backgroundTypeToString());
			this.setTitle("MIAS Viewer - " + image.getFilename());
		} catch (Exception e) {
			this.alert("Can't load next image: " + e);
		}
	}

	public void read(File f) {
		// State is reset before the file is opened, so a failed read leaves an empty list rather
		// than null, and the buttons then report no more images or can't go back.
		this.cursor = 0;
		this.images = new Vector<MIASImage>(100);
		try (BufferedReader in = new BufferedReader(new FileReader(f))) {

			// A reader that reports nothing ready is turned into an IOException, so it ends in the
			// same alert as a read failure.
			if (in.ready()) {

				String line;
				while ((line = in.readLine()) != null) {
					// Only lines starting with mdb are records; all others are skipped.
					if (line.startsWith("mdb")) {
						// x and y of -1 with radius 0 mark a record without a region.
						int x = -1, y = -1, radius = 0;

						StringTokenizer tokenizer = new StringTokenizer(line);

						// The first three tokens are required; nextToken throws
						// NoSuchElementException if the line is shorter.
						String filename = tokenizer.nextToken();
						String backgroundTissue = tokenizer.nextToken();
						String abnormality = tokenizer.nextToken();
						String severity = "";

						// Severity and coordinates are optional; a line with exactly four tokens
						// gets a severity and keeps x at -1.
						if (tokenizer.hasMoreTokens()) {
							severity = tokenizer.nextToken();

							// A token that is not a number stops parsing; values read before it
							// keep their parsed values and the rest keep their defaults.
							try {
								if (tokenizer.hasMoreTokens()) {
									x = Integer.parseInt(tokenizer.nextToken());
									y = Integer.parseInt(tokenizer.nextToken());
									radius = Integer.parseInt(tokenizer.nextToken());
								}
							} catch (NumberFormatException nfe) {
							}
						}

						this.images.add(new MIASImage(filename, backgroundTissue, abnormality, severity, x, y, radius));

					}
				}
				System.out.println("Loaded: " + this.images.size() + " images.");
				// cursor is 0 here, so next displays element 0, or alerts if no line matched.
				this.next();

			} else {
				throw new IOException();
			}
		} catch (IOException e) {
			this.alert("Error Reading file: " + e);
		}
	}

	/**
	 * Modal dialog placed over the viewer frame; it blocks until dismissed.
	 */
	public void alert(String message) {
		JOptionPane.showMessageDialog(this, message);
	}

	/**
	 * One parsed index record, with letter codes turned into int constants whose values are also
	 * indexes into the arrays of the three ToString methods.
	 */
	class MIASImage {

		public static final int	FATTY				= 0;
		public static final int	FATTY_GLANDULAR		= 1;
		public static final int	DENSE_GLANDULAR		= 2;

		public static final int	CALCIFICATION		= 0;
		public static final int	WELL_DEFINED_OR_CIRCUMSCRIBED_MASSES	= 1;
		public static final int	SPICULATED_MASSES	= 2;
		public static final int	OTHER_ILL_DEFINED_MASSES	= 3;
		public static final int	ARCHITECTURAL_DISTORTION=4;
		public static final int	ASYMMETRY			= 5;
		public static final int	NORMAL				= 6;

		public static final int	NOT_APPLICABLE		= 0;
		public static final int	BENIGN				= 1;
		public static final int	MALIGNANT			= 2;

		protected String		filename;
		protected int			backgroundTissueType;
		protected int			abnormality;
		protected int			severity;
		protected int			x, y, radius;

		/**
		 * A code that matches no letter leaves its field at the default of 0, so an unknown
		 * background reads as Fatty and an unknown abnormality as Calcification. Severity is set
		 * to NOT_APPLICABLE first, so an empty or unknown severity reads as Not Applicable.
		 */
		public MIASImage(String filename, String backgroundTissueType, String abnormality, String severity, int x, int y, int radius) {

			this.filename = filename;

			if (backgroundTissueType.equals("F")) {
				this.backgroundTissueType = FATTY;
			}
			if (backgroundTissueType.equals("G")) {
				this.backgroundTissueType = FATTY_GLANDULAR;
			}
			if (backgroundTissueType.equals("D")) {
				this.backgroundTissueType = DENSE_GLANDULAR;
			}

			if (abnormality.equals("CALC")) {
				this.abnormality = CALCIFICATION;
			}
			if (abnormality.equals("CIRC")) {
				this.abnormality = WELL_DEFINED_OR_CIRCUMSCRIBED_MASSES;
			}
			if (abnormality.equals("SPIC")) {
				this.abnormality = SPICULATED_MASSES;
			}
			if (abnormality.equals("MISC")) {
				this.abnormality = OTHER_ILL_DEFINED_MASSES;
			}
			if (abnormality.equals("ARCH")) {
				this.abnormality = ARCHITECTURAL_DISTORTION;
			}
			if (abnormality.equals("ASYM")) {
				this.abnormality = ASYMMETRY;
			}
			if (abnormality.equals("NORM")) {
				this.abnormality = NORMAL;
			}

			this.severity = NOT_APPLICABLE;
			if (severity.equals("B")) {
				this.severity = BENIGN;
			}
			if (severity.equals("M")) {
				this.severity = MALIGNANT;
			}

			this.x = x;
			this.y = y;
			this.radius = radius;
		}

		public String getFilename() {
			return this.filename;
		}

		public int getBackgroundTissueType() {
			return this.backgroundTissueType;
		}

		public int getAbnormality() {
			return this.abnormality;
		}

		public int getSeverity() {
			return this.severity;
		}

		public int getX() {
			return this.x;
		}

		public int getY() {
			return this.y;
		}

		public int getRadius() {
			return this.radius;
		}

		public String backgroundTypeToString() {
			String[] types = { "Fatty", "Fatty Glandular", "Dense Glandular" };
			// Indexed by the constant value, so the array order must match FATTY, FATTY_GLANDULAR
			// and DENSE_GLANDULAR.
			return types[this.backgroundTissueType];
		}

		public String abnormalityToString() {
			String[] abnormalities = { "Calcification", "Well defined / Circumscribed masses", "Spiculated Masses",
					"Other ill defined masses", "Architectural distortion", "Asymmetry", "Normal" };
			// The order must follow the abnormality constants 0 to 6, Calcification first and
			// Normal last.
			return abnormalities[this.abnormality];
		}

		public String severityToString() {
			String[] severities = { "Not Applicable", "Benign", "Malignant" };
			// The order must follow NOT_APPLICABLE, BENIGN and MALIGNANT.
			return severities[this.severity];
		}

	}

}
