/*
 * Tests the DisplayImage frame. Mouse moves over imagePanel update the position label and the
 * zoomPanel magnifier, and the View > Magnifier action toggles the magnifier window. A click
 * reports its coordinates in a dialog, and the File > Open chooser has a filter. send and paint
 * are shared with DisplayGridTest: send dispatches a button-1 mouse event straight to a component,
 * and paint renders one offscreen so its pixels can be read without a screen.
 */
package ac.essex.ooechs.imaging.commons.apps.display;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ac.essex.ooechs.imaging.commons.DialogCloser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DisplayImageTest {

	DisplayImage d;

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// The magnifier is its own window and is disposed as well as the frame.
			d.magnifier.dispose();
			d.dispose();
		});
	}

	/** The mouse sets the position label and the magnifier shows the 40x40 area under it enlarged; View > Magnifier toggles it. */
	@Test
	void mouseMovesLabelAndMagnifier() throws Exception {
		BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.GREEN);
		g.fillRect(0, 0, 100, 100);
		g.setColor(Color.RED);
		g.fillRect(15, 25, 5, 5);
		g.dispose();
		SwingUtilities.invokeAndWait(() -> {
			d = new DisplayImage();
			// Sent before any image is set, to check the label's empty case.
			send(d.imagePanel, MouseEvent.MOUSE_MOVED, 10, 10);
			assertEquals("No image loaded", d.mousePosition.getText());
			// what File > Open does with the chosen file
			d.imagePanel.setImage(img);
			d.zoomPanel.setImage(img);
			paint(d.imagePanel);
			// The image sits centred in the panel, so ox and oy are half the spare space; ox + 17,
			// oy + 27 lands on image pixel (17, 27), inside the red 15..19 x 25..29 square.
			int ox = (d.imagePanel.getWidth() - 100) / 2, oy = (d.imagePanel.getHeight() - 100) / 2;
			send(d.imagePanel, MouseEvent.MOUSE_MOVED, ox + 17, oy + 27);
		});
		assertEquals("17, 27", d.mousePosition.getText());
		// the panel shows image x -3..37, y 7..47, one image pixel per 1/40 of the panel
		BufferedImage zoom = paint(d.zoomPanel);
		int w = zoom.getWidth(), h = zoom.getHeight();
		// w * 49 / 80 is 24.5 fortieths across, image x -3 + 24.5, so pixel 21, past the red
		// square's right edge at 19, which is green; w * 3 / 80 maps to x -1.5, left of the image,
		// which is black.
		assertEquals(Color.RED.getRGB(), zoom.getRGB(w / 2, h / 2));
		assertEquals(Color.GREEN.getRGB(), zoom.getRGB(w * 49 / 80, h / 2));
		assertEquals(Color.BLACK.getRGB(), zoom.getRGB(w * 3 / 80, h / 2));

		// The same event is sent twice: the first turns the visible magnifier off and the second
		// turns it back on.
		ActionEvent magnifier = new ActionEvent(d.view_magnifier, ActionEvent.ACTION_PERFORMED, "Magnifier");
		SwingUtilities.invokeAndWait(() -> d.actionPerformed(magnifier));
		assertFalse(d.magnifier.isVisible());
		SwingUtilities.invokeAndWait(() -> d.actionPerformed(magnifier));
		assertTrue(d.magnifier.isVisible());
	}

	/** A click over an image reports its panel coordinates; File > Open offers folders and jpg, png and gif files only. */
	@Test
	void clickAndOpenDialogs(@TempDir File dir) throws Exception {
		// Needed both for the click's message dialog and for the chooser, which DialogCloser
		// disposes; the chooser holds no JOptionPane, so it adds no message.
		DialogCloser.start();
		DialogCloser.messages.clear();
		SwingUtilities.invokeAndWait(() -> {
			d = new DisplayImage();
			d.imagePanel.setImage(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB));
			send(d.imagePanel, MouseEvent.MOUSE_CLICKED, 5, 6);
			d.actionPerformed(new ActionEvent(d.file_open, ActionEvent.ACTION_PERFORMED, "Open"));
		});
		assertTrue(DialogCloser.messages.contains("X: 5, Y: 6"), DialogCloser.messages.toString());
		// Read after the chooser closed. The checks show the match ignores case (a.JPG passes),
		// rejects bmp and names without an extension, and accepts folders.
		FileFilter filter = d.fc.getFileFilter();
		for (String name : new String[] { "a.JPG", "b.png", "c.gif" })
			assertTrue(filter.accept(new File(dir, name)), name);
		for (String name : new String[] { "d.bmp", "README" })
			assertFalse(filter.accept(new File(dir, name)), name);
		assertTrue(filter.accept(dir));
	}

	/**
	 * Time is now, with no modifiers and a click count of 1, for button 1.
	 */
	static void send(JComponent c, int id, int x, int y) {
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	/**
	 * The image is sized to the component as it is laid out now; calling paint directly draws it
	 * without a visible screen.
	 */
	static BufferedImage paint(JComponent c) {
		BufferedImage out = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		c.paint(g);
		g.dispose();
		return out;
	}
}
