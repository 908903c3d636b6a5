package ac.essex.ooechs.imaging.commons.evolved;

import ac.essex.ooechs.imaging.commons.HaarRegions;
import ac.essex.ooechs.imaging.commons.Pixel;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

/**
 * A face detector over the Haar features of one window. This is a plain fixed rule with
 * hand-picked thresholds, standing in for the evolved detector: the eye band is darker than the
 * band below it, and both eye areas are darker than the bridge between them. Feature positions
 * are blocks of the 8 x 10 block window that TrainingDataGUI uses.
 */
public class FaceDetectorA {

	/** How much darker, in grey levels, the eye band and each eye must be */
	protected static final double THRESHOLD = 20;

	/**
	 * Slides the window over the whole image one block (at least one pixel) at a time, and returns the top-left corner
	 * of each window taken for a face. The window is left at the last place tried.
	 */
	public Vector<Pixel> getObjects(HaarRegions haar) {
		Vector<Pixel> objects = new Vector<Pixel>(10);
		int width = haar.getWindowWidth(), height = haar.getWindowHeight();
		int blocksX = haar.getBlocksX(), blocksY = haar.getBlocksY();
		int imageWidth = haar.getPixelLoader().getWidth(), imageHeight = haar.getPixelLoader().getHeight();
		// The step is one block: an 80 x 100 window in 8 x 10 blocks moves 10 pixels. Math.max
		// keeps the step above 0 when a block is under a pixel. A window bigger than the image
		// gives an empty result.
		for (int y = 0; y + height <= imageHeight; y += Math.max(1, height / blocksY)) {
			for (int x = 0; x + width <= imageWidth; x += Math.max(1, width / blocksX)) {
				// This moves the caller's window; its size and blocks stay as they were.
				haar.setWindowPosition(x, y, width, height, blocksX, blocksY);
				if (isFace(haar))
					objects.add(new Pixel(x, y));
			}
		}
		return objects;
	}

	/**
	 * The rule, applied to the current window.
	 */
	protected boolean isFace(HaarRegions haar) {
		// eye band (rows 3-4) minus the band below it (rows 5-6)
		double eyeBand = haar.getTwoRectangleFeature(1, 3, 6, 2, HaarRegions.VERTICALLY_ADJACENT, HaarRegions.FIRST_SHAPE);
		// left eye minus the bridge, and the bridge minus the right eye
		double leftEye = haar.getTwoRectangleFeature(1, 3, 2, 2, HaarRegions.HORIZONTALLY_ADJACENT, HaarRegions.FIRST_SHAPE);
		double rightEye = haar.getTwoRectangleFeature(3, 3, 2, 2, HaarRegions.HORIZONTALLY_ADJACENT, HaarRegions.FIRST_SHAPE);
		// Under FIRST_SHAPE a negative value means the first rectangle is darker: the eye band and
		// left eye must be more than 20 below their neighbours, and the bridge more than 20 above
		// the right eye.
		return eyeBand < -THRESHOLD && leftEye < -THRESHOLD && rightEye > THRESHOLD;
	}

	/**
	 * Draws each object's window as a rectangle.
	 */
	public void drawObjects(Vector<Pixel> objects, HaarRegions haar, Graphics g) {
		g.setColor(Color.GREEN);
		for (int i = 0; i < objects.size(); i++) {
			Pixel p = objects.elementAt(i);
			// Every object is drawn at the window's current size, not the size it was found at.
			g.drawRect(p.x, p.y, haar.getWindowWidth(), haar.getWindowHeight());
		}
	}
}
