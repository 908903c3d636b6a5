package ac.essex.ooechs.imaging.commons.apps.training;

import ac.essex.ooechs.imaging.commons.ImageWindow;
import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.Resizer;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

/**
 * Downloads Images 
 *
 */
public class ImageDownloader extends Thread {

	/** DIRECTORY SAVING IMAGES TO */
	public static final String SAVE_TO = "/home/researcher/Desktop/downloaded-test-images/";
	
	/** LEAVE THE IMAGE AS IS */
	public static final int LEAVE_ORIGINAL = 0;
	/** RESIZE THE IMAGE */
	public static final int RESIZE = 1;
	/** CROP THE IMAGE */
	public static final int CROP = 2;
	
	/** KEYWORD TO SEARCH */
	protected String keyword;
	/** NUMBER OF IMAGES REQUIRED */
	protected int imagesRequired;
	/** REQUIRED WIDTH */
	protected int width;
	/** REQUIRED HEIGHT */
	protected int height;
	/** DOWNLOAD MODE */
	protected int mode;
	/** RECEIVES IMAGES */
	ImageWaiter waiter;
	
	/**
	 * Simple Download
	 */
	public static void main(String argv[]) {
		// TEST MODE:
		// Keyword "dog" , 10 images
		new ImageDownloader("dog", 10, null).start();
		// Keyword "dog" , 10 images crop to 320 x 240
		new ImageDownloader("dog", 10, 320, 240, CROP, null).start();
		// Keyword "dog" , 10 images resize to 320 x 240
		new ImageDownloader("dog", 10, 320, 240, RESIZE, null).start();
		// Download all images from a directory listing
		new ImageDownloader("http://www.calvin.edu/news/photos/staff/", "a");
	}

	/**
	 * Constructor - ImageDownloader Search
	 * 
	 * @param keyword
	 *            The Keyword used for searching
	 * @param imagesRequired
	 *            The number of images needing to be downloaded
	 * @param waiter
	 *            The listener that receives Image events
	 */
	public ImageDownloader(String keyword, int imagesRequired, ImageWaiter waiter) {
		this(keyword, imagesRequired, -1, -1, LEAVE_ORIGINAL, waiter);
	}

	/**
	 * Full Constructor - ImageDownloader Search
	 * 
	 * @param keyword
	 *            The Keyword used for searching
	 * @param imagesRequired
	 *            The number of images needing to be downloaded
	 * @param width
	 * 			  The required width of images
	 * @param height
	 * 			  The required height of images
	 * @param mode
	 * 			  The resize mode (e.g. cropping, resize, leaving as is)
	 * @param waiter
	 *            The listener that receives Image events
	 */
	public ImageDownloader(String keyword, int imagesRequired, int width, int height, int mode, ImageWaiter waiter) {
		this.keyword = keyword;
		this.width = width;
		this.height = height;
		this.mode = mode;
		this.waiter = waiter;
		this.imagesRequired = imagesRequired;
	}

	/**
	 * Constructor - Image Downloader from Directory
	 * 
	 * @param url
	 *            The directory containing the images
	 * @param filenamePrefix
	 *            The prefix of every image file saved
	 */
	public ImageDownloader(String url, String filenamePrefix) {
		this.keyword = filenamePrefix; // not really keyword, the filename prefix
		downloadDirectory(url);
	}

	/**
	 * Called when the thread is run
	 */
	public void run() {
		System.out.println("Using ASK Image Search...");
		int page = 1;
		// Loops until enough images succeed, or until a page yields no images or cannot be
		// fetched; while pages keep coming but every download fails, the page number keeps growing.
		while (getSuccessCounter() < imagesRequired) {
			System.out.println("Getting page: " + page);
			if (!ASKimageSearch("http://images.uk.ask.com/pictures?q=" + keyword + "&page=" + page))
				break;
			page++;
		}
		System.out.println("Got: " + getSuccessCounter() + " images successfully ( of " + attemptsCounter + " attempts )");
	}

