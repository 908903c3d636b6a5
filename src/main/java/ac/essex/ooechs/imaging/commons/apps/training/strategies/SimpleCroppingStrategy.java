/*
 * Returns the axis-aligned bounding box of two clicked points, with no padding or aspect
 * correction. getCropRegion checks the point count and passes the first two points to
 * getCroppingRegion, which orders them by x and y independently.
 */
package ac.essex.ooechs.imaging.commons.apps.training.strategies;

import ac.essex.ooechs.imaging.commons.Pixel;
import ac.essex.ooechs.imaging.commons.util.Region;

import java.util.Vector;

/**
 * Simple cropping strategy.
 */
public class SimpleCroppingStrategy implements CroppingStrategy {

    public String getName() {
        return "Simple Cropper";
    }

    public String getDescription() {
        return "Click on the bottom left and top right of the object to crop.";
    }

    public int countNodes() {
        return 2;
    }

    /**
     * The crop does not use this ratio; its shape follows the clicked points.
     */
    public double getAspectRatio() {
        return 1.0;
    }

    public Region getCropRegion(Vector<Pixel> nodes) throws StrategyException {
        if (nodes.size() != countNodes()) throw new StrategyException("Cannot crop, I need two positions first!");
        Pixel point1 = nodes.elementAt(0);
        Pixel point2 = nodes.elementAt(1);
        return getCroppingRegion(point1, point2);
    }

    /**
     * Any pair of opposite corners, clicked in either order, gives the same box. Example: (30,80)
     * and (10,20) give Region(10,20,20,60). Equal coordinates give zero width or height.
     */
    public Region getCroppingRegion(Pixel point1, Pixel point2) {
        Pixel leftPoint, rightPoint;
        if (point1.x < point2.x) {
            leftPoint = point1;
            rightPoint = point2;
        } else {
            leftPoint = point2;
            rightPoint = point1;
        }
        Pixel topPoint, bottomPoint;
        if (point1.y < point2.y) {
            topPoint = point1;
            bottomPoint = point2;
        } else {
            topPoint = point2;
            bottomPoint = point1;
        }
        int width = rightPoint.x - leftPoint.x;
        int height = bottomPoint.y - topPoint.y;
        return new Region(leftPoint.x, topPoint.y, width, height);
    }
}
