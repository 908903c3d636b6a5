package ac.essex.ooechs.imaging.commons;

import ac.essex.ooechs.imaging.commons.fast.IntegralImage_OLD;

/**
 * Haar-like rectangle features of one image, read from an integral image of its grey values.
 * Features are placed in a window, a rectangle of the image split into blocksX by blocksY
 * blocks; feature positions and sizes are given in blocks, relative to the window. Each
 * rectangle counts as its mean grey value per pixel, so windows of different sizes give
 * comparable values.
 */
public class HaarRegions extends IntegralImage_OLD {

	/** The second rectangle lies to the right of the first */
	public static final int HORIZONTALLY_ADJACENT = 1;

	/** The second rectangle lies below the first */
	public static final int VERTICALLY_ADJACENT = 2;

	/** The first rectangle (top-left ones for four rectangles) minus the others */
	public static final int FIRST_SHAPE = 1;

	/**
	 * Window fields are in pixels; blocksX and blocksY must be positive, as the block edges are
	 * divided by them.
	 */
	protected int windowX, windowY, windowWidth, windowHeight, blocksX, blocksY;

	public HaarRegions(PixelLoader image) {
		super(image);
	}

	/**
	 * Sets the window in pixels and the number of blocks it is split into.
	 */
	public void setWindowPosition(int x, int y, int width, int height, int blocksX, int blocksY) {
		this.windowX = x;
		this.windowY = y;
		this.windowWidth = width;
		this.windowHeight = height;
		this.blocksX = blocksX;
		this.blocksY = blocksY;
	}

	/**
	 * Makes the window the whole image.
	 */
	public void makeWindowFillImage(int blocksX, int blocksY) {
		setWindowPosition(0, 0, image.getWidth(), image.getHeight(), blocksX, blocksY);
	}

	public int getWindowWidth() {
		return windowWidth;
	}

	public int getWindowHeight() {
		return windowHeight;
	}

	public int getBlocksX() {
		return blocksX;
	}

	public int getBlocksY() {
		return blocksY;
	}

	/**
	 * The mean grey value of a w x h block rectangle.
	 */
	public double getOneRectangleFeature(int x, int y, int w, int h) {
		// block edges are rounded down to whole pixels, so neighbouring rectangles share them
		int x1 = windowX + x * windowWidth / blocksX;
		// Multiplying before dividing keeps each edge within a pixel of its exact place: a 100
		// pixel window in 8 blocks starts block 3 at 3 * 100 / 8 = 37 and ends block 8 at 100,
		// where dividing first (100 / 8 = 12) would end it at 96.
		int y1 = windowY + y * windowHeight / blocksY;
		int x2 = windowX + (x + w) * windowWidth / blocksX;
		int y2 = windowY + (y + h) * windowHeight / blocksY;
		// A block narrower than one pixel can give x1 == x2 and a zero area, so the window needs
		// at least blocksX by blocksY pixels.
		return getSum(x1, y1, x2, y2) / (double) ((x2 - x1) * (y2 - y1));
	}

	/**
	 * Two w x h rectangles, the second right of or below the first. FIRST_SHAPE gives the first
	 * minus the second, any other shape the second minus the first.
	 */
	public double getTwoRectangleFeature(int x, int y, int w, int h, int adjacency, int shape) {
		double first = getOneRectangleFeature(x, y, w, h);
		// Any adjacency other than HORIZONTALLY_ADJACENT is taken as vertical.
		double second = adjacency == HORIZONTALLY_ADJACENT ?
				getOneRectangleFeature(x + w, y, w, h) : getOneRectangleFeature(x, y + h, w, h);
		// As means per pixel are compared, a darker first rectangle gives a negative value under
		// FIRST_SHAPE.
		return shape == FIRST_SHAPE ? first - second : second - first;
	}

	/**
	 * Three w x h rectangles in a row or column: the outer two minus the middle one.
	 */
	public double getThreeRectangleFeature(int x, int y, int w, int h, int adjacency) {
		// Outer minus middle, so a middle darker than its sides gives a positive value; any other
		// adjacency runs vertically.
		if (adjacency == HORIZONTALLY_ADJACENT) {
			return getOneRectangleFeature(x, y, w, h) - getOneRectangleFeature(x + w, y, w, h)
					+ getOneRectangleFeature(x + 2 * w, y, w, h);
		}
		return getOneRectangleFeature(x, y, w, h) - getOneRectangleFeature(x, y + h, w, h)
				+ getOneRectangleFeature(x, y + 2 * h, w, h);
	}

	/**
	 * A 2 x 2 checkerboard of w x h rectangles. FIRST_SHAPE gives top-left plus bottom-right
	 * minus the other two, any other shape the reverse.
	 */
	public double getFourRectangleFeature(int x, int y, int w, int h, int shape) {
		double diagonal = getOneRectangleFeature(x, y, w, h) + getOneRectangleFeature(x + w, y + h, w, h);
		double other = getOneRectangleFeature(x + w, y, w, h) + getOneRectangleFeature(x, y + h, w, h);
		return shape == FIRST_SHAPE ? diagonal - other : other - diagonal;
	}
}
