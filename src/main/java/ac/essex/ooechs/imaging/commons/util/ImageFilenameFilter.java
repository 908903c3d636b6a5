/*
 * Tests a file name's ending against a fixed list of image extensions; isImage applies the same
 * test to a File.
 */
package ac.essex.ooechs.imaging.commons.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts image files by their extension.
 */
public class ImageFilenameFilter implements FilenameFilter {

	protected static final String[] EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".bmp"};

	public boolean accept(File dir, String name) {
		// Lower-casing first lets "PHOTO.JPG" match ".jpg".
		String lower = name.toLowerCase();
		for (int i = 0; i < EXTENSIONS.length; i++) {
			if (lower.endsWith(EXTENSIONS[i])) return true;
		}
		return false;
	}

	public static boolean isImage(File f) {
		return new ImageFilenameFilter().accept(f.getParentFile(), f.getName());
	}
}
