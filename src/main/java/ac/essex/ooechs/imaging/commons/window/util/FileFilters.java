package ac.essex.ooechs.imaging.commons.window.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filters for window projects and CSV feature files. Each accepts folders, so the
 * chooser can still move between them.
 */
public class FileFilters {

	public static final String WINDOW_PROJECT_EXTENSION = ".wproj";
	public static final String CSV_EXTENSION = ".csv";

	public static FileFilter getWindowProjectFilter() {
		return getFilter(WINDOW_PROJECT_EXTENSION, "Window Projects (*" + WINDOW_PROJECT_EXTENSION + ")");
	}

	public static FileFilter getCSVFilter() {
		return getFilter(CSV_EXTENSION, "CSV Files (*" + CSV_EXTENSION + ")");
	}

	/**
	 * Each call returns a new filter; the description is the label the chooser shows for the file
	 * type.
	 */
	private static FileFilter getFilter(final String extension, final String description) {
		return new FileFilter() {
			public boolean accept(File f) {
				// Only the file name is lower-cased, so the extension constants must stay lower
				// case: "A.WPROJ" matches ".wproj", but an upper-case constant would match
				// nothing.
				return f.isDirectory() || f.getName().toLowerCase().endsWith(extension);
			}

			public String getDescription() {
				return description;
			}
		};
	}

}
