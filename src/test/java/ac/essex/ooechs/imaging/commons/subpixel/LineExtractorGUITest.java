package ac.essex.ooechs.imaging.commons.subpixel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LineExtractorGUITest {

	/** A drag along a line puts the 50-pixel-wide strip along it, as long as the drag, into the right panel. */
	@Test
	void dragExtractsStrip(@TempDir File dir) throws Exception {
		// grey, with a red band on rows 38..42
		BufferedImage img = new BufferedImage(100, 80, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 80; y++)
			for (int x = 0; x < 100; x++)
				img.setRGB(x, y, Math.abs(y - 40) <= 2 ? 0xFF0000 : 0x808080);
		File file = new File(dir, "band.png");
		ImageIO.write(img, "png", file);
		// This is an array so the lambda can hand the GUI out of the event thread.
		LineExtractorGUI[] gui = new LineExtractorGUI[1];
		// The GUI is built and dragged on the event thread. invokeAndWait returns only once the
		// strip has been made.
		SwingUtilities.invokeAndWait(() -> {
			gui[0] = new LineExtractorGUI(dir);
			gui[0].loadImage(file);
			send(gui[0].p, MouseEvent.MOUSE_PRESSED, 20, 40);
			send(gui[0].p, MouseEvent.MOUSE_RELEASED, 80, 40);
		});
		try {
			BufferedImage strip = gui[0].p2.getImage();
			assertEquals(50, strip.getWidth());
			// The strip is as long as the drag: 80 - 20 = 60.
			assertEquals(60, strip.getHeight());
			// the middle column runs along the drag, the edge one 25 pixels beside it
			for (int y = 0; y < 60; y++) {
				assertTrue(isRed(strip.getRGB(25, y)), "row " + y);
				// Column 0 lies 25 pixels off the line at y 40, on row 15 or 65, outside the
				// band's rows 38..42.
				assertEquals(0x808080, strip.getRGB(0, y) & 0xFFFFFF, "row " + y);
			}
		} finally {
			SwingUtilities.invokeAndWait(gui[0]::dispose);
		}
	}

	static boolean isRed(int rgb) {
		// These are thresholds rather than an exact 0xFF0000, so a pixel near pure red still
		// counts.
		return (rgb >> 16 & 0xFF) > 200 && (rgb >> 8 & 0xFF) < 50;
	}

	static void send(JComponent c, int id, int x, int y) {
		// One click of button 1 at (x, y), with no modifiers.
		c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}
}
