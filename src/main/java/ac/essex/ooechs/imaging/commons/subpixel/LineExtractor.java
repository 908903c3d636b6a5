package ac.essex.ooechs.imaging.commons.subpixel;

import ac.essex.ooechs.imaging.commons.Pixel;
import ac.essex.ooechs.imaging.commons.PixelLoader;

/**
 * This class crawls a line between two points and extracts the image
 * content from the line into a new image
 */
public class LineExtractor {

    public static PixelLoader extract(PixelLoader image, int width, Pixel a, Pixel b) {
        return extract(image, width, a.x, a.y, b.x, b.y);
    }

    public static PixelLoader extract(PixelLoader image, int width, int x1, int y1, int x2, int y2) {

        // Vector runs from b back to a; the rectangle centre is a minus half of it, i.e. the
        // midpoint, e.g. (0,0)-(10,4) gives (5,2).
        double dx = (x1 - x2);
        double dy = (y1 - y2);

        // get the rectangle to extract
        return SubPixel.extractRectangle(image, x1 - dx / 2, y1 - dy / 2, width, (int) Math.sqrt(dx * dx + dy * dy),
                -Math.atan(dx / dy));

    }

}
