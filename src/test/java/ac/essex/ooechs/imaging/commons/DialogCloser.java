package ac.essex.ooechs.imaging.commons;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: closes every modal dialog the code under test opens, and keeps the messages they
 * showed, so no test waits on a dialog. Call start() before the code that opens them.
 */
public class DialogCloser {

	public static final List<String> messages = new CopyOnWriteArrayList<String>();
	private static Thread thread;

	public static synchronized void start() {
		// One closer thread per JVM, so every test may call start(); later calls do nothing.
		if (thread != null) return;
		thread = new Thread(() -> {
			while (true) {
				try {
					// on the event thread, since a dialog disposed from another thread can hang
					SwingUtilities.invokeAndWait(DialogCloser::closeAll);
					// A dialog can stay open up to about 50 ms before it is closed.
					Thread.sleep(50);
				} catch (Exception e) {
					// Any failure, including an interrupt, ends the loop for good, and start()
					// will not restart it because thread stays set.
					return;
				}
			}
		});
		// Daemon, so the still-running loop does not keep the JVM alive after the tests.
		thread.setDaemon(true);
		thread.start();
	}

	private static void closeAll() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()) {
				JOptionPane pane = find((JDialog) w);
				// Only dialogs holding a JOptionPane add a message; other dialogs, such as file
				// choosers, are closed without one.
				if (pane != null) messages.add(String.valueOf(pane.getMessage()));
				w.dispose();
			}
		}
	}

	/**
	 * Depth-first search that returns the first JOptionPane found, or null.
	 */
	private static JOptionPane find(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JOptionPane) return (JOptionPane) child;
			if (child instanceof Container) {
				JOptionPane p = find((Container) child);
				if (p != null) return p;
			}
		}
		return null;
	}
}
