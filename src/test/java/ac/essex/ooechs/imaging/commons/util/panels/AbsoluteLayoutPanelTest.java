/*
 * Covers the geometry of the panel classes. It checks AbsoluteLayoutPanel's demo form and its
 * vertical alignment, ImagePanel's mapping between component and image pixels when centred and
 * zoomed, and TopPanel's box under mouse events. Positions are read back through getBounds, getY,
 * pixel colours or public fields.
 */
package ac.essex.ooechs.imaging.commons.util.panels;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class AbsoluteLayoutPanelTest {

	/** main's form has two rows of label (100), field (200) and button, each row stretched to its tallest. */
	@Test
	void mainLaysOutTwoRows() throws Exception {
		List<Frame> before = Arrays.asList(Frame.getFrames());
		SwingUtilities.invokeAndWait(() -> AbsoluteLayoutPanel.main(null));
		JFrame f = (JFrame) Arrays.stream(Frame.getFrames()).filter(x -> !before.contains(x)).findFirst().get();
		try {
			Component[] c = ((AbsoluteLayoutPanel) f.getContentPane().getComponent(0)).getComponents();
			assertEquals(6, c.length);
			// Row height is the tallest preferred height among the first row's three components.
			int rowHeight = 0;
			for (int i = 0; i < 3; i++)
				rowHeight = Math.max(rowHeight, c[i].getPreferredSize().height);
			int buttonWidth = c[2].getPreferredSize().width;
			for (int row = 0; row < 2; row++) {
				// A 5-pixel margin comes first, then each row sits below the last with a 5-pixel
				// gap.
				int y = 5 + row * (rowHeight + 5);
				// x runs 5, then 5 + 100 + 5 = 110, then 110 + 200 + 5 = 315.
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
		// Offsets of the 10-high component in a 30-high row: (30 - 10) / 2 = 10 when centred, 30 -
		// 10 = 20 at the bottom.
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

	/** ImagePanel centred and zoomed: rectangles and lines land on the image pixels that getX/getY give. */
	@Test
	void overlaysFollowCentredZoomedImage() {
		ImagePanel p = new ImagePanel();
		p.setImage(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB));
		p.setDisplayCentered(true);
		p.zoomIn();
		p.setSize(100, 100);
		BufferedImage out = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics g = out.getGraphics();
		p.paintComponent(g);
		// the 30x30 image is at (35, 35), so image pixel 2 is at 41
		g.setColor(Color.RED);
		p.drawRect(g, 2, 2, 1, 1);
		g.setColor(Color.GREEN);
		// Pixel 5 starts at 35 + 5 * 3 = 50, so 51 lies inside its 3x3 block.
		p.fillRect(g, 5, 5, 1, 1);
		g.setColor(Color.BLUE);
		p.drawLine(g, 0, 9, 9, 9);
		assertEquals(Color.RED.getRGB(), out.getRGB(41, 41));
		assertEquals(Color.GREEN.getRGB(), out.getRGB(51, 51));
		// Row 9 starts at 35 + 27 = 62, and column 40 is the last screen pixel of image column 1,
		// inside the line from 0 to 9.
		assertEquals(Color.BLUE.getRGB(), out.getRGB(40, 62));
		MouseEvent e = new MouseEvent(p, MouseEvent.MOUSE_PRESSED, 0, 0, 41, 62, 1, false);
		// The reverse mapping: (41 - 35) / 3 = 2 and (62 - 35) / 3 = 9.
		assertEquals(new Point(2, 9), new Point(p.getX(e), p.getY(e)));
	}

	/** TopPanel: plain mouse movement leaves the box; a drag begun inside it moves it. */
	@Test
	void topPanelBoxMovesOnlyWhenDragged() {
		TopPanel t = new TopPanel();
		t.setSize(400, 300);
		t.paintComponent(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
		assertEquals(new Point(50, 30), t.loc);
		int[][] events = { { MouseEvent.MOUSE_MOVED, 100, 100 }, { MouseEvent.MOUSE_PRESSED, 60, 40 },
				{ MouseEvent.MOUSE_DRAGGED, 70, 55 }, { MouseEvent.MOUSE_RELEASED, 70, 55 } };
		for (int[] ev : events) {
			t.dispatchEvent(new MouseEvent(t, ev[0], 0, 0, ev[1], ev[2], 1, false, MouseEvent.BUTTON1));
			if (ev[0] == MouseEvent.MOUSE_MOVED) assertEquals(new Point(50, 30), t.loc);
		}
		// The press at (60, 40) is inside the box at (50, 30), and the drag to (70, 55) moves it
		// by (10, 15).
		assertEquals(new Point(60, 45), t.loc);
		assertEquals(new Point(60, 45), t.r.getLocation());
	}
}
