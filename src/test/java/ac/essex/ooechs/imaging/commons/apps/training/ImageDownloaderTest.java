package ac.essex.ooechs.imaging.commons.apps.training;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ac.essex.ooechs.imaging.commons.MadeFiles;
import imageweb.ImageWebServer;

/** The image downloader and Acquire from www against the image-web stand-in reached through the JVM proxy. */
class ImageDownloaderTest {

	/**
	 * SAVE_TO is the downloader's own fixed output folder, not a temp folder, so every test must
	 * leave it as it found it.
	 */
	static final File SAVE = new File(ImageDownloader.SAVE_TO);
	@TempDir
	static File web;
	static ImageWebServer server;
	static String oldHost, oldPort;
	final MadeFiles made = new MadeFiles();
	Set<String> before;

	@BeforeAll
	static void serve() throws Exception {
		make("dog1.jpg", 40, 30);
		make("dog2.png", 40, 30);
		make("dog3.jpg", 40, 30);
		make("dog4.gif", 20, 20);
		make("cat1.jpg", 400, 300);
		make("cat2.jpg", 1000, 300);
		make("cat3.jpg", 300, 200);
		// The port is read back from the server after start, and plain http requests then go
		// through it as the JVM proxy, whatever host their URL names.
		server = new ImageWebServer(web, 0);
		server.start();
		// Saved so unserve can put back the previous proxy settings, or clear them if none were
		// set.
		oldHost = System.getProperty("http.proxyHost");
		oldPort = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@AfterAll
	static void unserve() {
		server.stop();
		restore("http.proxyHost", oldHost);
		restore("http.proxyPort", oldPort);
	}

	static void restore(String key, String value) {
		if (value == null) System.clearProperty(key);
		else System.setProperty(key, value);
	}

	static void make(String name, int w, int h) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		// One red pixel keeps the image from being blank. The format comes from the extension, so
		// dog2.png holds real PNG bytes.
		img.setRGB(w / 2, h / 2, 0xff0000);
		ImageIO.write(img, name.substring(name.indexOf('.') + 1), new File(web, name));
	}

	@BeforeEach
	void remember() {
		before = saved();
		// An empty folder makes written() exactly the downloader's output, and the test is skipped
		// instead of mixing its files with ones already there.
		assumeTrue(before.isEmpty(), "SAVE_TO already holds files; not overwriting them");
		made.folder(SAVE);
	}

	/** Removes exactly the files the test wrote into SAVE_TO, then the folders it created. */
	@AfterEach
	void clean() {
		for (String name : saved())
			if (!before.contains(name)) new File(SAVE, name).delete();
		made.clean();
	}

	Set<String> saved() {
		String[] names = SAVE.list();
		// list() gives null when the folder does not exist yet, which is read as empty. The
		// TreeSet is a sorted, mutable copy that written() can shrink.
		return new TreeSet<String>(names == null ? List.of() : Arrays.asList(names));
	}

	Set<String> written() {
		Set<String> s = saved();
		s.removeAll(before);
		return s;
	}

	/** Starts the search as the programs do; polls instead of join(), whose wait() on the thread could take run()'s notify(). */
	static void runToEnd(ImageDownloader d) throws Exception {
		d.start();
		// Capped at 20 s, so a search that never ends fails the assertion below instead of hanging
		// the suite.
		for (long end = System.currentTimeMillis() + 20000; d.isAlive() && System.currentTimeMillis() < end;)
			Thread.sleep(50);
		assertFalse(d.isAlive(), "search did not finish");
	}

	static byte[] bytes(File folder, String name) throws Exception {
		return Files.readAllBytes(new File(folder, name).toPath());
	}

	static BufferedImage read(String name) throws Exception {
		return ImageIO.read(new File(SAVE, name));
	}

	/** A keyword search saves each result as keyword+attempt as served; gif URLs are skipped. */
	@Test
	void searchDownloadsRequiredImages() throws Exception {
		runToEnd(new ImageDownloader("dog", 3, null));
		assertEquals(Set.of("dog1.jpg", "dog2.jpg", "dog3.jpg"), written());
		// dog2 is served as PNG but saved as dog2.jpg, and its bytes must match, so saving does
		// not re-encode.
		String[] served = { "dog1.jpg", "dog2.png", "dog3.jpg" };
		for (int i = 0; i < served.length; i++)
			assertArrayEquals(bytes(web, served[i]), bytes(SAVE, "dog" + (i + 1) + ".jpg"));
	}

