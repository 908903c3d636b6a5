/*
 * One image file together with the windows marked on it, serializable as part of a project; two
 * WindowImages are equal when their absolute file paths are equal.
 */
package ac.essex.ooechs.imaging.commons.window.data;

import ac.essex.ooechs.imaging.commons.PixelLoader;

import java.io.File;
import java.io.Serializable;
import java.util.Vector;

public class WindowImage implements Serializable {

    /** Reference to the file this window image representation is for */
    public File file;

    /** A list of windows in the image */
    public Vector<Window> windows;

    /**
     * Not serialized, so after loading it is null until getPixelLoader rebuilds it from the file.
     */
    public transient PixelLoader image;

    public WindowImage(File file) {
        // Stored as an absolute path, so a relative and an absolute path to the same file compare
        // equal in equals.
        this.file = new File(file.getAbsolutePath());
        windows = new Vector<Window>();
    }

    public void addWindow(Window w) {
        windows.add(w);
    }

    /**
     * Returns how many windows were removed, counted before clearing.
     */
    public int clearWindows() {
        int windowCount = windows.size();
        windows.clear();
        return windowCount;
    }

    public Vector<Window> getWindows() {
        return windows;
    }

    public int countWindows() {
        return windows.size();
    }

    public File getFile() {
        return file;
    }

	/**
	 * Loads the pixels on first call and reuses them afterwards; the file is read at most once per
	 * instance unless image is reset.
	 */
	public PixelLoader getPixelLoader() throws Exception {
		if(image==null)
			image = new PixelLoader(file);
		return image;
	}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WindowImage that = (WindowImage) o;

        if (file != null ? !file.equals(that.file) : that.file != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return file != null ? file.hashCode() : 0;
    }

}
