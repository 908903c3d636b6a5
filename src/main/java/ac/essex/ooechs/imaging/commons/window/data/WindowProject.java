/*
 * A labelling project: the images with their windows, the class list, and the file it is saved to.
 * It is persisted as a whole by Java serialization, through load and saveAs. load restores a saved
 * project and points file at the path it was read from. saveAs first drops images that have no
 * windows, then writes the whole object.
 */
package ac.essex.ooechs.imaging.commons.window.data;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

public class WindowProject implements Serializable {

    public Vector<WindowImage> images;
    public Vector<WindowClass> classes;

    public File file = null;

    public WindowProject() {
        images = new Vector<WindowImage>();
        classes = new Vector<WindowClass>();
        // Every new project starts with the two classes Background (ID 0) and Foreground (ID 1).
        classes.add(new WindowClass("Background", 0, Color.RED));
        classes.add(new WindowClass("Foreground", 1, Color.GREEN));
    }

    /**
     * Linear search that returns the first class with a matching ID, or null if none has it.
     */
    public WindowClass getClassById(int id) {
		for (int i = 0; i < classes.size(); i++) {
			WindowClass windowClass = classes.elementAt(i);
			if(windowClass.getClassID()==id)
				return windowClass;
		}
		return null;
	}

	public static WindowProject load(File f) throws Exception {
        FileInputStream fis = new FileInputStream(f);
        WindowProject project;
        // Closed in finally, so a corrupt or rejected file leaves no stream open.
        try {
            ObjectInputStream in = new ObjectInputStream(fis);
            // Deserialization accepts only the listed package and class patterns; the trailing !*
            // rejects every other class, so readObject throws on any other type in the stream.
            in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                    "ac.essex.**;java.lang.*;java.util.*;java.io.File;java.awt.*;java.awt.color.*;java.awt.geom.*;!*"));
            project = (WindowProject) in.readObject();
            in.close();
        } finally {
            fis.close();
        }
        // A stream whose images field is null gets an empty vector, so later loops over images do
        // not throw.
        if (project.images == null) {
            project.images = new Vector<WindowImage>();
        }
        // The file it was loaded from, so a moved or copied project saves where it now is.
        project.file = f;
        return project;
    }

    public Vector<WindowImage> getImages() {
        return images;
    }

    public Vector<WindowClass> getClasses() {
        return classes;
    }
    
    public WindowImage getFirstImage() {
		if(images.size()>0)
			return images.elementAt(0);
		return null;
	}

    public File getFile() {
        return file;
    }

    public WindowImage getImageByFile(File f) {
        for (int i = 0; i < images.size(); i++) {
            WindowImage image = images.elementAt(i);
            if (image.getFile().equals(f))
                return image;
        }
        return null;
    }

    public void addImage(WindowImage image) {
        // contains uses WindowImage.equals, which compares files, so a second WindowImage for an
        // already added file is ignored.
        if (!images.contains(image))
            images.add(image);
    }

    public void clearUnusedImages() {
        Vector<WindowImage> remove = new Vector<WindowImage>();
        // Matches are gathered into a separate vector and removed afterwards, so the vector being
        // looped over is not changed mid-loop.
        for (int i = 0; i < images.size(); i++) {
            WindowImage image = images.elementAt(i);
            if (image.countWindows() == 0)
                remove.add(image);
        }
        images.removeAll(remove);
    }

    public void saveAs(File f) throws IOException {
        // Saving changes this project: images with no windows are removed from it as well as from
        // the file.
        clearUnusedImages();
        // The new path is recorded before writing, so it stays set even if the write then fails.
        file = f;
        FileOutputStream fos = new FileOutputStream(f);
        // Closed in finally, so a failed write leaves no stream open.
        try {
            ObjectOutputStream out = new ObjectOutputStream(fos);
            out.writeObject(this);
            out.close();
        } finally {
            fos.close();
        }
    }

}
