package ac.essex.ooechs.imaging.commons;

import static ac.essex.ooechs.imaging.commons.HaarRegions.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class HaarRegionsTest {

	/** Each feature kind on a 40x40 image with a black top-left quadrant (4x4 blocks of 10 pixels), and a window placed by setWindowPosition */
	@Test
	void featureValuesOnQuadrantImage() {
		BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 40, 40);
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, 20, 20);
		g.dispose();
		HaarRegions haar = new HaarRegions(new PixelLoader(img));
		haar.makeWindowFillImage(4, 4);

		// The 2x4-block rectangle is the left half of the image: equal parts 0 and 255, so the
		// mean is 127.5.
		assertEquals(127.5, haar.getOneRectangleFeature(0, 0, 2, 4), 1e-9); // mean per pixel
		assertEquals(-255, haar.getTwoRectangleFeature(0, 0, 2, 1, HORIZONTALLY_ADJACENT, FIRST_SHAPE), 1e-9);
		assertEquals(-255, haar.getTwoRectangleFeature(0, 0, 1, 2, VERTICALLY_ADJACENT, FIRST_SHAPE), 1e-9);
		assertEquals(255, haar.getThreeRectangleFeature(0, 0, 1, 4, HORIZONTALLY_ADJACENT), 1e-9);
		assertEquals(255, haar.getThreeRectangleFeature(0, 0, 4, 1, VERTICALLY_ADJACENT), 1e-9);
		assertEquals(-255, haar.getFourRectangleFeature(0, 0, 2, 2, FIRST_SHAPE), 1e-9);

		// With 2x2 blocks, block (0,0) lies in the black quadrant and block (1,1) in the white
		// area, which the two checks below tell apart.
		haar.setWindowPosition(10, 10, 20, 20, 2, 2); // straddles the quadrant's corner
		assertEquals(0, haar.getOneRectangleFeature(0, 0, 1, 1), 1e-9);
		assertEquals(255, haar.getOneRectangleFeature(1, 1, 1, 1), 1e-9);
	}
}
