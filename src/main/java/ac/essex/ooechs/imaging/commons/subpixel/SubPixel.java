/*
 * Samples a rotated grid of points from an image by bilinear interpolation, wrapping any
 * coordinate that leaves the image round to the opposite edge. extract fills a given destination
 * image by walking the grid row by row. extractRectangle builds a new image centred on a point and
 * hands each sample to extractPixel, which uses the same wrap-and-blend arithmetic. main is a
 * demo: on each press or drag it cuts a 100 by 100 square, turned 30 degrees, around the cursor
 * and shows it beside the source.
 */
package ac.essex.ooechs.imaging.commons.subpixel;

import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.util.panels.ImagePanel;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JFrame;

public class SubPixel {

    public static void main(String[] a) throws Exception {

        final PixelLoader from = new PixelLoader("/home/user/Desktop/Lenna.png");

        JFrame frame = new JFrame("ADLIB Extract");
        frame.getContentPane().setLayout(new GridLayout(1, 2));

        ImagePanel panel = new ImagePanel(from);
        final ImagePanel p2 = new ImagePanel();

        panel.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				PixelLoader to = extractRectangle(from, e.getX(), e.getY(), 100, 100, Math.toRadians(30));
				p2.setImage(to);
			}
		});
        panel.addMouseMotionListener(new MouseMotionAdapter(){
        	public void mouseDragged(MouseEvent e) {
				PixelLoader to = extractRectangle(from, e.getX(), e.getY(), 100, 100, Math.toRadians(30));
				p2.setImage(to);
        	}
        });

        frame.add(panel);
        frame.add(p2);
        frame.setSize(from.getWidth() * 2 + 100, from.getHeight() + 150);
        frame.setVisible(true);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    }

    /**
     * Fills every pixel of to from from; step is the source spacing per output pixel (2 samples
     * every other source pixel), and angle turns the grid.
     */
    public static void extract(PixelLoader from, PixelLoader to, double xc, double yc, double step, double angle) {

        // these two are the step sizes on the source image when stepping a unit in the x and y directions on the
        // extracted rectangle
        double stepXx = Math.cos(-angle) * step;
        double stepXy = Math.sin(-angle) * step;

        int width = from.getWidth();
        int height = from.getHeight();

        // calculate the start point for extracting the sub image
        double xs = xc;
        double ys = yc;
        // The start corner lies back from (xc, yc) by half the source's width and height along the
        // rotated axes.
        double base_x0 = xs - (stepXx * (width / 2)) - (stepXy * (height / 2));
        double base_y0 = ys + (stepXy * (width / 2)) - (stepXx * (height / 2));

        // loop through each pixel on the destination rectangle and take its data from a sub sample of the source rectangle
        double x0 = base_x0;
        double y0 = base_y0;
        for (int y = 0; y < to.getHeight(); y++) {
            double x1 = x0;
            double y1 = y0;
            for (int x = 0; x < to.getWidth(); x++) {

                // get boundaries
                if (x1 < 0.0) x1 += width;
                double fx0 = x1 % width;
                int ix0 = (int) fx0;
                int ix1 = ix0 + 1;
                if (ix1 >= width) ix1 = 0;
                double dx = fx0 - ix0;
                double idx = (1.0 - dx);
                if (y1 < 0.0) y1 += height;
                double fy0 = y1 % height;
                int iy0 = (int) fy0;
                int iy1 = iy0 + 1;
                if (iy1 >= height) iy1 = 0;
                double dy = fy0 - iy0;
                double idy = (1.0 - dy);

                // extract weighted colour pixel
                int r = (int) (from.getRed(ix0, iy0) * idx * idy + from.getRed(ix0, iy1) * dy * idx + from.getRed(ix1, iy0) * idy * dx + from.getRed(ix1, iy1) * dy * dx);
                int g = (int) (from.getGreen(ix0, iy0) * idx * idy + from.getGreen(ix0, iy1) * dy * idx + from.getGreen(ix1, iy0) * idy * dx + from.getGreen(ix1, iy1) * dy * dx);
                int b = (int) (from.getBlue(ix0, iy0) * idx * idy + from.getBlue(ix0, iy1) * dy * idx + from.getBlue(ix1, iy0) * idy * dx + from.getBlue(ix1, iy1) * dy * dx);

                to.setRGB(x, y, new Color(r, g, b).getRGB());

                // step in a unit step size in the x direction on the source pixel
                x1 = fx0 + stepXx;
                y1 = fy0 - stepXy;

            }
            // The next row starts one step along (stepXy, stepXx), which is perpendicular to the
            // row direction (stepXx, -stepXy).
            x0 += stepXy;
            y0 += stepXx;
        }

    }
    
    public static PixelLoader extractRectangle(PixelLoader image, double px, double py, int width, int height, double rotation) {
    	
    	double zoom = 1.0;
    	double scale = 1.0;
    	
    	// zoom and scale are fixed at 1, so the output is width by height and samples lie one
    	// source pixel apart.
    	PixelLoader out = new PixelLoader((int) (width * zoom), (int) (height * zoom));

    	double nx = scale * Math.cos(rotation);
		double ny = scale * Math.sin(rotation);
		int halfy = out.getHeight() / 2;
		int halfx = out.getWidth() / 2;
		// (nx, ny) is the row direction and (-ny, nx) the column direction. With rotation 0,
		// output pixel (x+halfx, y+halfy) samples (px+x, py+y), a plain crop centred on (px, py).
		// halfx and halfy round down, so an odd size leaves its last column or row unwritten.
		for (int y = -halfy; y < halfy; y++) {
			// initialise the x and y points for the vector 
			double fx = -ny * y - halfx * nx;
			double fy =  nx * y - halfx * ny;
			for (int x = -halfx; x < halfx; x++) {
				int rgb = extractPixel(image, px + fx, py + fy);
				out.setRGB(x + halfx, y + halfy, rgb);
				fx += nx;
				fy += ny;
			}
		}

		return out;
    	
    }
    
    
    
    private static int extractPixel(PixelLoader image, double x, double y) {
    	
    	int width = image.getWidth();
    	int height = image.getHeight();

        // This is the same wrap and bilinear weighting as in extract; since the weights sum to 1,
        // each channel lies between the values of its four neighbours.
        if (x < 0.0) x += width;
        double fx0 = x % width;
        int ix0 = (int) fx0;
        int ix1 = ix0 + 1;
        if (ix1 >= width) ix1 = 0;
        double dx = fx0 - ix0;
        double idx = (1.0 - dx);
        if (y < 0.0) y += height;
        double fy0 = y % height;
        int iy0 = (int) fy0;
        int iy1 = iy0 + 1;
        if (iy1 >= height) iy1 = 0;
        double dy = fy0 - iy0;
        double idy = (1.0 - dy);

        // extract weighted colour pixel
        int r = (int) (image.getRed(ix0, iy0) * idx * idy + image.getRed(ix0, iy1) * dy * idx + image.getRed(ix1, iy0) * idy * dx + image.getRed(ix1, iy1) * dy * dx);
        int g = (int) (image.getGreen(ix0, iy0) * idx * idy + image.getGreen(ix0, iy1) * dy * idx + image.getGreen(ix1, iy0) * idy * dx + image.getGreen(ix1, iy1) * dy * dx);
        int b = (int) (image.getBlue(ix0, iy0) * idx * idy + image.getBlue(ix0, iy1) * dy * idx + image.getBlue(ix1, iy0) * idy * dx + image.getBlue(ix1, iy1) * dy * dx);

        return new Color(r, g, b).getRGB();
    	
    }
	
}