	/**
	 * Image Search
	 * 
	 * @param searchUrl
	 *            The url of the search engine page
	 * @return false when the page gave no images, could not be read, or the wait was interrupted
	 */
	private synchronized boolean ASKimageSearch(String searchUrl) {
		try {
			URLConnection connection = new URL(searchUrl).openConnection();
			connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			DataInputStream in = new DataInputStream(new BufferedInputStream(connection.getInputStream()));
			StringBuilder sb = new StringBuilder(4096);
			String line;
			while ((line = in.readLine()) != null)
				sb.append(line);
			in.close();
			String page = sb.toString();
			Vector<String> images = new Vector<String>(100);
			int index = 0;
			while (true) {
				// query special characters needing parsing
				String startMarker = "imagesrc%3D";
				String endMarker = "%26";
				// Searching from index + 1 means a marker at position 0 is never found.
				index = page.indexOf(startMarker, index + 1);
				if (index == -1) //until all images found
					break;
				// The match ends at the first "%26" after the marker, so each URL stops at its own
				// query separator.
				int endIndex = page.indexOf(endMarker, index + 1);
				if (endIndex == -1)
					break;
				String image = page.substring(index + startMarker.length(), endIndex);
				image = decode(image);
				// Duplicate image URLs on one page are only fetched once; duplicates across pages
				// are not filtered.
				if (!images.contains(image)) {
					images.add(image);
				}
				index = endIndex + 1;
			}
			connection = null;
			if (images.isEmpty())
				return false; // no Downloader is started, so nothing would wake the wait below
			for (int i = 0; i < images.size(); i++) {
				attemptsCounter++;
				// The file name is the keyword plus the attempt number, e.g. "dog" and attempt 7
				// give dog7.jpg, so names never repeat within one instance.
				new Downloader(this, images.elementAt(i), keyword + attemptsCounter + ".jpg").start();
			}
			try {
				System.out.println("Waiting, got " + getSuccessCounter() + " images");
				// Holds this object's monitor until the last Downloader calls stopWaiting().
				wait();
			} catch (InterruptedException e) {
				System.err.println("!! Interrupted");
				return false;
			}
		} catch (Exception e) {
			System.out.println("!! Exception caught: " + e.getMessage());
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Download Images from directory
	 * 
	 * @param url
	 *            The url of the directory
	 */
	public void downloadDirectory(String url) {
		try {
			//Get Contents of Page
			URLConnection connection = new URL(url).openConnection();
			connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			DataInputStream in = new DataInputStream(new BufferedInputStream(connection.getInputStream()));
			StringBuilder sb = new StringBuilder(4096);
			String line;
			while ((line = in.readLine()) != null)
				sb.append(line);
			in.close();
			String page = sb.toString();
			//Find All Links on the page
			Vector<String> images = new Vector<String>(100);
			int cursor = 0;
			while (true) {
				//Find all href links
				String startMarker = "href=\"";
				String endMarker = "\"";
				cursor = page.indexOf(startMarker, cursor + 1);
				if (cursor == -1)
					break;
				// The closing quote is searched for after the opening marker, so an empty href=""
				// is not mistaken for the end.
				int endIndex = page.indexOf(endMarker, cursor + 1 + startMarker.length());
				if (endIndex == -1)
					break;
				String image = page.substring(cursor + startMarker.length(), endIndex);
				// Only links ending in .jpg (any case) are kept, and each is resolved against the
				// directory URL below.
				if (!images.contains(image) && image.toLowerCase().endsWith(".jpg")) {
					images.add(image);
				}
				cursor = endIndex + 1;
			}
			connection = null;
			// Links are taken as relative names, so a trailing slash is needed before joining,
			// e.g. ".../staff" plus "a.jpg" becomes ".../staff/a.jpg".
			if (!url.endsWith("/"))
				url += "/";
			System.out.println("Found " + images.size() + " images.");
			for (int i = 0; i < images.size(); i++) {
				attemptsCounter++;
				new Downloader(this, url + images.elementAt(i), keyword + attemptsCounter + ".jpg").start();
				System.out.println(images.elementAt(i));
			}
		} catch (Exception e) {
			System.out.println("!! Exception caught: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/** NUMBER OF DOWNLOAD ATTEMPTS */
	private int attemptsCounter = 0;
	/** NUMBER OF SUCCESSES */
	private int successCounter = 0;

	/** Thread Safe Success Increment */
	private synchronized void incrementSuccessCounter() {
		this.successCounter++;
	}

	/** Thread Safe get Success */
	private synchronized int getSuccessCounter() {
		return successCounter;
	}

	/** NUMBER OF THREADS */
	private int threads = 0;

	/** Register New Thread */
	private synchronized void registerThread() {
		threads++;
	}

	/** Remove Thread */
	private synchronized void deregisterThread() {
		threads--;
	}

	/** Count Threads */
	private synchronized int countThreads() {
		return threads;
	}

	/** Signal Waiting Threads to stop waiting */
	private synchronized void stopWaiting() {
		System.out.println("Stopped Waiting, got " + getSuccessCounter() + " images");
		notify(); //stop waiting for images, method return
	}

	/**
	 * Decodes the search strings to return the actual image URLs
	 * 
	 * @param string
	 *            The search string
	 * @return The image url
	 */
	private String decode(String string) {
		char[] chars = string.toCharArray();
		StringBuilder builder = new StringBuilder(string.length());
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			if (c == '%') {
				// Only the doubly escaped forms %252F and %253A are turned into '/' and ':'; a
				// bare '%' followed by other text is dropped.
				if (chars[i + 1] == '2' && chars[i + 2] == '5') {
					if (chars[i + 3] == '2' && chars[i + 4] == 'F') {
						builder.append('/');
						i += 4;
					} else if (chars[i + 3] == '3' && chars[i + 4] == 'A') {
						builder.append(":");
						i += 4;
					} else
						builder.append(c);
				}
			} else
				builder.append(c);
		}
		return builder.toString();
	}

	/**
	 * The Downloader responsible for each image downloaded
	 *
	 */
	class Downloader extends Thread {

		String httpURL;
		ImageDownloader parent;
		String filename;

		/**
		 * Constructor - Downloader
		 * 
		 * @param parent
		 *            The parent object
		 * @param httpURL
		 *            The URL of the image to download
		 * @param filename
		 *            The filename to save to (e.g. image.jpg)
		 */
		public Downloader(ImageDownloader parent, String httpURL, String filename) {
			// Registers in the constructor, not in run(), so the count already includes every
			// thread created before any of them finishes.
			registerThread();
			this.httpURL = httpURL;
			this.parent = parent;
			this.filename = filename;
		}

		/**
		 * Called when the thread is run
		 */
		public void run() {
			try {
				//create directories if they don't exist
				File directory = new File(SAVE_TO);
				if (!directory.exists()) {
					System.out.println("Creating directory: " + SAVE_TO);
					directory.mkdirs();
				}
				
				// URLs ending in "gif" return here, but finally still deregisters the thread and
				// can wake the search.
				String Imagefilename = httpURL.substring(httpURL.lastIndexOf('/') + 1).toLowerCase(); //extract just
				// filename
				if (Imagefilename.endsWith("gif"))
					return; // gif check, not allowed
				System.out.println("Downloading: " + httpURL);
				URL url = new URL(httpURL);
				File file = new File(directory, filename);
				try (InputStream in = url.openStream(); FileOutputStream out = new FileOutputStream(file)) {
					byte[] b = new byte[1024];
					int len;
					while ((len = in.read(b)) != -1)
						out.write(b, 0, len);//download image
				}
				System.out.println("Saved: " + filename);
				//check image is ok
				PixelLoader image = new PixelLoader(file);
				if (!image.loadedOK) {
					file.delete(); //delete if not ok
					return; // not counted nor sent; finally still deregisters
				} else {
					// mode, width, height and waiter are the enclosing ImageDownloader's fields,
					// not parent's.
					switch (mode) {
					case LEAVE_ORIGINAL:
						break;
					case RESIZE:
						// RESIZE scales to the requested width; Resizer keeps the aspect ratio, so
						// height is not applied.
						Resizer.resize(file, width);
						break;
					case CROP:
						// Only images strictly larger than the target in both dimensions are
						// cropped; all others are deleted.
						if (image.getWidth() > width && image.getHeight() > height) {
							// Images wider than three times the target are first scaled down to 3
							// × width and reloaded, so the random crop keeps more of the picture;
							// not when the scaled height would fall below the target height.
							if (image.getWidth() > width * 3 && image.getHeight() * width * 3 > height * image.getWidth()) {
								Resizer.resize(file, width * 3); //resize 1st for max 3x
								image = new PixelLoader(file);
							}
							int dleft = image.getWidth() - width;
							int dheight = image.getHeight() - height;
							// Picks a random offset in the spare space, e.g. a 700×500 image and a
							// 320×240 target give a left offset in 0..379 and a top offset in
							// 0..259.
							int rLeft = (int) (Math.random() * dleft);
							int rTop = (int) (Math.random() * dheight);
							ImageWindow a = new ImageWindow(rLeft, rTop, width, height);
							image = image.getSubImage(a);
							image.saveAs(file);
						} else {
							file.delete(); // incorrect size
							return;
						}
					}
				}
				// Only files kept are counted and sent.
				incrementSuccessCounter();
				if (waiter != null)
					waiter.recieveImage(file); //send to listener
			} catch (FileNotFoundException fe) {
				System.err.println("File Not Found: " + httpURL);
			} catch (Exception e) {
				System.err.println("Exception caught: " + e.getMessage());
			} finally {
				deregisterThread();
				// last thread to finish wakes the waiting search
				if (countThreads() < 1)
					parent.stopWaiting();
			}
		}
	}
}
