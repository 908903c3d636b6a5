/*
 * Builds three folders of 50x5 grey windows with zero, one or two bright column stripes, and loads
 * them into a MondayProject as TRUE, FALSE and UNUSUAL. It then checks findTrends, the per-window
 * rank from evaluateData, and the stacked image from createImage. Pixel samples of the saved PNG
 * give the stripe count of each window from top to bottom.
 */
package ac.essex.ooechs.imaging.commons.window.TheMondayProject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ac.essex.ooechs.imaging.commons.window.TheMondayProject.trends.Trend;

class MondayProjectTest {

	@TempDir
	File dir;

	/** A folder of four 50 x 5 windows at grey 100+i, lit 220+5i in columns 15-17 and (two stripes) 30-32, and a file that is no image */
	File folder(String name, int stripes) throws Exception {
		File folder = new File(dir, name);
		folder.mkdir();
		for (int i = 0; i < 4; i++) {
			BufferedImage img = new BufferedImage(50, 5, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 50; x++) {
				boolean lit = (x >= 15 && x < 18 && stripes > 0) || (x >= 30 && x < 33 && stripes > 1);
				for (int y = 0; y < 5; y++) img.setRGB(x, y, (lit ? 220 + 5 * i : 100 + i) * 0x010101);
			}
			ImageIO.write(img, "png", new File(folder, "w" + i + ".png"));
		}
		// Load is expected to skip this file: three folders of four images give the 12 entries
		// checked below.
		Files.writeString(new File(folder, "notes.txt").toPath(), "not an image");
		return folder;
	}

	/** Trends learned from TRUE are kept only if they match all TRUE and no FALSE windows; windows rank by trends matched; ranked.png stacks them best first */
	@Test
	void findTrendsRankAndDraw() throws Exception {
		MondayProject m = new MondayProject();
		m.load(folder("Foreground", 2).getPath(), MondayProject.TRUE);
		m.load(folder("Background", 0).getPath(), MondayProject.FALSE);
		m.load(folder("Unusual", 1).getPath(), MondayProject.UNUSUAL);
		assertEquals(12, m.data.size());

		m.findTrends();
		assertFalse(m.trends.isEmpty());
		for (Trend t : m.trends) {
			for (WindowData w : m.getData(MondayProject.TRUE)) assertTrue(t.matches(w.data));
			for (WindowData w : m.getData(MondayProject.FALSE)) assertFalse(t.matches(w.data));
		}

		for (int c = 1; c <= 3; c++) m.evaluateData(c);
		int n = m.trends.size();
		// A TRUE window matches every trend, so its rank is the trend count.
		for (WindowData w : m.getData(MondayProject.TRUE)) assertEquals(n, w.rank);
		for (WindowData w : m.getData(MondayProject.UNUSUAL)) assertTrue(w.rank > 0 && w.rank < n);
		for (WindowData w : m.getData(MondayProject.FALSE)) assertEquals(0, w.rank);

		File ranked = new File(dir, "ranked.png");
		m.createImage(50).saveAs(ranked.getPath());
		BufferedImage img = ImageIO.read(ranked);
		assertEquals(50, img.getWidth());
		StringBuilder stripes = new StringBuilder();
		// Steps of 5 sample the top row of each 5-pixel-high window.
		for (int y = 0; y < img.getHeight(); y += 5) {
			// Columns 16 and 31 lie in the two stripes; a lit blue value is at least 220 and an
			// unlit one at most 103, so 200 separates them.
			stripes.append(((img.getRGB(16, y) & 0xff) > 200 ? 1 : 0) + ((img.getRGB(31, y) & 0xff) > 200 ? 1 : 0));
		}
		// Four two-stripe windows, then four one-stripe, then four plain: Foreground, Unusual,
		// Background.
		assertEquals("222211110000", stripes.toString());
	}
}
