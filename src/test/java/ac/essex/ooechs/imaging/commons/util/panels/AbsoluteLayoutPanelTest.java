package ac.essex.ooechs.imaging.commons.util.panels;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class AbsoluteLayoutPanelTest {

	/** Job 19: main's form has two rows of label (100), field (200) and button, each row stretched to its tallest. */
	@Test
	void mainLaysOutTwoRows() throws Exception {
		List<Frame> before = Arrays.asList(Frame.getFrames());
		SwingUtilities.invokeAndWait(() -> AbsoluteLayoutPanel.main(null));
		JFrame f = (JFrame) Arrays.stream(Frame.getFrames()).filter(x -> !before.contains(x)).findFirst().get();
		try {
			Component[] c = ((AbsoluteLayoutPanel) f.getContentPane().getComponent(0)).getComponents();
			assertEquals(6, c.length);
			int rowHeight = 0;
			for (int i = 0; i < 3; i++)
				rowHeight = Math.max(rowHeight, c[i].getPreferredSize().height);
			int buttonWidth = c[2].getPreferredSize().width;
			for (int row = 0; row < 2; row++) {
				int y = 5 + row * (rowHeight + 5);
				assertEquals(new Rectangle(5, y, 100, rowHeight), c[3 * row].getBounds());
				assertEquals(new Rectangle(110, y, 200, rowHeight), c[3 * row + 1].getBounds());
				assertEquals(new Rectangle(315, y, buttonWidth, rowHeight), c[3 * row + 2].getBounds());
			}
		} finally {
			SwingUtilities.invokeAndWait(f::dispose);
		}
	}

	/** CENTER and BOTTOM move a row's shorter components down when a taller one joins it. */
	@Test
	void centerAndBottomAlignShorterComponents() {
		int[][] cases = { { AbsoluteLayoutPanel.CENTER, 10 }, { AbsoluteLayoutPanel.BOTTOM, 20 } };
		for (int[] k : cases) {
			AbsoluteLayoutPanel p = new AbsoluteLayoutPanel();
			p.valign = k[0];
			JPanel small = new JPanel(), tall = new JPanel();
			small.setPreferredSize(new Dimension(10, 10));
			tall.setPreferredSize(new Dimension(10, 30));
			p.add(small, 40);
			p.add(tall, 40);
			assertEquals(5 + k[1], small.getY());
			assertEquals(5, tall.getY());
		}
	}
}
