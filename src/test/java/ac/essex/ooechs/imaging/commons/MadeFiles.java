package ac.essex.ooechs.imaging.commons;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: makes a program's fixed folders and remembers each folder and file the test made there,
 * so clean() deletes exactly those, newest first. A folder still holding other files stays.
 */
public class MadeFiles {

	private final List<File> made = new ArrayList<File>();

	/** Makes d and its missing parents, remembering each one made; returns d. */
	public File folder(File d) {
		// A folder that already exists is never recorded, so clean() never deletes anything the
		// test did not make.
		if (d.exists()) return d;
		// Parents are made and recorded before their children, so the reverse walk in clean()
		// removes children first.
		folder(d.getParentFile());
		assertTrue(d.mkdir(), "could not make " + d);
		made.add(d);
		return d;
	}

	/** Makes f's folder as folder() does and remembers f, which the test then writes; returns f. */
	public File file(File f) {
		folder(f.getParentFile());
		made.add(f);
		return f;
	}

	/** Deletes what was made, newest first; delete() leaves a folder that isn't empty. */
	public void clean() {
		// Newest first, so files go before their folder; delete() failures are ignored.
		for (int i = made.size() - 1; i >= 0; i--) made.get(i).delete();
	}
}
