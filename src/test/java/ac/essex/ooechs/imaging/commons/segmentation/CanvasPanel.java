package ac.essex.ooechs.imaging.commons.segmentation;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ac.essex.ooechs.imaging.commons.util.panels.ImagePanel;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.function.BooleanSupplier;

/**
 * Test stand-in for a GUI's image panel: what the program draws through getGraphics() lands on
 * a fresh black canvas the size of each new image, so it can be read back.
 */
class CanvasPanel extends ImagePanel {

	volatile BufferedImage canvas;

	public void setImage(BufferedImage image) {
		// Each new image gets a new all-black canvas, so earlier drawing is not carried over.
		canvas = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		super.setImage(image);
	}

	public Graphics getGraphics() {
		// Every call draws on the canvas current at that moment. A thread holding an older
		// Graphics keeps drawing on the old canvas.
		return canvas.createGraphics();
	}

	int rgb(int x, int y) {
		return canvas.getRGB(x, y) & 0xFFFFFF;
	}

	/** Waits up to 10 s for the programs' drawing threads. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(20);
		// Rechecked after the loop, so a timeout fails here with "timed out".
		assertTrue(done.getAsBoolean(), "timed out");
	}
}
