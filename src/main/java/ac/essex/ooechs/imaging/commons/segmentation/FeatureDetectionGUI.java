/*
 * Browses image files in a tree and marks the low-texture regions of the selected image. The image
 * is cut into square blocks, each block's mean 3x3 variance is compared with a threshold, and
 * blocks below it are painted white straight onto the panel. Picking a file or releasing either
 * slider calls segment(), which reloads the image and starts a background thread that reads the
 * slider values. The volatile scans counter is shared between the event code and these threads, so
 * a scan stops once a newer one has started.
 */
package ac.essex.ooechs.imaging.commons.segmentation;

import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.fast.FastStatistics;
import ac.essex.ooechs.imaging.commons.util.ImageFilenameFilter;
import ac.essex.ooechs.imaging.commons.util.panels.FileTree;
import ac.essex.ooechs.imaging.commons.util.panels.ImagePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FeatureDetectionGUI extends JFrame {

	protected ImagePanel	p;
	/**
	 * Starting slider positions; after that the sliders alone decide block size and threshold.
	 */
	protected int			DEFAULT_BLOCKSIZE	= 10;
	protected int			DEFAULT_THRESHOLD	= 540;

	protected JSlider		blockSizeSlider;
	protected JSlider		thresholdSlider;

	protected JButton		segment;

	File					f;

	// Counts the scans started; a scan stops once a newer one has reloaded the image.
	protected volatile int	scans;

	/**
	 * Puts the file tree on the left and the image panel on the right of a split pane, with both
	 * sliders in a toolbar above.
	 */
	public FeatureDetectionGUI(File root) {
		super("Feature Detection GUI");

		p = new ImagePanel();
		FileTree t = new FileTree(root, new ImageFilenameFilter()) {
			public void onSelectFile(File f) {
				loadImage(f);
			}
		};

		JToolBar toolbar = new JToolBar();

		blockSizeSlider = new JSlider(1, 100);
		blockSizeSlider.setValue(DEFAULT_BLOCKSIZE);
		thresholdSlider = new JSlider(0, 2000);
		thresholdSlider.setValue(DEFAULT_THRESHOLD);

		blockSizeSlider.setPaintLabels(true);

		blockSizeSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Skips the events fired while the knob is being dragged, so only the released
				// value starts a scan instead of one scan per intermediate value.
				if (!blockSizeSlider.getValueIsAdjusting()) {
					segment();
				}
			}
		});

		toolbar.add(new JLabel("Block size:"));
		toolbar.add(blockSizeSlider);
		toolbar.add(new JLabel("Threshold:"));
		toolbar.add(thresholdSlider);

		thresholdSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (!thresholdSlider.getValueIsAdjusting()) {
					segment();
				}
			}
		});

		Container c = getContentPane();
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, new JScrollPane(t), new JScrollPane(p));
		c.add(toolbar, BorderLayout.NORTH);
		c.add(split, BorderLayout.CENTER);

		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(1040, 480);
		setVisible(true);
	}

	protected void loadImage(File f) {
		if (f != null) {
			try {
				// Kept so later slider changes can rescan the same file.
				this.f = f;
				segment();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void segment() {

		// The sliders can be moved before any file has been picked.
		if (f == null) {
			return;
		}

		// The thread keeps this number and compares it with the shared counter to see whether it
		// has been replaced.
		final int scan = ++scans;

		try {
			// Reloading from disk wipes the white blocks of the previous scan before the new one
			// paints.
			p.setImage(new PixelLoader(f));
		}
		catch (Exception e) {
			e.printStackTrace();
			return;
		}

		new Thread() {

			public void run() {

				// Read when the thread runs, not when the event fired.
				final int block = blockSizeSlider.getValue();
				final int threshold = thresholdSlider.getValue();

				System.out.println("************");
				System.out.println("Blocksize: " + block);
				System.out.println("Threshold: " + threshold);

				BufferedImage i = p.getImage();
				Graphics g = p.getGraphics();

				g.setColor(Color.BLACK);

				PixelLoader loader = new PixelLoader(i);

				int x = 0, y = 0;

				// Only whole blocks are tested; with width 105 and block 10, x runs 0 to 90 and
				// the last 5 columns are never marked.
				for (y = 0; y <= i.getHeight() - block; y += block) {
					for (x = 0; x <= i.getWidth() - block; x += block) {
						// Checked once per block, so an old scan stops within one block after a
						// newer one begins.
						if (scan != scans) return;
						FastStatistics stats = new FastStatistics();
						for (int by = 0; by < block; by++) {
							int yy = y + by;
							for (int bx = 0; bx < block; bx++) {
								// Collects block*block variance values, one per pixel, whose mean
								// decides the block.
								stats.addData(loader.get3x3Variance(x + bx, yy));
							}
						}

						// The mean is truncated before comparing, so 539.9 becomes 539 and is
						// painted under a threshold of 540.
						int val = (int) stats.getMean();

						// blocks with a low mean 3x3 variance are painted white
						if (val < threshold) {

							g.setColor(Color.WHITE);
							g.fillRect(x, y, block, block);

						}
					}
				}

			}

		}.start();
	}

	public static void main(String[] args) {
		File root = new File("/home/user/Desktop/Documents/Papers/Pipelines/data");
		new FeatureDetectionGUI(root);
	}

}