	/**
	 * CROP leaves 320x240 files (wide ones scaled first) and deletes smaller ones, which are neither counted nor
	 * sent, so 3 required gives 3 crops; RESIZE makes them the requested 320 wide.
	 */
	@Test
	void cropAndResizeModes() throws Exception {
		List<File> got = new CopyOnWriteArrayList<File>();
		runToEnd(new ImageDownloader("cat", 3, 320, 240, ImageDownloader.CROP, got::add));
		// Only a lower bound on the count is checked, but every file written must be exactly
		// 320x240.
		assertTrue(written().size() >= 3, written().toString());
		for (String n : written()) {
			assertEquals(320, read(n).getWidth());
			assertEquals(240, read(n).getHeight());
		}
		// got holds every file handed to the receiver. Each must still exist, so none of the
		// deleted small files was sent.
		for (File f : got)
			assertTrue(f.exists(), f.getName());
		// This RESIZE run adds the dog files to the cat crops already in SAVE_TO. Only the three
		// dog names are checked.
		runToEnd(new ImageDownloader("dog", 3, 320, 240, ImageDownloader.RESIZE, null));
		for (String n : new String[] { "dog1.jpg", "dog2.jpg", "dog3.jpg" })
			assertEquals(320, read(n).getWidth());
	}

	/** A search whose page has no results ends instead of waiting forever. */
	@Test
	void searchWithNoResultsEnds() throws Exception {
		runToEnd(new ImageDownloader("zebra", 2, null));
		assertTrue(written().isEmpty());
	}

	/** downloadDirectory fetches every .jpg the listing links to. */
	@Test
	void directoryListingDownloadsEveryJpg() throws Exception {
		// Saved files are matched to served ones by content, not name. The loop polls up to 15 s
		// because the downloads may still be running when the constructor returns.
		new ImageDownloader("http://www.calvin.edu/news/photos/staff/", "a");
		Set<String> want = Set.of("cat1.jpg", "cat2.jpg", "cat3.jpg", "dog1.jpg", "dog3.jpg");
		Set<String> got = new TreeSet<String>();
		for (long end = System.currentTimeMillis() + 15000; !got.equals(want) && System.currentTimeMillis() < end; Thread.sleep(100)) {
			got.clear();
			for (String n : written())
				for (String w : want)
					if (Arrays.equals(bytes(SAVE, n), bytes(web, w)))
						got.add(w);
		}
		assertEquals(want, got);
		// Exactly five files, so the png and gif in the listing were not fetched.
		assertEquals(5, written().size());
	}

	/** Acquire from www: the first image received is shown, the rest queue for Next Image (on the event thread). */
	@Test
	void acquireFromWwwShowsFirstAndQueuesRest() throws Exception {
		TrainingDataGUI[] gui = new TrainingDataGUI[1];
		SwingUtilities.invokeAndWait(() -> gui[0] = new TrainingDataGUI());
		TrainingDataGUI g = gui[0];
		try {
			// the three downloads arrive at once
			runToEnd(new ImageDownloader("dog", 3, 92, 112, 0, g));
			SwingUtilities.invokeAndWait(() -> {
				assertNotNull(g.panel.getImage());
				Set<String> all = new TreeSet<String>(List.of(g.currentFilename));
				// Read before Next Image, which must show this first queued file.
				String queued = g.images.get(0).getName();
				g.images.forEach(f -> all.add(f.getName()));
				assertEquals(Set.of("dog1.jpg", "dog2.jpg", "dog3.jpg"), all);
				assertEquals(2, g.images.size());
				g.actionPerformed(new ActionEvent(g.nextButton, ActionEvent.ACTION_PERFORMED, "Next Image"));
				assertEquals(queued, g.currentFilename);
				// The counter shows what is left in the queue after Next Image takes one.
				assertEquals("1 images available", g.results.getText());
			});
		} finally {
			SwingUtilities.invokeAndWait(g::dispose);
		}
	}
}
