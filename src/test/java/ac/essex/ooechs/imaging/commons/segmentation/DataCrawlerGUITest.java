package ac.essex.ooechs.imaging.commons.segmentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import ac.essex.ooechs.imaging.commons.util.panels.ImagePanel;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataCrawlerGUITest {

	/** A click crawls a red path along grey values near the seed's, stopping at a 20% change. */
	@Test
	void clickCrawlsRedPath(@TempDir File dir) throws Exception {
		// grey 50, with row 20 at 150 for x < 5 and 200 beyond
		BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 40; y++)
			for (int x = 0; x < 40; x++)
				img.setRGB(x, y, 0x010101 * (y != 20 ? 50 : x < 5 ? 150 : 200));
		File file = new File(dir, "row.png");
		ImageIO.write(img, "png", file);
		CanvasPanel canvas = new CanvasPanel();
		DataCrawlerGUI[] gui = new DataCrawlerGUI[1];
		SwingUtilities.invokeAndWait(() -> {
			gui[0] = new DataCrawlerGUI(dir);
			// The original panel keeps the mouse listener, so the click is sent to it while
			// drawing goes to canvas.
			ImagePanel shown = gui[0].p;
			gui[0].p = canvas;
			gui[0].loadImage(file);
			// The seed is (10, 20), with grey 200.
			shown.dispatchEvent(new MouseEvent(shown, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 20, 1, false, MouseEvent.BUTTON1));
		});
		try {
			// ties go to the first neighbour scanned, so the path runs left from the seed
			CanvasPanel.waitFor(() -> canvas.rgb(5, 20) == 0xFF0000);
			// From 200, the 150 at x < 5 is a 25% change, so the path stops at x = 5 and leaves x
			// = 3 and the rows above alone.
			assertEquals(0xFF0000, canvas.rgb(8, 20));
			assertEquals(0xFF0000, canvas.rgb(10, 20));
			assertNotEquals(0xFF0000, canvas.rgb(3, 20));
			assertNotEquals(0xFF0000, canvas.rgb(13, 20));
			assertNotEquals(0xFF0000, canvas.rgb(10, 18));
		} finally {
			SwingUtilities.invokeAndWait(gui[0]::dispose);
		}
	}
}
