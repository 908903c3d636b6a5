/*
 * Drives the MIAS viewer on the event thread. It writes an Info.txt record list and four blank
 * bitmaps into the viewer's own directory, loads them through the first menu item, then steps with
 * next and prev. After each step it checks the title, the south labels, pixels of the centre image
 * and the alerts that DialogCloser captured. MadeFiles records each folder and file made, so
 * cleanup after each test removes only those, once the viewer is disposed.
 */
package ac.essex.ooechs.imaging.commons.apps;

import static org.junit.jupiter.api.Assertions.*;

import ac.essex.ooechs.imaging.commons.DialogCloser;
import ac.essex.ooechs.imaging.commons.MadeFiles;
import ac.essex.ooechs.imaging.commons.util.panels.ImagePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class MIASDBViewerTest {

	/** What the test made under the viewer's fixed folder */
	final MadeFiles made = new MadeFiles();
	/**
	 * Assigned on the event thread inside the test, so it stays null if construction never ran;
	 * clean() checks for that.
	 */
	MIASDBViewer viewer;

	@AfterEach
	void clean() throws Exception {
		// The viewer is disposed before the files are deleted, and MadeFiles deletes newest first,
		// so each folder is empty when its turn comes.
		if (viewer != null) SwingUtilities.invokeAndWait(viewer::dispose);
		made.clean();
	}

	/**
	 * Joins the title and the text of every south component with " | "; the cast assumes each of
	 * those components is a JLabel.
	 */
	String shown() {
		Container south = (Container) ((BorderLayout) viewer.getContentPane().getLayout()).getLayoutComponent(BorderLayout.SOUTH);
		StringBuilder s = new StringBuilder(viewer.getTitle());
		for (Component c : south.getComponents()) s.append(" | ").append(((JLabel) c).getText());
		return s.toString();
	}

	/**
	 * The alpha byte is masked off, so comparisons use plain 0xRRGGBB values.
	 */
	int rgb(int x, int y) {
		ImagePanel p = (ImagePanel) ((BorderLayout) viewer.getContentPane().getLayout()).getLayoutComponent(BorderLayout.CENTER);
		return p.getImage().getRGB(x, y) & 0xFFFFFF;
	}

	/**
	 * A modal alert opened by r keeps r from returning until DialogCloser disposes it, so its
	 * message is recorded before press returns; clearing first leaves only this action's alerts.
	 */
	void press(Runnable r) throws Exception {
		DialogCloser.messages.clear();
		SwingUtilities.invokeAndWait(r);
	}

	/** File > Open reads the records; Next/Prev show each image with its circle and labels, and the alerts. */
	@Test
	void openShowsRecordsWithMarksLabelsAndAlerts() throws Exception {
		// Started before the viewer exists, so the "Load images first" alert is closed instead of
		// blocking next().
		DialogCloser.start();
		SwingUtilities.invokeAndWait(() -> viewer = new MIASDBViewer());
		press(viewer::next);
		assertEquals("[Load images first]", DialogCloser.messages.toString());

		made.folder(viewer.directory);
		File info = made.file(new File(viewer.directory, "Info.txt"));
		// Each record is name, background, abnormality, severity, then x, y and radius where
		// present; the first line is no record, since the first title shown is mdb001.
		Files.writeString(info.toPath(), "MIAS records\nmdb001 G CIRC B 60 20 20\nmdb002 D SPIC M 30 20 10\n"
				+ "mdb003 F ASYM B 50 40 10\nmdb004 F NORM\n");
		// New BufferedImages are all zero, so every 100x80 file starts fully black and any
		// non-zero pixel is a drawn mark.
		for (int i = 1; i <= 4; i++) {
			File f = made.file(new File(viewer.directory, "mdb00" + i + ".pgm.bmp"));
			// the malignant record's file is 8-bit grey, as MIAS files are: its circle must still be red
			ImageIO.write(new BufferedImage(100, 80, i == 2 ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_INT_RGB), "bmp", f);
		}

		// Clicks the first item of the first menu (File > Open) rather than calling a method, so
		// the menu wiring is exercised too.
		press(() -> viewer.getJMenuBar().getMenu(0).getItem(0).doClick());
		assertEquals("MIAS Viewer - mdb001 | Background: Fatty Glandular | Abnormality: Well defined / Circumscribed masses"
				+ " | Severity: Benign", shown());
		// benign: white circle, radius 20, around (60, 80 - 20): its left edge at (40, 60)
		assertEquals(0xFFFFFF, rgb(40, 60));
		// (50, 60) is 10 pixels inside the circle and stays black, so only the outline is drawn.
		assertEquals(0, rgb(50, 60));
		assertEquals(0, rgb(50, 20));

		press(viewer::next);
		assertEquals("MIAS Viewer - mdb002 | Background: Dense Glandular | Abnormality: Spiculated Masses | Severity: Malignant", shown());
		// Record "30 20 10" gives the centre (30, 80 - 20 = 60) with radius 10, so the left edge
		// is at (20, 60).
		assertEquals(0xFF0000, rgb(20, 60));
		press(viewer::next);
		assertTrue(shown().contains("Abnormality: Asymmetry"));
		press(viewer::next);
		assertEquals("MIAS Viewer - mdb004 | Background: Fatty | Abnormality: Normal | Severity: Not Applicable", shown());
		// mdb004 has no coordinates, and every pixel stays black: no mark is drawn.
		for (int y = 0; y < 80; y++)
			for (int x = 0; x < 100; x++)
				assertEquals(0, rgb(x, y));
		press(viewer::next);
		assertEquals("[No more images]", DialogCloser.messages.toString());

		// Prev walks back to the first record, then can't go further
		List<String> titles = new ArrayList<String>();
		// Cleared by hand because prev is called directly, not through press; the loop stops at
		// the first alert, or after 8 steps if none comes.
		DialogCloser.messages.clear();
		for (int i = 0; i < 8 && DialogCloser.messages.isEmpty(); i++) {
			SwingUtilities.invokeAndWait(viewer::prev);
			titles.add(viewer.getTitle());
		}
		assertEquals("[Can't go back]", DialogCloser.messages.toString());
		// containsAll is used because the step that raises the alert leaves mdb001 showing and
		// adds it to the list a second time.
		assertTrue(titles.containsAll(List.of("MIAS Viewer - mdb003", "MIAS Viewer - mdb002", "MIAS Viewer - mdb001")), titles.toString());
		assertEquals("MIAS Viewer - mdb001", viewer.getTitle());
	}
}
