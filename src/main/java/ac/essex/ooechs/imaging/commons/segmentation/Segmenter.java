package ac.essex.ooechs.imaging.commons.segmentation;

import ac.essex.ooechs.imaging.commons.PixelLoader;

/**
 * Gives each pixel of an image a value, and each value the colour it is drawn in.
 */
public interface Segmenter {

	/**
	 * The values returned here are the ones getColor must map to colours.
	 */
	public int segment(PixelLoader loader, int x, int y);

	public int getColor(int value);
}
