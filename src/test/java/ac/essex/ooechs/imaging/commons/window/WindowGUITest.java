package ac.essex.ooechs.imaging.commons.window;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ac.essex.ooechs.imaging.commons.DialogCloser;
import ac.essex.ooechs.imaging.commons.util.panels.ImageFrame;
import ac.essex.ooechs.imaging.commons.window.data.Window;
import ac.essex.ooechs.imaging.commons.window.util.FeaturesFromDirectory;

class WindowGUITest {

	@TempDir
	File dir;
	File imageFile;
	WindowGUI gui;
	/**
	 * This replaces the GUI's file dialog so file actions run without input.
	 */
	Chooser chooser = new Chooser();

	/** Answers every open and save dialog at once with the file the test set */
	static class Chooser extends JFileChooser {
		File next;

		public int showOpenDialog(Component parent) {
			return APPROVE_OPTION;
		}

		public int showSaveDialog(Component parent) {
			return APPROVE_OPTION;
		}

		/**
		 * Returns null until the test sets next.
		 */
		public File getSelectedFile() {
			return next;
		}
	}

	/**
	 * Lets the lambdas passed to edt throw checked exceptions.
	 */
	interface Task {
		void run() throws Exception;
	}

	/**
	 * Runs the task on the event thread and waits. A checked exception is wrapped in a
	 * RuntimeException, which invokeAndWait rethrows inside an InvocationTargetException.
	 */
	static void edt(Task task) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				task.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/**
	 * Searches depth first in component order, so get(0) is the first match in that order.
	 */
	static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) found.add(type.cast(child));
			if (child instanceof Container) found.addAll(find((Container) child, type));
		}
		return found;
	}

	/** A 200 x 100 image: left half grey 200 above y 50 and black below; right half lit (250) in every fifth column */
	@BeforeEach
	void setUp() throws Exception {
		DialogCloser.start();
		// Cleared so contains() checks see only this test's messages.
		DialogCloser.messages.clear();
		BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 100; y++)
				img.setRGB(x, y, (x >= 100 ? (x % 5 == 0 ? 250 : 0) : (y < 50 ? 200 : 0)) * 0x010101);
		imageFile = new File(dir, "scene.png");
		ImageIO.write(img, "png", imageFile);
		edt(() -> {
			gui = new WindowGUI();
			// The chooser must be in place before any menu action opens a dialog.
			gui.fc = chooser;
		});
	}

	@AfterEach
	void tearDown() throws Exception {
		edt(() -> {
			for (Frame f : Frame.getFrames())
				if (f == gui || f instanceof ImageFrame) f.dispose();
		});
	}

	void act(JMenuItem item) throws Exception {
		// Calls actionPerformed directly with the item as source and its label as command.
		edt(() -> gui.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getText())));
	}

	/** Selects the image in the program's file tree, which makes the temp dir its current directory */
	void select() throws Exception {
		edt(() -> {
			DefaultTreeModel model = (DefaultTreeModel) gui.fileTree.getModel();
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
			// The node is inserted by hand so the test does not depend on which folder the tree
			// lists.
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(imageFile, false);
			model.insertNodeInto(node, root, 0);
			gui.fileTree.setSelectionPath(new TreePath(node.getPath()));
		});
	}

	void chooseClass(int id) throws Exception {
		// The first combo box in the content pane selects the class for new windows.
		edt(() -> find(gui.getContentPane(), JComboBox.class).get(0).setSelectedItem(gui.project.getClassById(id)));
	}

	void drag(int x1, int y1, int x2, int y2) throws Exception {
		edt(() -> {
			WindowImagePanel p = gui.imagePanel;
			p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_PRESSED, 0, 0, x1, y1, 1, false, MouseEvent.BUTTON1));
			// The drag carries BUTTON1_DOWN_MASK in its modifiers, while the press and release
			// name the button.
			p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x2, y2, 1, false));
			p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_RELEASED, 0, 0, x2, y2, 1, false, MouseEvent.BUTTON1));
		});
	}

	static String describe(Vector<Window> windows) {
		StringBuilder s = new StringBuilder();
		for (Window w : windows)
			s.append(w.x + "," + w.y + " " + w.width + "x" + w.height + " " + w.getWindowClass().getName() + " "
					+ w.getWindowClass().getClassID() + " " + Integer.toHexString(w.getWindowClass().getColor().getRGB()) + "; ");
		return s.toString();
	}

	/** Draw windows of the chosen classes, save and reopen the project, Generate Features, Generate Images, Clear Windows */
	@Test
	void labelSaveOpenExportAndClear() throws Exception {
		drag(10, 10, 60, 30); // no image yet: nothing to add to
		select();
		assertEquals(imageFile.getAbsoluteFile(), gui.currentImage.getFile());
		chooseClass(1);
		drag(100, 10, 150, 30);
		chooseClass(0);
		drag(140, 80, 110, 60); // up and to the left
		drag(5, 5, 5, 5); // a click without a drag keeps nothing
		// The reversed drag is stored from its top-left corner, (110, 60), at 30 × 20. Foreground
		// is green and Background red.
		String labelled = "100,10 50x20 Foreground 1 ff00ff00; 110,60 30x20 Background 0 ffff0000; ";
		assertEquals(labelled, describe(gui.currentImage.getWindows()));

		chooser.next = new File(dir, "birds.wproj");
		act(gui.fileSave);
		// Saving puts the project file's name in the title.
		assertTrue(gui.getTitle().endsWith("birds.wproj"));
		act(gui.fileNew);
		// fileNew drops the current image.
		assertNull(gui.currentImage);
		act(gui.fileOpen);
		// Reopening restores the same windows and loads the image again.
		assertEquals(labelled, describe(gui.currentImage.getWindows()));
		assertNotNull(gui.imagePanel.image);

		// a row per window: its features (the first is the mean of its first 5 columns, one of them lit), then its class ID
		chooser.next = new File(dir, "features.csv");
		act(gui.fileGenerateFeatures);
		List<String> rows = Files.readAllLines(chooser.next.toPath());
		assertEquals(2, rows.size());
		String[] a = rows.get(0).split(","), b = rows.get(1).split(",");
		// The feature count depends on window size: 58 for the 50 × 20 window, 50 for the 30 × 20,
		// then the class ID.
		assertEquals(59, a.length);
		// Columns 100..104 hold one 250, so the mean is 250 / 5 = 50.
		assertEquals("50.0", a[0]);
		assertEquals("1", a[58]);
		assertEquals(51, b.length);
		assertEquals("0", b[50]);

		act(gui.fileGenerateImages);
		assertTrue(DialogCloser.messages.contains("Created 2 window images"));
		// Crops go into folders named after the classes, numbered across all windows.
		BufferedImage fg = ImageIO.read(new File(dir, "Foreground/image0.bmp"));
		BufferedImage bg = ImageIO.read(new File(dir, "Background/image1.bmp"));
		assertEquals("50x20 30x20", fg.getWidth() + "x" + fg.getHeight() + " " + bg.getWidth() + "x" + bg.getHeight());
		// Crop pixel (0, 0) is image column 100, which is lit at 250 (0xfa).
		assertEquals(0xfafafa, fg.getRGB(0, 0) & 0xffffff);
		// Column 101 is dark.
		assertEquals(0, fg.getRGB(1, 19) & 0xffffff);

		act(gui.editClear);
		assertEquals(0, gui.currentImage.countWindows());
		assertEquals("Cleared 2 windows", gui.status.getText());
	}

	/** Generate Background Features adds five class-0 squares overlapping the labelled window within its rules; Test Classifier marks windows down the image */
	@Test
	void backgroundFeaturesAndTestClassifier() throws Exception {
		act(gui.toolsTest);
		// Fails with a message before any image is selected.
		assertTrue(DialogCloser.messages.contains("No image selected - cannot test."));
		select();
		chooseClass(1);
		drag(100, 10, 150, 30);
		act(gui.toolsGenerateBackgroundFeatures);
		Vector<Window> windows = gui.currentImage.getWindows();
		// The labelled window plus five background squares.
		assertEquals(6, windows.size());
		for (Window w : windows.subList(1, 6)) {
			assertEquals(0, w.getWindowClass().getClassID());
			assertEquals(w.width, w.height);
			// grid points of the 50 x 20 window inside the new one, both edges counted: a quarter to a half of 1000, and a quarter of the new one
			int ox = Math.min(150, w.x + w.width) - Math.max(100, w.x) + 1;
			int oy = Math.min(30, w.y + w.height) - Math.max(10, w.y) + 1;
			int overlap = Math.max(ox, 0) * Math.max(oy, 0);
			assertTrue(overlap >= 250 && overlap <= 500 && overlap >= w.width * w.height / 4.0, describe(windows));
		}

		// 50 x 20 windows down the left edge: grey ones are background (red), black ones foreground (green)
		edt(() -> gui.windowHeight.setText("20"));
		act(gui.toolsTest);
		List<ImageFrame> frames = new ArrayList<ImageFrame>();
		for (Frame f : Frame.getFrames())
			if (f instanceof ImageFrame && f.isDisplayable()) frames.add((ImageFrame) f);
		// Exactly one displayable ImageFrame is open, the one Test Classifier showed.
		assertEquals(1, frames.size());
		BufferedImage marks = frames.get(0).imagePanel.image;
		// (0, 0) lies in the grey area.
		assertEquals(Color.RED.getRGB(), marks.getRGB(0, 0));
		// (0, 99) lies in the black area.
		assertEquals(Color.GREEN.getRGB(), marks.getRGB(0, 99));
	}

	/** Generate Background Features ends when no square can meet the overlap rules, as round a one-pixel window */
	@Test
	void backgroundFeaturesEndWhenNoneFit() throws Exception {
		select();
		chooseClass(1);
		// A 1 × 1 window, which no square can overlap enough.
		drag(100, 10, 101, 11);
		// The preemptive timeout fails the test instead of hanging the run if the search never
		// ends.
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> gui.generateBackgroundFeatures());
		// No background window is added.
		assertEquals(1, gui.currentImage.getWindows().size());
	}

	/** Generate Background Features keeps no window of no size, as two equal random coordinates give */
	@Test
	void backgroundWindowsHaveASize() throws Exception {
		select();
		edt(() -> {
			// With no labelled window each call adds five squares, so 100 calls make 500.
			for (int i = 0; i < 100; i++) gui.generateBackgroundFeatures();
		});
		assertEquals(500, gui.currentImage.countWindows());
		for (Window w : gui.currentImage.getWindows()) assertTrue(w.width > 0, describe(gui.currentImage.getWindows()));
	}

	/** Generate Features from Directory: one row per image of the typed folder, ending in the typed class ID */
	@Test
	void featuresFromDirectory() throws Exception {
		File crops = new File(dir, "crops");
		crops.mkdir();
		for (int i = 0; i < 2; i++)
			ImageIO.write(new BufferedImage(30, 10, BufferedImage.TYPE_INT_RGB), "png", new File(crops, i + ".png"));
		// The text file must be skipped, leaving two rows.
		Files.writeString(new File(crops, "notes.txt").toPath(), "not an image");
		act(gui.fileGenerateFeaturesFromImages);
		FeaturesFromDirectory[] dialog = new FeaturesFromDirectory[1];
		String[] text = new String[1];
		edt(() -> {
			// The dialog is found among the windows the GUI owns.
			for (java.awt.Window w : gui.getOwnedWindows())
				if (w instanceof FeaturesFromDirectory) dialog[0] = (FeaturesFromDirectory) w;
			List<JTextField> fields = find(dialog[0].getContentPane(), JTextField.class);
			// The first field takes the folder and the second the class ID.
			fields.get(0).setText(crops.getPath());
			fields.get(1).setText("3");
			// A press time of 0 clicks without the visual delay.
			find(dialog[0].getContentPane(), JButton.class).get(0).doClick(0);
			// The text is read on the event thread right after the click, before the dialog
			// closes.
			text[0] = find(dialog[0].getContentPane(), JTextArea.class).get(0).getText();
		});
		// DialogCloser closes the dialog; wait for it rather than race it
		for (int i = 0; i < 100 && dialog[0].isDisplayable(); i++) Thread.sleep(50);
		String[] rows = text[0].split("\n");
		assertEquals(2, rows.length);
		for (String row : rows) {
			String[] values = row.split(",");
			// A 30 × 10 image gives 30 features, with the class ID at index 30.
			assertEquals(31, values.length);
			assertEquals("3", values[30]);
		}
	}
}
