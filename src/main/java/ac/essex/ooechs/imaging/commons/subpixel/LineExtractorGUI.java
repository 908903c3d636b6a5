/*
 * Shows a window where the user picks an image from a file tree, drags a line across it, and sees
 * the strip of pixels along that line in a narrow panel on the right. Pressing stores the start
 * point in shared fields. Dragging redraws the image with a red rubber-band line from that point.
 * Releasing draws the final line and a midpoint marker, then passes both points to LineExtractor
 * and shows the result.
 */
package ac.essex.ooechs.imaging.commons.subpixel;

import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.util.ImageFilenameFilter;
import ac.essex.ooechs.imaging.commons.util.panels.FileTree;
import ac.essex.ooechs.imaging.commons.util.panels.ImagePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class LineExtractorGUI extends JFrame {

	protected ImagePanel p;
	protected JButton load;
	protected JButton segment;
	/**
	 * Start of the current drag in panel coordinates; set on press and read by drag and release,
	 * so a press must come first.
	 */
	private int startX;
	private int startY;
	ImagePanel p2 = new ImagePanel();

	public LineExtractorGUI(File root) {
		super("Line Crawler GUI");

		p2.setPreferredSize(new Dimension(100, -1));

		this.p = new ImagePanel();
		p.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
		p.addMouseListener(new MouseAdapter() {

			public void mousePressed(MouseEvent e) {
				startX = p.getX(e);
				startY = p.getY(e);
			}

			public void mouseReleased(MouseEvent e) {

				int endX = p.getX(e);
				int endY = p.getY(e);

				// find the midpoint of the line
				double dx = (startX - endX);
				double dy = (startY - endY);

				// Midpoint of the drag, used only for the marker; e.g. start (10,20) and end
				// (30,60) give dx=-20, dy=-40 and midpoint (20,40).
				double x = startX - dx / 2;
				double y = startY - dy / 2;

				Graphics g = p.getGraphics();
				g.drawLine(startX, startY, p.getX(e), p.getY(e));
				g.drawRect((int) x, (int) y, 1, 1);
				
				// extract line
				PixelLoader image = new PixelLoader(p.getImage());
				// The strip is 50 pixels across, as long as the drag, and turned to follow it.
				PixelLoader lineImage = LineExtractor.extract(image, 50, startX, startY, endX, endY);
				
				// show line image
				p2.setImage(lineImage);

			}

		});
		p.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				Graphics g = p.getGraphics();
				p.drawImage(g, p.getImage()); // to hide previous line
				// draw the line
				g.setColor(Color.RED);
				g.drawLine(startX, startY, p.getX(e), p.getY(e));
			}
		});

		FileTree tree = new FileTree(root, new ImageFilenameFilter()) {
			public void onSelectFile(File file) {
				LineExtractorGUI.this.loadImage(file);
			}
		};
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, new JScrollPane(tree), new JScrollPane(p));

		this.getContentPane().add(split);
		// The split pane fills the content pane's centre, and the output panel sits east at its
		// 100-pixel preferred width.
		this.getContentPane().add(p2, BorderLayout.EAST);
		this.setDefaultCloseOperation(EXIT_ON_CLOSE);
		this.setSize(980, 480);
		this.setVisible(true);

	}

	protected void loadImage(File file) {
		// A null selection is ignored; a failed load is printed and the previous image stays
		// shown.
		if (file != null) {
			try {
				this.p.setImage(new PixelLoader(file));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void crawl() {
		new Thread() {

			public void run() {
			}
		}.start();

	}

	public static void main(String[] main) {
		File root = new File("/home/user/Desktop/Documents/Papers/Pipelines/data");
		new LineExtractorGUI(root);
	}

}
