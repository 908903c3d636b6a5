package ac.essex.ooechs.imaging.commons.corner;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import ac.essex.ooechs.imaging.commons.MadeFiles;
import ac.essex.ooechs.imaging.commons.util.panels.ImageFrame;

class CornerDetectorTest {

	/** main on a white rectangle (20..59 x 15..44) shows a one-pixel Canny outline with red boxes at the four corners and none at the middle of the sides */
	@Test
	void mainMarksCornersOfRectangle() throws Exception {
		// main reads this fixed path, so the test writes its own image there.
		File file = new File("/home/researcher/susan/phantom_shapes.jpg");
		// An existing file there is left alone and the test is skipped.
		assumeFalse(file.exists(), "a real phantom_shapes.jpg is in place");
		MadeFiles made = new MadeFiles();
		// Frames open before main, so the new ImageFrame can be told apart from them.
		List<Frame> before = Arrays.asList(Frame.getFrames());
		ImageFrame frame = null;
		try {
			// Registered before writing, so clean removes the file even if a later step fails.
			made.file(file);
			BufferedImage img = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(20, 15, 40, 30);
			g.dispose();
			ImageIO.write(img, "jpg", file);

			CornerDetector.main(new String[0]);
			for (Frame f : Frame.getFrames()) if (f instanceof ImageFrame && !before.contains(f)) frame = (ImageFrame) f;
			assertNotNull(frame, "no image window");
			BufferedImage shown = frame.imagePanel.getImage();

			for (int[] c : new int[][] { { 20, 15 }, { 59, 15 }, { 20, 44 }, { 59, 44 } })
				assertTrue(count(shown, 0xFF0000, c[0] - 3, c[1] - 3, c[0] + 3, c[1] + 3) > 0, "no box at corner " + c[0] + "," + c[1]);
			// a box centred on a side's middle would cross these strips (3 along the side, 7 across it)
			assertEquals(0, count(shown, 0xFF0000, 37, 8, 43, 22), "box on top side");
			assertEquals(0, count(shown, 0xFF0000, 37, 37, 43, 51), "box on bottom side");
			assertEquals(0, count(shown, 0xFF0000, 13, 27, 27, 33), "box on left side");
			assertEquals(0, count(shown, 0xFF0000, 52, 27, 66, 33), "box on right side");

			// the outline is crossed once by each line through the middle, and white lies only within a pixel of the border
			assertEquals(2, count(shown, 0xFFFFFF, 40, 0, 40, 59));
			assertEquals(2, count(shown, 0xFFFFFF, 0, 30, 79, 30));
			// White outside the ring from 19..60 x 14..45 minus 21..58 x 16..43 breaks this
			// equality. That ring is one pixel either side of the 20..59 x 15..44 border.
			assertEquals(count(shown, 0xFFFFFF, 0, 0, 79, 59), count(shown, 0xFFFFFF, 19, 14, 60, 45)
					- count(shown, 0xFFFFFF, 21, 16, 58, 43), "white inside or far outside the outline");
			// The border has 2 × 40 + 2 × 28 = 136 pixels, so more than 60 rules out an outline
			// that is mostly missing.
			assertTrue(count(shown, 0xFFFFFF, 0, 0, 79, 59) > 60, "outline missing");
		} finally {
			if (frame != null) frame.dispose();
			made.clean();
		}
	}

	/** The pixels of the given colour in the rectangle x0..x1, y0..y1 (inclusive) */
	private static int count(BufferedImage img, int rgb, int x0, int y0, int x1, int y1) {
		int n = 0;
		// Bounds are inclusive, and callers must keep them inside the image.
		for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) if ((img.getRGB(x, y) & 0xFFFFFF) == rgb) n++;
		return n;
	}
}
