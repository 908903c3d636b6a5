/*
 * Tests DisplayGrid, a frame that shows one image from a file array. Mouse wheel events on its
 * panel step through the files, and a grid of cells is drawn over the image with the cell under
 * the mouse outlined. Load failures are reported in dialogs. Every grid made through open() is
 * kept in opened, so the after-each hook disposes them all on the event thread.
 */
package ac.essex.ooechs.imaging.commons.apps.display;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ac.essex.ooechs.imaging.commons.DialogCloser;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DisplayGridTest {

	@TempDir
	File dir;

	List<DisplayGrid> opened = new ArrayList<DisplayGrid>();

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> opened.forEach(DisplayGrid::dispose));
	}

	/** The wheel steps next/prev with wrap-around; the image fills the panel; the cell under the mouse is outlined. */
	@Test
	void wheelStepsAndCellIsOutlined() throws Exception {
		File[] files = { image("a.png", 10), image("b.png", 20), image("c.png", 30) };
		DisplayGrid grid = open(files);
		List<String> titles = new ArrayList<String>();
		titles.add(grid.getTitle());
		// Positive rotation steps forward and negative steps back: from a.png, +1, +1, -1, -1
		// gives b, c, b, a.
		for (int rotation : new int[] { 1, 1, -1, -1 }) {
			SwingUtilities.invokeAndWait(() -> grid.panel.dispatchEvent(new MouseWheelEvent(grid.panel, MouseEvent.MOUSE_WHEEL,
					0, 0, 5, 5, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, rotation)));
			titles.add(grid.getTitle());
		}
		// back steps show the image before the one on screen
		assertEquals(List.of("a.png", "b.png", "c.png", "b.png", "a.png"), titles);
		// a.png is 10 wide, so this shows the first file's image really is loaded again after the
		// back steps.
		assertEquals(10, grid.panel.image.getWidth());

		// a window wider than tall, so that cells are not square
		SwingUtilities.invokeAndWait(() -> {
			// With 480x400 the panel is wider than tall, so cw (w / 16) and ch (h / 20) differ and
			// a mix-up of columns and rows would show.
			grid.setSize(480, 400);
			grid.validate();
		});
		int w = grid.panel.getWidth(), h = grid.panel.getHeight(), cw = w / 16, ch = h / 20;
		// One pixel inside the top-left corner of the cell at column 3, row 5.
		SwingUtilities.invokeAndWait(() -> DisplayImageTest.send(grid.panel, MouseEvent.MOUSE_MOVED, 3 * cw + 1, 5 * ch + 1));
		BufferedImage shown = DisplayImageTest.paint(grid.panel);
		// The middle of that cell's top edge is black; the same edge of column 1's cell is white;
		// the bottom-right pixel is grey, the image's own colour, because the image fills the
		// panel.
		assertEquals(Color.BLACK.getRGB(), shown.getRGB(3 * cw + cw / 2, 5 * ch));
		assertEquals(Color.WHITE.getRGB(), shown.getRGB(cw + cw / 2, 5 * ch));
		assertEquals(Color.GRAY.getRGB(), shown.getRGB(w - 2, h - 2));
	}

	/** A missing folder (null list, as main's listFiles gives) or an unreadable file is reported in a dialog. */
	@Test
	void loadErrorsAreReported() throws Exception {
		DialogCloser.start();
		DialogCloser.messages.clear();
		// Messages are checked in the order the two grids were opened: first the null list, then
		// the unreadable file.
		open(null);
		open(new File[] { new File(dir, "gone.png") });
		assertEquals(2, DialogCloser.messages.size(), DialogCloser.messages.toString());
		assertTrue(DialogCloser.messages.get(0).contains("NullPointerException"));
		assertTrue(DialogCloser.messages.get(1).contains("Cannot read image file"));
	}

	/**
	 * Built on the event thread; the grid just added is the last one in opened.
	 */
	DisplayGrid open(File[] files) throws Exception {
		SwingUtilities.invokeAndWait(() -> opened.add(new DisplayGrid(files)));
		return opened.get(opened.size() - 1);
	}

	/**
	 * A width x 10 PNG filled with Color.GRAY, so every image pixel has one known colour.
	 */
	File image(String name, int width) throws Exception {
		BufferedImage img = new BufferedImage(width, 10, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 10; y++)
			for (int x = 0; x < width; x++)
				img.setRGB(x, y, Color.GRAY.getRGB());
		File f = new File(dir, name);
		ImageIO.write(img, "png", f);
		return f;
	}
}
