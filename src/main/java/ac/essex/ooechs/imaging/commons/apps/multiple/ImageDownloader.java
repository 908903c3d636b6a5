package ac.essex.ooechs.imaging.commons.apps.multiple;

import ac.essex.ooechs.imaging.commons.PixelLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;

/**
 * Downloads images and deletes any that cannot be loaded
 * 
 */
class ImageDownloader extends Thread {

	public static final File SAVE_TO = new File("/home/researcher/Desktop/building");

	public static void main(String argv[]) {
		try {
			DecimalFormat f = new DecimalFormat("000");
			String prefix = "18feb";
			int count = 0;
			// Starts 100 download threads half a second apart, each writing a new numbered file
			// from 18feb_000.jpg to 18feb_099.jpg.
			for (int i = 0; i < 100; i++) {
				// The URL is the same every time, so each thread saves whatever the camera serves
				// at that moment.
				new ImageDownloader("http://camera.example/record/current.jpg", prefix + "_" + f.format(count) + ".jpg")
						.start();
				Thread.sleep(500);
				count++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	String httpURL;
	String filename;

	/**
	 * Constructor - Downloader
	 * 
	 * @param httpURL
	 *            The URL of the image to download
	 * @param filename
	 *            The filename to save to (e.g. image.jpg)
	 */
	public ImageDownloader(String httpURL, String filename) {
		this.httpURL = httpURL;
		this.filename = filename;
	}

	/**
	 * Called when the thread is run
	 */
	public void run() {
		long start = System.currentTimeMillis();
		try {
			//create directories if they don't exist
			File directory = SAVE_TO;
			if (!directory.exists()) {
				System.out.println("Creating directory: " + SAVE_TO);
				directory.mkdirs();
			}
			// Takes the text after the last '/', lowercased; any URL ending in "gif" is skipped
			// before anything is opened.
			String Imagefilename = httpURL.substring(httpURL.lastIndexOf('/') + 1).toLowerCase(); //extract just
			// filename
			if (Imagefilename.endsWith("gif"))
				return; // gif check, not allowed
			System.out.println("Downloading: " + httpURL);
			URL url = new URL(httpURL);
			File file = new File(directory, filename);
			// An existing file with this name is overwritten. Both streams are closed, also when a
			// read or write throws.
			try (InputStream in = url.openStream(); FileOutputStream out = new FileOutputStream(file)) {
				byte[] b = new byte[1024];
				int len;
				while ((len = in.read(b)) != -1)
					out.write(b, 0, len);//download image
			}
			System.out.println("Saved: " + filename);
			//check image is ok
			PixelLoader image = new PixelLoader(file);
			// The file is kept only if PixelLoader can read it, so a partial or non-image download
			// is removed.
			if (!image.loadedOK)
				file.delete(); //delete if not ok
		} catch (FileNotFoundException fe) {
			// A 404 from the server or a failure to create the output file both land here.
			System.err.println("File Not Found: " + httpURL);
		} catch (Exception e) {
			System.err.println("Exception caught: " + e.getMessage());
		} finally {
		}
		System.out.println("Time taken: " + (System.currentTimeMillis() - start));
	}
}
