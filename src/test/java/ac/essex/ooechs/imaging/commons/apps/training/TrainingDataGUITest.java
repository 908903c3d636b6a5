package ac.essex.ooechs.imaging.commons.apps.training;

import static org.junit.jupiter.api.Assertions.*;

import ac.essex.ooechs.imaging.commons.DialogCloser;
import ac.essex.ooechs.imaging.commons.Pixel;
import ac.essex.ooechs.imaging.commons.util.Region;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class TrainingDataGUITest {

	@TempDir
	Path tmp;
	File out;
	TrainingDataGUI gui;

	/**
	 * Lets the lambdas passed to edt throw checked exceptions.
	 */
	interface Step { void run() throws Exception; }

	static void edt(Step s) throws Exception {
		Exception[] err = new Exception[1];
		// Exceptions are rethrown as they are, not wrapped by invokeAndWait. Errors such as failed
		// assertions are not caught here and arrive wrapped in InvocationTargetException.
		SwingUtilities.invokeAndWait(() -> { try { s.run(); } catch (Exception e) { err[0] = e; } });
		if (err[0] != null) throw err[0];
	}

	@BeforeEach
	void open() throws Exception {
		DialogCloser.start();
		// Cleared for each test, so the assertions see only this test's dialog texts.
		DialogCloser.messages.clear();
		// The output folder is only named here, not created.
		out = tmp.resolve("out").toFile();
		edt(() -> { gui = new TrainingDataGUI(); gui.directory.setText(out.getPath()); });
	}

	@AfterEach
	void close() throws Exception {
		// windowClosing calls System.exit, so the frame is only disposed
		edt(() -> { gui.dispose(); if (gui.cropDialog != null) gui.cropDialog.dispose(); });
	}

	/** A gradient image: red = x, green = y, so a crop's first pixel tells where it came from. */
	File image(String name, int w, int h) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				img.setRGB(x, y, (x << 16) | (y << 8) | 77);
		File f = tmp.resolve(name).toFile();
		ImageIO.write(img, "png", f);
		return f;
	}

	void receive(File... files) throws Exception {
		edt(() -> { for (File f : files) gui.recieveImage(f); });
	}

	void action(Object source) throws Exception {
		edt(() -> gui.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, "")));
	}

	void mouse(int id, int x, int y, int clicks) throws Exception {
		// Drag events carry BUTTON1_DOWN_MASK, as a real drag would. Other events carry no
		// modifiers.
		int mods = id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0;
		edt(() -> gui.panel.dispatchEvent(new MouseEvent(gui.panel, id, 0, mods, x, y, clicks, false, MouseEvent.BUTTON1)));
	}

	void drag(int x1, int y1, int x2, int y2) throws Exception {
		mouse(MouseEvent.MOUSE_MOVED, x1, y1, 0);
		// A move and then a drag at the same point start the region there. The second drag sets
		// its far corner.
		mouse(MouseEvent.MOUSE_DRAGGED, x1, y1, 0);
		mouse(MouseEvent.MOUSE_DRAGGED, x2, y2, 0);
	}

	void click(int x, int y) throws Exception {
		mouse(MouseEvent.MOUSE_CLICKED, x, y, 1);
	}

	void key(int code, char ch) throws Exception {
		edt(() -> gui.panel.dispatchEvent(new KeyEvent(gui.panel, KeyEvent.KEY_PRESSED, 0, 0, code, ch)));
	}

	/** Asserts the saved crop's size, and the source pixel its top-left corner came from. */
	void assertCrop(String name, int w, int h, int fromX, int fromY) throws Exception {
		BufferedImage img = ImageIO.read(new File(out, name));
		assertEquals(w + "x" + h, img.getWidth() + "x" + img.getHeight(), name);
		// getRGB returns ARGB, so alpha is masked off before comparing.
		assertEquals((fromX << 16) | (fromY << 8) | 77, img.getRGB(0, 0) & 0xFFFFFF, name);
	}

	/** Received images (first shown, rest queued), Next Image, manual crops saved as numbered .bmp files. */
	@Test
	void queuedImagesNextAndManualCropsSaveNumberedFiles() throws Exception {
		receive(image("a.png", 120, 100), image("b.png", 200, 150), image("c.png", 90, 90));
		assertEquals(120, gui.panel.getImage().getWidth());
		assertEquals(2, gui.images.size());
		action(gui.nextButton);
		assertEquals(200, gui.panel.getImage().getWidth());
		assertEquals("1 images available", gui.results.getText());

		// drag, one click snaps the height to the segments and the width to 0.8, centred; double-click saves
		drag(10, 20, 60, 77);
		// The 50x57 drag becomes 40x50. The width is 0.8 × 50 = 40, centred in the dragged 50: 10
		// + (50 − 40) / 2 = 15.
		click(60, 77);
		mouse(MouseEvent.MOUSE_CLICKED, 60, 77, 2);
		assertCrop("image001.bmp", 40, 50, 15, 20);
		assertNull(gui.panel.cropRegion);

		// arrow nudges the region, Enter saves it
		drag(30, 40, 62, 80);
		// The drag gives 32x40 at (30, 40). One Right press moves it 1 pixel to x = 31 without
		// changing its size.
		key(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
		key(KeyEvent.VK_ENTER, '\n');
		assertCrop("image002.bmp", 32, 40, 31, 40);

		// Space saves a standard-size crop whose top-left corner is the mouse
		mouse(MouseEvent.MOUSE_MOVED, 100, 90, 0);
		key(KeyEvent.VK_SPACE, ' ');
		assertCrop("image003.bmp", 32, 40, 100, 90);
		assertEquals(3, gui.cropCount);
	}

	/** After Escape, a drag with the move cursor still showing starts a new region. */
	@Test
	void dragAfterEscapeStartsANewRegion() throws Exception {
		receive(image("a.png", 120, 100));
		drag(10, 20, 60, 70);
		mouse(MouseEvent.MOUSE_MOVED, 30, 40, 0);
		// 27 is the ESC character.
		key(KeyEvent.VK_ESCAPE, (char) 27);
		// No MOUSE_MOVED comes before this drag, so the cursor is still the one shown over the old
		// region.
		mouse(MouseEvent.MOUSE_DRAGGED, 30, 40, 0);
		mouse(MouseEvent.MOUSE_DRAGGED, 50, 65, 0);
		Region r = gui.panel.cropRegion;
		assertArrayEquals(new int[] { 30, 40, 20, 25 }, new int[] { r.getStartX(), r.getStartY(), r.getWidth(), r.getHeight() });
	}

	/** After the wheel zooms in, a dragged region starts under the mouse, in image pixels. */
	@Test
	void zoomedDragStartsUnderTheMouse() throws Exception {
		receive(image("a.png", 120, 100));
		edt(() -> gui.panel.dispatchEvent(new MouseWheelEvent(gui.panel, MouseEvent.MOUSE_WHEEL, 0, 0, 60, 90, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, -1)));
		assertEquals(3, gui.panel.zoom);
		drag(60, 90, 120, 150);
		Region r = gui.panel.cropRegion;
		// At zoom 3, screen (60, 90) is image (20, 30), and the 60x60 screen drag covers 20x20
		// image pixels.
		assertArrayEquals(new int[] { 20, 30, 20, 20 }, new int[] { r.getStartX(), r.getStartY(), r.getWidth(), r.getHeight() });
	}

	/** Face Cropper from the Crop menu; Enter needs two nodes, a third click replaces the last, Enter makes and saves the region. */
	@Test
	void faceCropperNodesAndEnterMakeTheRegion() throws Exception {
		receive(image("a.png", 200, 180));
		TrainingDataGUI.StrategyMenuItem face = gui.strategyMenus.stream()
				.filter(i -> "Face Cropper".equals(i.getText())).findFirst().get();
		action(face);
		assertTrue(DialogCloser.messages.contains(face.getStrategy().getDescription()));
		assertTrue(face.isSelected());
		// The strategy items act as a group: choosing Face Cropper deselects the first one.
		assertFalse(gui.strategyMenus.firstElement().isSelected());

		DialogCloser.messages.clear();
		click(40, 70);
		key(KeyEvent.VK_ENTER, '\n');
		assertEquals("[Cannot crop, I need two eye positions to create a face!]", DialogCloser.messages.toString());
		assertEquals(1, gui.panel.nodes.size());

		click(80, 70);
		// The third click replaces the node at (80, 70), so the count stays at 2.
		click(90, 70);
		assertEquals(2, gui.panel.nodes.size());
		key(KeyEvent.VK_ENTER, '\n');
		Region r = gui.panel.cropRegion;
		// The eyes at (40, 70) and (90, 70) are 50 apart, which gives 120x150. Centred on x 65, it
		// starts at 65 − 60 = 5. With the eyes 40% down, it starts at y 70 − 0.4 × 150 = 10.
		assertArrayEquals(new int[] { 5, 10, 120, 150 }, new int[] { r.getStartX(), r.getStartY(), r.getWidth(), r.getHeight() });
		assertTrue(gui.panel.nodes.isEmpty());
		// The first Enter only builds the region. The second saves it.
		key(KeyEvent.VK_ENTER, '\n');
		assertCrop("image001.bmp", 120, 150, 5, 10);
	}

	/** Auto Crop Faces and Non Faces from a truth file; an image it does not list is reported. */
	@Test
	void autoCropFacesAndNonFacesFromTruth() throws Exception {
		File truth = tmp.resolve("truth.txt").toFile();
		// The face line lists the eyes at (40, 50) and (60, 50), 20 apart. That gives 2.4 × 20 =
		// 48 by 3 × 20 = 60, starting at x 50 − 24 = 26 and y 50 − 0.4 × 60 = 26.
		Files.writeString(truth.toPath(), "# name eyes nose mouth\nface.png 40 50 60 50 50 60 42 70 50 72 58 70\n");
		gui.truthLocation = truth;
		receive(image("face.png", 120, 100), image("other.png", 120, 100));

		action(gui.tools_autocropFaces);
		assertCrop("image001.bmp", 48, 60, 26, 26);
		// 32x40 windows every 20 x 30 pixels; only those at x = 80 miss the face region
		action(gui.tools_autocropNonFaces);
		assertCrop("image002.bmp", 32, 40, 80, 0);
		assertCrop("image003.bmp", 32, 40, 80, 30);
		// That is one face crop and two non-face crops.
		assertEquals(3, out.list().length);

		action(gui.nextButton);
		action(gui.tools_autocropNonFaces);
		assertEquals("[Cannot find truth definitions for this image: other.png]", DialogCloser.messages.toString());
		// other.png is not in the truth file, so only the message appears and nothing new is
		// written.
		assertEquals(3, out.list().length);
	}

	/** Run > Face Detector finds the drawn face and nothing in the plain part; Crop All writes crops; Stop clears. */
	@Test
	void faceDetectorCropAllAndStop() throws Exception {
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(new Color(230, 230, 230));
		g.fillRect(0, 0, 160, 120);
		g.setColor(new Color(170, 170, 170));
		// The 32x40 oval matches the detector's 32x40 window. The two dark squares inside it sit
		// where the eyes would be.
		g.fillOval(100, 40, 32, 40);
		g.setColor(new Color(30, 30, 30));
		g.fillRect(104, 52, 8, 8);
		g.fillRect(120, 52, 8, 8);
		File f = tmp.resolve("face.png").toFile();
		ImageIO.write(img, "png", f);
		receive(f);

		action(gui.run_facedetector);
		assertTrue(gui.run_cropAll.isEnabled());
		// At least one window lies within 4 pixels of the oval's top-left corner.
		assertTrue(gui.objects.stream().anyMatch(p -> Math.abs(p.x - 100) <= 4 && Math.abs(p.y - 40) <= 4));
		// every window found overlaps the face; none lies in the plain background
		for (Pixel p : gui.objects)
			assertTrue(Math.abs(p.x - 100) < 32 && Math.abs(p.y - 40) < 40, p.x + "," + p.y);

		// with no more objects than cropAllNumber, every one is cropped
		int found = gui.objects.size();
		assertTrue(found <= gui.cropAllNumber);
		action(gui.run_cropAll);
		assertEquals(found, out.list().length);
		assertEquals(32, ImageIO.read(new File(out, "image001.bmp")).getWidth());

		// a window narrower and lower than its segments still moves on, and the scan ends;
		// run off the event thread, so that a scan that never ends fails here instead of hanging the suite
		gui.width = 5;
		gui.height = 6;
		assertTimeoutPreemptively(Duration.ofSeconds(30),
				() -> gui.actionPerformed(new ActionEvent(gui.run_facedetector, ActionEvent.ACTION_PERFORMED, "")));
		assertNotNull(gui.objects);
		action(gui.run_stopFaceDetector);
		// Stop clears the found objects and disables Crop All.
		assertNull(gui.objects);
		assertFalse(gui.run_cropAll.isEnabled());
	}

	/** The Cropping Settings dialog applies its fields, and keeps open on a number it can't read. */
	@Test
	void cropSettingsApplyToTheRegion() throws Exception {
		receive(image("a.png", 120, 100));
		action(gui.edit_cropSettings);
		// doClick runs on the event thread here, so the fields are applied before edt returns.
		edt(() -> { gui.cropDialog.segmentsYField.setText("5"); gui.cropDialog.ok.doClick(); });
		assertEquals(5, gui.segmentsY);
		assertFalse(gui.cropDialog.isVisible());
		drag(10, 20, 60, 77);
		click(60, 77);
		// With 5 segments the 57-pixel height becomes 55, and the width becomes 0.8 × 55 = 44.
		assertEquals(55, gui.panel.cropRegion.getHeight());
		assertEquals(44, gui.panel.cropRegion.getWidth());

		action(gui.edit_cropSettings);
		edt(() -> { gui.cropDialog.segmentsXField.setText("x"); gui.cropDialog.ok.doClick(); });
		assertTrue(DialogCloser.messages.get(0).startsWith("Can't read number"));
		// An unreadable number keeps the dialog open, with the error reported.
		assertTrue(gui.cropDialog.isVisible());
	}
}
