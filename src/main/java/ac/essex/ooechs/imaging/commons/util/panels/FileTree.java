package ac.essex.ooechs.imaging.commons.util.panels;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/********************************************************************************************************************
 A tree of a folder's sub-folders and of the files the filter accepts. Sub-folders are read when first expanded.
 */

public abstract class FileTree extends JTree {

   protected File root;
   protected FilenameFilter filter;

   public FileTree(File root, FilenameFilter filter) {
      // With asksAllowsChildren true, a folder node shows as expandable before its contents are
      // read.
      super(new DefaultTreeModel(new DefaultMutableTreeNode(root), true));
      this.root = root;
      this.filter = filter;
      // Only the root is read now; each sub-folder is read on its first expansion.
      addChildren((DefaultMutableTreeNode) getModel().getRoot());

      addTreeWillExpandListener(new TreeWillExpandListener() {
         public void treeWillExpand(TreeExpansionEvent e) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
            // A folder that read as empty is read again on each expansion, so files added later
            // appear; one with contents is never re-read.
            if (node.getChildCount() == 0) addChildren(node);
         }

         public void treeWillCollapse(TreeExpansionEvent e) {
         }
      });

      addTreeSelectionListener(new TreeSelectionListener() {
         public void valueChanged(TreeSelectionEvent e) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) getLastSelectedPathComponent();
            // Fires for folders as well as files; node is null when the selection is cleared.
            if (node != null) onSelectFile((File) node.getUserObject());
         }
      });
   }

   /* Called when the user selects a file or folder */
   public abstract void onSelectFile(File f);

   /* The selected folder, or the folder of the selected file; the root when nothing is selected */
   public File getCurrentDirectory() {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) getLastSelectedPathComponent();
      if (node == null) return root;
      File f = (File) node.getUserObject();
      return f.isDirectory() ? f : f.getParentFile();
   }

   /* Reads a folder into its node: sub-folders (expandable) and accepted files. A missing folder adds nothing */
   protected void addChildren(DefaultMutableTreeNode node) {
      File dir = (File) node.getUserObject();
      File[] files = dir.listFiles();
      // listFiles gives null for a path that is not a folder or cannot be read.
      if (files == null) return;
      // Files sort by full path, so folders and files are mixed rather than grouped.
      Arrays.sort(files);
      for (File f : files) {
         if (f.isDirectory() || filter.accept(dir, f.getName())) {
            node.add(new DefaultMutableTreeNode(f, f.isDirectory()));
         }
      }
      ((DefaultTreeModel) getModel()).nodeStructureChanged(node);
   }

   /* Show names rather than full paths, except for the root */
   public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
      File f = (File) ((DefaultMutableTreeNode) value).getUserObject();
      // Compared by identity with the model's root node.
      return value == getModel().getRoot() ? f.getPath() : f.getName();
   }
}
