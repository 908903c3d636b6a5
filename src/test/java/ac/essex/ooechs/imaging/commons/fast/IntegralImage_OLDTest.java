package ac.essex.ooechs.imaging.commons.fast;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import ac.essex.ooechs.imaging.commons.PixelLoader;

class IntegralImage_OLDTest {

	/** check finds the integral-image sum equal to the direct sum, inside the image and along its edges */
	@Test
	void checkPassesOnMadeImage() {
		BufferedImage img = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
		// Varied greys, equal in R, G and B, so region sums depend on position.
		for (int x = 0; x < 30; x++) for (int y = 0; y < 20; y++) img.setRGB(x, y, (x * 37 + y * 11) % 256 * 0x010101);
		IntegralImage_OLD ii = new IntegralImage_OLD(new PixelLoader(img));
		assertTrue(ii.check(10, 10, 10, 10));
		// The whole 30x20 image and the single bottom-right pixel test both far edges.
		assertTrue(ii.check(0, 0, 30, 20));
		assertTrue(ii.check(29, 19, 1, 1));
	}
}
