/*
 * Shows an image tree and recolours each pixel of the picked image through a pluggable Segmenter.
 * For each pixel, segment() returns a class value; a negative value leaves the pixel as it is, and
 * any other value is turned into an RGB colour by getColor(). Each load starts a new thread that
 * writes into the panel's image and then repaints. main supplies a segmenter that clamps a
 * convolution with ConvolutionMatrix(8) to 0..255 and shows it as grey.
 */
package ac.essex.ooechs.imaging.commons.segmentation;

import ac.essex.ooechs.imaging.commons.ConvolutionMatrix;
import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.util.ImageFilenameFilter;
import ac.essex.ooechs.imaging.commons.util.panels.FileTree;
import ac.essex.ooechs.imaging.commons.util.panels.ImagePanel;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class SegmentationGUI extends JFrame {

	protected ImagePanel	p;
	protected JButton		load;
	protected JButton		segment;

	protected Segmenter		segmenter;

	public SegmentationGUI(File root, Segmenter s) {
		super("Image Browser");

		this.segmenter = s;

		p = new ImagePanel();
		p.setDisplayCentered(true);

		FileTree t = new FileTree(root, new ImageFilenameFilter()) {
			public void onSelectFile(File f) {
				loadImage(f);
			}
		};

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, new JScrollPane(t), new JScrollPane(p));

		getContentPane().add(split);

		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(640, 480);
		setVisible(true);
	}

	protected void loadImage(File f) {
		if (f != null) {
			try {
				p.setImage(new PixelLoader(f));
				segment();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void segment() {

		// With no segmenter, loading only shows the image.
		if (segmenter == null) {
			return;
		}

		new Thread() {
			public void run() {

				BufferedImage i = p.getImage();
				// The segmenter reads a copy, so pixels already redrawn don't feed later ones.
				PixelLoader loader = new PixelLoader(new BufferedImage(i.getColorModel(), i.copyData(null), i.isAlphaPremultiplied(), null));

				for (int y = 0; y < i.getHeight(); y++) {
					for (int x = 0; x < i.getWidth(); x++) {
						int val = segmenter.segment(loader, x, y);
						// A negative class keeps the original pixel.
						if (val >= 0) {
							i.setRGB(x, y, segmenter.getColor(val));
						}
					}
				}

				// setRGB only changes the image data, so the panel has to be repainted to show the
				// result.
				p.repaint();
			}

		}.start();
	}

	public static void main(String[] args) {
		File root = new File("/home/user/Desktop/Documents/Papers/Pipelines/data");

		Segmenter segmenter = new Segmenter() {

			public int segment(PixelLoader loader, int x, int y) {

				int val = loader.getConvolved(x, y, new ConvolutionMatrix(8));

				// Clamps the result into the valid channel range, e.g. -12 becomes 0 and 300
				// becomes 255.
				if (val < 0) {
					val = 0;
				}
				if (val > 255) {
					val = 255;
				}

				return val;
			}

			public int getColor(int val) {
				// Equal red, green and blue give a grey level, so a value of 0 shows black and 255
				// white.
				Color c = new Color(val, val, val);
				return c.getRGB();
			}

		};

		new SegmentationGUI(root, segmenter);
	}

}
