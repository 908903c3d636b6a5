package ac.essex.ooechs.imaging.commons.apps.training;

import java.io.File;

/**
 * Receives images from ImageDownloader
 *
 */
public interface ImageWaiter {
	
	/**
	 * Recieve an Image
	 * @param image The Image Recieved
	 */
	public void recieveImage(File image);
}
