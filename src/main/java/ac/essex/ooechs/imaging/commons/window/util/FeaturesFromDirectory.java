/*
 * Dialog that turns every file in a chosen directory into one CSV row of features with a class ID
 * typed by the user. On Process, each file is loaded as an image, a window the size of the whole
 * image is built, WindowFeatures.getFeatures computes its values, and the class ID is appended as
 * the last column. Files that fail to load or compute are skipped. The resulting CSV text is shown
 * in the text area.
 */
package ac.essex.ooechs.imaging.commons.window.util;

import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.util.CSVWriter;
import ac.essex.ooechs.imaging.commons.window.WindowGUI;
import ac.essex.ooechs.imaging.commons.window.data.Window;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class FeaturesFromDirectory extends JDialog implements ActionListener {

	JTextField classID;
	JTextField directory;
	JTextArea output;
	JButton process,close;
	
	WindowGUI owner;
	
	public FeaturesFromDirectory(WindowGUI owner) {
		super(owner);
		setTitle("Generate Features From Images");
		this.owner = owner;
		
		// Starts at the directory currently shown in the owner's file tree.
		directory = new JTextField(owner.fileTree.getCurrentDirectory().getAbsolutePath());
		
		process = new JButton("Process");
		
		classID = new JTextField("0");
		
		JPanel top = new JPanel(new BorderLayout());
		top.add(directory,BorderLayout.CENTER);
		// The class ID field sits left of the directory field, and its text is read again for
		// every file.
		top.add(classID,BorderLayout.WEST);
		top.add(process,BorderLayout.EAST);
		process.addActionListener(this);
		
		output = new JTextArea("");
		
		close = new JButton("Close");
		close.addActionListener(this);
		
		Container c = getContentPane();
		c.add(top,BorderLayout.NORTH);
		c.add(new JScrollPane(output),BorderLayout.CENTER);
		c.add(close,BorderLayout.SOUTH);
		
		setSize(400,300);
		setVisible(true);		
	}
	
	public void actionPerformed(ActionEvent e) {
		// Close only disposes; control then reaches the process check, which is false for this
		// source.
		if(e.getSource()==close)
			dispose();
		if(e.getSource()==process) {
			File directory = new File(this.directory.getText());
			if(directory.exists() && directory.isDirectory()) {
				File[] files = directory.listFiles();
				CSVWriter writer = new CSVWriter();
				for (int i = 0; i < files.length; i++) {
					File f = files[i];
					try {
						PixelLoader img = new PixelLoader(f);
						// Window at origin 0,0 spanning the full image, so features describe the
						// whole picture.
						Window window = new Window(img.getWidth(), img.getHeight(), 0, 0, null);
						double[] values = WindowFeatures.getFeatures(img, window);
						// A class ID that is not an integer throws here, before any of the row is
						// written, so no partial row is left; the catch below skips the file.
						int id = Integer.parseInt(classID.getText());
						writer.addData(values);
						writer.addData(id);
						writer.newLine();
					} catch (Exception err) {}

				}
				// Each press builds a new writer, so the text area shows only the latest run.
				output.setText(writer.toString());
			}
		}		
	}
	
}
