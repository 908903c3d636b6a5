/*
 * Lets the user browse images, show one, and click a pixel to trace a single red path from it. The
 * mouse listener stores the clicked point in startX and startY, which the crawl thread then reads.
 * Each step moves to the unvisited 8-neighbour whose grey value is closest to the clicked pixel's,
 * and the path continues while that difference stays under 20% of it. A mask records visited and
 * blocked pixels.
 */
package ac.essex.ooechs.imaging.commons.segmentation;

import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.util.ImageFilenameFilter;
import ac.essex.ooechs.imaging.commons.util.panels.FileTree;
import ac.essex.ooechs.imaging.commons.util.panels.ImagePanel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class DataCrawlerGUI extends JFrame {

	protected ImagePanel p = new ImagePanel();

	protected JButton load;

	protected JButton segment;

	private int startX;

	private int startY;

	public DataCrawlerGUI(File file) {
		super("Data Crawler GUI");

		p.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));

		p.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				startX = p.getX(e);
				startY = p.getY(e);

				// startX and startY are set before crawl starts its thread, so the thread reads
				// this click's point.
				crawl();
			}
		});

		// file browser for choosing an image
		FileTree f = new FileTree(file, new ImageFilenameFilter()) {
			public void onSelectFile(File f) {
				loadImage(f);
			}
		};

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, new JScrollPane(f), new JScrollPane(p));

		getContentPane().add(splitPane);

		// WINDOW
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(640, 480);
		setVisible(true);
	}

	/**
	 * A null selection is ignored, and if loading throws, setImage is not called.
	 */
	protected void loadImage(File f) {
		if (f != null) {
			try {
				p.setImage(new PixelLoader(f));
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
	}

	protected void crawl() {

		// Crawls on a separate thread so the event thread stays responsive while drawing. Each
		// step of the path is one call deeper, so the thread gets a 1 GB stack for long paths.
		new Thread(null, null, "crawl", 1L << 30) {
			public void run() {

				Graphics g = p.getGraphics();
				g.setColor(Color.RED);

				PixelLoader image = new PixelLoader(p.getImage());

				int previous = image.getGreyValue(startX, startY);
				boolean[][] mask = new boolean[image.getWidth()][image.getHeight()];
				crawlOneStep(mask, previous, image, startX, startY, g);
				g.dispose();
			}
		}.start();

	}

	/**
	 * previous is passed on unchanged, so every step is compared with the clicked pixel's grey
	 * value, not with the last step's.
	 */
	private void crawlOneStep(boolean[][] mask, int previous, PixelLoader image, int x, int y, Graphics g) {
		try {

			g.drawRect(x, y, 1, 1);

			mask[x][y] = true;

			int closest = Integer.MAX_VALUE;
			int closestX = 0;
			int closestY = 0;
			int closestdX = 0;
			int closestdY = 0;

			for (int dy = -1; dy <= 1; dy++) {
				for (int dx = -1; dx <= 1; dx++) {
					if (!(dx == 0 && dy == 0)) {
						int nx = x + dx;
						int ny = y + dy;
						// Pixels already on the path or blocked beside it are never chosen again.
						if (!mask[nx][ny]) {
							int next = image.getGreyValue(nx, ny);
							int difference = Math.abs(next - previous);

							// Strict less-than keeps the first minimum in scan order, from
							// top-left to bottom-right, when several neighbours tie.
							if (difference < closest) {
								closest = difference;
								closestX = nx;
								closestY = ny;
								closestdX = dx;
								closestdY = dy;
							}
						}
					}
				}
			}

			// For example, with a start grey of 100, a neighbour of 115 gives 0.15 and the crawl
			// continues, but 125 gives 0.25 and it stops.
			if ((double) closest / previous < 0.2d) {

				// Blocks the two pixels flanking the new step, so the path cannot turn back beside
				// itself.
				if (closestdY == 0) {
					mask[x + closestdX][y - 1] = true;
					mask[x + closestdX][y + 1] = true;
				}

				if (closestdX == 0) {
					mask[x - 1][y + closestdY] = true;
					mask[x + 1][y + closestdY] = true;
				}

				// diagonal
				if (closestdX != 0 && closestdY != 0) {
					mask[x + closestdX][y] = true;
					mask[x][y + closestdY] = true;
				}

				// Recursion depth grows with path length, hence the crawl thread's large stack.
				crawlOneStep(mask, previous, image, closestX, closestY, g);

			}

		} catch (ArrayIndexOutOfBoundsException e) {
			// reached the edge of the image
		}
	}

	public static void main(String[] args) {

		File directory = new File("/home/user/Desktop/Documents/Papers/Pipelines/data");

		new DataCrawlerGUI(directory);
	}
}
