package ac.essex.ooechs.imaging.commons.apps.anpr;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ac.essex.ooechs.imaging.commons.MadeFiles;

public class ANPRTestTest {

	/** What the test made under the program's fixed folder */
	final MadeFiles made = new MadeFiles();
	ANPRTest frame;

	@AfterEach
	void clean() throws Exception {
		if (frame != null) SwingUtilities.invokeAndWait(frame::dispose);
		made.clean();
	}

	/**
	 * 100x40 grey image in flat 8x8 areas (so JPEG keeps it). Rows 0-23: a white stripe at x 48-55,
	 * one rising edge in block 4 alone. Rows 24-39: steps 0, 128 (x 48-55), 255 (x 56+), rising edges
	 * in blocks 4 and 5, next to each other.
	 */
	File image(String name) throws Exception {
		BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.WHITE);
		// Every edge sits on a multiple of 8, so each JPEG 8x8 block is a single flat value and
		// the stored file reads back without blurred edges.
		g.fillRect(48, 0, 8, 24);
		g.fillRect(56, 24, 44, 16);
		g.setColor(new Color(128, 128, 128));
		g.fillRect(48, 24, 8, 16);
		// Written into the program's fixed folder and recorded, so clean() deletes it after the
		// test.
		File f = made.file(new File(ANPRTest.IMAGE_DIRECTORY, name));
		ImageIO.write(img, "jpg", f);
		return f;
	}

	static boolean white(BufferedImage img, int x, int y) {
		// The image is grey, so the blue byte stands for all three channels.
		return (img.getRGB(x, y) & 0xFF) > 200;
	}

	static boolean black(BufferedImage img, int x, int y) {
		return (img.getRGB(x, y) & 0xFF) < 50;
	}

	/** The .jpg list from the folder; selecting shows the image and the block map; deselecting asks for an image. */
	@Test
	void listSelectShowsBlockMapAndDeselectAsks() throws Exception {
		made.folder(new File(ANPRTest.IMAGE_DIRECTORY));
		image("car1.jpg");
		// An upper-case .JPG must be listed too, and notes.txt must not.
		image("CAR2.JPG");
		File notes = made.file(new File(ANPRTest.IMAGE_DIRECTORY, "notes.txt"));
		Files.writeString(notes.toPath(), "not an image");

		SwingUtilities.invokeAndWait(() -> frame = new ANPRTest());
		ListModel<?> model = frame.fileList.getModel();
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; i < model.getSize(); i++) names.add(model.getElementAt(i));
		assertTrue(names.containsAll(List.of("car1.jpg", "CAR2.JPG")), names.toString());
		assertFalse(names.contains("notes.txt"));

		SwingUtilities.invokeAndWait(() -> frame.fileList.setSelectedValue("car1.jpg", false));
		BufferedImage top = frame.panel2.getImage(), map = frame.panel.getImage();
		// The map is a separate image, so painting it leaves the top panel's image unchanged.
		assertNotSame(top, map);
		// the top panel keeps the image as it is
		assertTrue(white(top, 48, 12) && black(top, 45, 30) && white(top, 65, 30));
		// a lone edge block is painted black, like blocks with no edge
		assertTrue(black(map, 48, 12) && black(map, 15, 12) && black(map, 85, 12));
		// neighbouring edge blocks stay white, blocks without edges turn black
		assertTrue(white(map, 45, 30) && white(map, 55, 30));
		assertTrue(black(map, 35, 30) && black(map, 65, 30));
		// the last block is not mapped and keeps its colour
		assertTrue(white(map, 95, 30));

		SwingUtilities.invokeAndWait(() -> frame.fileList.clearSelection());
		assertEquals("Please select an image", frame.svgField.getText());
		// The prompt must appear in a field that is still part of the frame.
		assertTrue(SwingUtilities.isDescendingFrom(frame.svgField, frame));
	}
}
