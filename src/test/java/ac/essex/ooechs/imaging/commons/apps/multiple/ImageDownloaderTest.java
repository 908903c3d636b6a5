package ac.essex.ooechs.imaging.commons.apps.multiple;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ac.essex.ooechs.imaging.commons.MadeFiles;
import imageweb.ImageWebServer;

/** Camera frames fetched through the image-web stand-in reached with the JVM proxy. */
class ImageDownloaderTest {

	@TempDir
	File web;

	/** Each frame is saved under its numbered name, kept if it loads as an image and deleted if not. */
	@Test
	void keepsGoodFrameAndDeletesNonImage() throws Exception {
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(web, "a.jpg"));
		Files.writeString(new File(web, "bad.jpg").toPath(), "not an image");
		String[] names = { "zztest_000.jpg", "zztest_001.jpg" };
		for (String n : names)
			assumeFalse(new File(ImageDownloader.SAVE_TO, n).exists(), "would overwrite " + n);
		MadeFiles made = new MadeFiles();
		ImageWebServer server = new ImageWebServer(web, 0);
		server.start();
		String oldHost = System.getProperty("http.proxyHost"), oldPort = System.getProperty("http.proxyPort");
		// These JVM properties route HttpURLConnection requests through the local server, so the
		// camera host is never looked up.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		try {
			for (String n : names)
				made.file(new File(ImageDownloader.SAVE_TO, n));
			// as main does, one thread per frame of the camera URL; the camera serves a.jpg then bad.jpg
			for (String n : names) {
				ImageDownloader d = new ImageDownloader("http://camera.example/record/current.jpg", n);
				d.start();
				d.join(10000);
				// Still running after 10 seconds means the download hung.
				assertFalse(d.isAlive());
			}
			assertArrayEquals(Files.readAllBytes(new File(web, "a.jpg").toPath()), Files.readAllBytes(new File(ImageDownloader.SAVE_TO, names[0]).toPath()));
			// bad.jpg does not load as an image, so the second frame must be deleted.
			assertFalse(new File(ImageDownloader.SAVE_TO, names[1]).exists());
		} finally {
			server.stop();
			// Restored so that later tests do not use the proxy.
			restore("http.proxyHost", oldHost);
			restore("http.proxyPort", oldPort);
			made.clean();
		}
	}

	static void restore(String key, String value) {
		if (value == null) System.clearProperty(key);
		else System.setProperty(key, value);
	}
}
