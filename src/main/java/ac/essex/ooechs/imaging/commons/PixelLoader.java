package ac.essex.ooechs.imaging.commons;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Holds an image and the file it came from, and gives access to its pixels.
 */
public class PixelLoader {

	/** getProcessedImage: the 3x3 grey-level variance of each pixel, clamped to 0..255 */
	public static final int VARIANCE_3x3 = 6;

	protected BufferedImage image;
	protected File file;

	/** False when the file was read but held no image ImageIO could decode */
	public boolean loadedOK = false;

	/** The 3x3 variance of each pixel, built on first use; set to null to recompute */
	public float[][] varianceCache;

	public PixelLoader(String filename) throws Exception {
		this(new File(filename));
	}

	/**
	 * An unreadable file throws. A readable file ImageIO cannot decode leaves image null and
	 * loadedOK false, and the pixel methods then throw NullPointerException.
	 */
	public PixelLoader(File file) throws Exception {
		this.file = file;
		if (!file.canRead()) {
			throw new IOException("Cannot read image file: " + file.getAbsolutePath());
		}
		BufferedImage read = ImageIO.read(file);
		loadedOK = read != null;
		// drawn into RGB, so grey files keep their stored values, take coloured marks and save in any format
		if (loadedOK) image = copyToRGB(read);
	}

	/**
	 * The image is kept, not copied, so setRGB also changes the caller's image.
	 */
	public PixelLoader(BufferedImage image) {
		this.image = image;
		loadedOK = true;
	}

	/**
	 * A new TYPE_INT_RGB image starts all black.
	 */
	public PixelLoader(int width, int height) {
		this(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB));
	}

	public BufferedImage getBufferedImage() {
		return image;
	}

	public File getFile() {
		return file;
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	public int getRed(int x, int y) {
		return (image.getRGB(x, y) >> 16) & 0xFF;
	}

	public int getGreen(int x, int y) {
		return (image.getRGB(x, y) >> 8) & 0xFF;
	}

	public int getBlue(int x, int y) {
		return image.getRGB(x, y) & 0xFF;
	}

	/** The mean of the red, green and blue values, 0..255 */
	public int getGreyValue(int x, int y) {
		int rgb = image.getRGB(x, y);
		// Integer division rounds down: red 255, green 0 and blue 1 give 256 / 3 = 85.
		return (((rgb >> 16) & 0xFF) + ((rgb >> 8) & 0xFF) + (rgb & 0xFF)) / 3;
	}

	public void setRGB(int x, int y, int rgb) {
		image.setRGB(x, y, rgb);
	}

	/** A copy of the given region */
	public PixelLoader getSubImage(ImageWindow w) {
		// getSubimage shares pixels with this image; the copy keeps edits to the result from
		// reaching it.
		return new PixelLoader(copyToRGB(image.getSubimage(w.left, w.top, w.width, w.height)));
	}

	/** A TYPE_INT_RGB copy of the image, drawn so that stored values are kept as they are */
	private static BufferedImage copyToRGB(BufferedImage source) {
		BufferedImage copy = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = copy.createGraphics();
		g.drawImage(source, 0, 0, null);
		g.dispose();
		return copy;
	}

	/** The variance of the grey values around (x, y), leaving out neighbours outside the image */
	public float get3x3Variance(int x, int y) {
		// The whole image is computed on the first call. setRGB does not clear the cache, so set
		// it to null after editing pixels.
		if (varianceCache == null) {
			varianceCache = new float[getWidth()][getHeight()];
			for (int cx = 0; cx < getWidth(); cx++) {
				for (int cy = 0; cy < getHeight(); cy++) {
					StatisticsSolver s = new StatisticsSolver(9);
					// Clamping the neighbourhood gives 4 values at a corner and 6 along an edge,
					// instead of 9.
					for (int nx = Math.max(0, cx - 1); nx <= Math.min(getWidth() - 1, cx + 1); nx++) {
						for (int ny = Math.max(0, cy - 1); ny <= Math.min(getHeight() - 1, cy + 1); ny++) {
							s.addData(getGreyValue(nx, ny));
						}
					}
					double sd = s.getStandardDeviation();
					// Population variance: eight zeros and one 9 give mean 1 and 81 / 9 - 1 = 8.
					varianceCache[cx][cy] = (float) (sd * sd);
				}
			}
		}
		return varianceCache[x][y];
	}

	/** The grey values under the matrix centred on (x, y), weighted and summed */
	public int getConvolved(int x, int y, ConvolutionMatrix matrix) {
		// An odd size centres the matrix on (x, y): size 3 gives offsets -1..1, size 4 gives
		// -2..1.
		int half = matrix.size / 2;
		double total = 0;
		for (int i = 0; i < matrix.size; i++) {
			for (int j = 0; j < matrix.size; j++) {
				int px = x + i - half, py = y + j - half;
				// Weights of pixels outside the image are dropped, not shared out, so a 3x3
				// average at a corner sums only 4/9 of the weight.
				if (px >= 0 && py >= 0 && px < getWidth() && py < getHeight()) {
					total += matrix.weights[i][j] * getGreyValue(px, py);
				}
			}
		}
		// The cast truncates: 127.9 gives 127.
		return (int) total;
	}

	/** A grey image made by the given process; VARIANCE_3x3 is the one there is */
	public PixelLoader getProcessedImage(int process) {
		if (process != VARIANCE_3x3) {
			throw new IllegalArgumentException("Unknown process: " + process);
		}
		BufferedImage out = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < getWidth(); x++) {
			for (int y = 0; y < getHeight(); y++) {
				// Variances above 255 are clamped, then the cast drops the fraction.
				int v = (int) Math.min(255, get3x3Variance(x, y));
				out.setRGB(x, y, (v << 16) | (v << 8) | v);
			}
		}
		return new PixelLoader(out);
	}

	public void saveAs(String filename) throws Exception {
		saveAs(new File(filename));
	}

	/** Writes the image in the format its extension names */
	public void saveAs(File f) throws Exception {
		String name = f.getName();
		// A name without a dot gives the whole name as the format; ImageIO then finds no writer
		// and the IOException below is thrown.
		String format = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		BufferedImage out = image;
		// Only png and gif keep the alpha channel; other formats are written from an RGB copy
		// without it.
		if (image.getColorModel().hasAlpha() && !format.equals("png") && !format.equals("gif")) {
			out = copyToRGB(image);
		}
		if (!ImageIO.write(out, format, f)) {
			throw new IOException("Cannot save image as " + format + ": " + f.getAbsolutePath());
		}
	}
}
