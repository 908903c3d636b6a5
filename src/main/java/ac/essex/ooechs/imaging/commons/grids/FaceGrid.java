package ac.essex.ooechs.imaging.commons.grids;

import ac.essex.ooechs.imaging.commons.util.Region;

import java.awt.Graphics;

/**
 * Grid of 20 horizontal and 16 vertical lines; neither edge line at the far side is drawn.
 */
public class FaceGrid implements Grid {

	@Override
	public int getTotalHorizontalLines() {
		return 16;
	}

	@Override
	public int getTotalVerticalLines() {
		return 20;
	}

	@Override
	public void draw(Graphics g, Region r) {

		// HORIZONTAL

		double yDist = r.getHeight() / getTotalVerticalLines();
		// Region's getters return int, so this divides as integers before
		// widening, so 100/16 gives 6.0, not 6.25, and the lines fall short of the far edge.
		double xDist = r.getWidth() / getTotalHorizontalLines();

		for (int y = 0; y < getTotalVerticalLines(); y++) {
			int dist = (int) (yDist * y);
			g.drawLine(r.getStartX(), r.getStartY() + dist, r.getStartX() + r.getWidth(), r.getStartY()
			        + dist);

		}

		// VERTICAL

		for (int x = 0; x < getTotalHorizontalLines(); x++) {
			int dist = (int) (xDist * x);
			g.drawLine(r.getStartX() + dist, r.getStartY(), r.getStartX() + dist, r.getStartY()
			        + r.getHeight());
		}

	}
}
