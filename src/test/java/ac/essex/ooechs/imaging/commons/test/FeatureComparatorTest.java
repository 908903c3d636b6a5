/*
 * Runs FeatureComparator on a 300x200 JPEG, black on the left half and white on the right, with
 * System.out captured. It checks the printed header and one comma-separated line per width.
 */
package ac.essex.ooechs.imaging.commons.test;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ac.essex.ooechs.imaging.commons.PixelLoader;

class FeatureComparatorTest {

	/** A 300x200 image, black left and white right, gives one line per width 150 down to 30 with that size's pixels and a darker left half */
	@Test
	void printsOneLinePerSize(@TempDir File dir) throws Exception {
		BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(150, 0, 150, 200);
		g.dispose();
		File test = new File(dir, "test.jpg");
		ImageIO.write(img, "jpg", test);

		List<File> made = new ArrayList<File>();
		// Only the /tmp bitmaps for widths 30 to 150 that are absent now are recorded, so files
		// already there are left in place.
		for (int i = 30; i <= 150; i += 10) {
			File temp = new File("/tmp/tmp" + i + ".bmp");
			if (!temp.exists()) made.add(temp);
		}
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			// Auto-flush makes every printed line reach the buffer before it is read.
			System.setOut(new PrintStream(printed, true));
			new FeatureComparator(new PixelLoader(test));
		} finally {
			System.setOut(console);
			for (File f : made) f.delete();
		}

		String[] lines = printed.toString().trim().split("\\R");
		assertEquals("Pixels, Sum, Mean, Std Dev", lines[0]);
		assertEquals(13, lines.length - 1); // 150, 140 ... 30
		for (int k = 1; k < lines.length; k++) {
			int width = 160 - 10 * k;
			String[] v = lines[k].split(", ");
			// The height scales with the width: for k = 1 the width is 150 and the height
			// round(150 * 200 / 300) = 100, so 15000 pixels.
			assertEquals(width * Math.round(width * 200f / 300), Integer.parseInt(v[0]), lines[k]);
			assertTrue(Double.parseDouble(v[2]) < -200, lines[k]);
		}
	}
}
