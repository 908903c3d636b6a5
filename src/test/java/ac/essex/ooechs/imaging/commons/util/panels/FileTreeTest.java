/*
 * Checks FileTree over a temporary folder: which entries appear at the root, and what
 * getCurrentDirectory gives after each selection. It also checks that a sub-folder's children
 * appear only after it is expanded, and that a missing root gives an empty tree. Selections reach
 * the test through an anonymous subclass that records each file passed to onSelectFile.
 */
package ac.essex.ooechs.imaging.commons.util.panels;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ac.essex.ooechs.imaging.commons.util.ImageFilenameFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileTreeTest {

	@TempDir
	File dir;

	/**
	 * Filled by the onSelectFile override in tree, in selection order.
	 */
	List<File> selected = new ArrayList<File>();

	/** FileTree: image files and sub-folders are listed, other files not; a selection is reported and sets the current folder. */
	@Test
	void listsAndSelects() throws Exception {
		File png = new File(dir, "a.png"), sub = new File(dir, "sub");
		png.createNewFile();
		// A text file, expected to be left out of the listing.
		new File(dir, "notes.txt").createNewFile();
		sub.mkdir();
		FileTree t = tree(dir);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) t.getModel().getRoot();
		assertEquals(List.of(png, sub), files(root));
		assertEquals(dir, t.getCurrentDirectory());
		t.setSelectionPath(new TreePath(((DefaultMutableTreeNode) root.getChildAt(0)).getPath()));
		// Selecting a file keeps its folder as the current directory; selecting a folder makes
		// that folder current.
		assertEquals(dir, t.getCurrentDirectory());
		t.setSelectionPath(new TreePath(((DefaultMutableTreeNode) root.getChildAt(1)).getPath()));
		assertEquals(sub, t.getCurrentDirectory());
		assertEquals(List.of(png, sub), selected);
	}

	/** A sub-folder is read when it is expanded; a missing root gives an empty tree. */
	@Test
	void expandsLazilyAndToleratesMissingRoot() throws Exception {
		// An upper-case extension, still listed.
		File sub = new File(dir, "sub"), jpg = new File(sub, "b.JPG");
		sub.mkdir();
		jpg.createNewFile();
		FileTree t = tree(dir);
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) t.getModel().getRoot()).getChildAt(0);
		// The folder has no children yet; expansion reads them.
		assertEquals(0, node.getChildCount());
		t.expandPath(new TreePath(node.getPath()));
		assertEquals(List.of(jpg), files(node));

		File missing = new File(dir, "missing");
		FileTree empty = tree(missing);
		assertEquals(0, empty.getModel().getChildCount(empty.getModel().getRoot()));
		assertEquals(missing, empty.getCurrentDirectory());
	}

	FileTree tree(File root) {
		return new FileTree(root, new ImageFilenameFilter()) {
			public void onSelectFile(File f) {
				selected.add(f);
			}
		};
	}

	/**
	 * Lists the File user objects of a node's direct children, in order.
	 */
	static List<File> files(DefaultMutableTreeNode node) {
		List<File> out = new ArrayList<File>();
		for (int i = 0; i < node.getChildCount(); i++)
			out.add((File) ((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject());
		return out;
	}
}
