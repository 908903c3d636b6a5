/*
 * Grows the bounding box of two clicked points into a square whose side is the longer of its width
 * and height, keeping the box centred. getCropRegion checks the count and delegates to
 * getCroppingRegion, which orders the points by x and y and then pads the shorter side.
 */
package ac.essex.ooechs.imaging.commons.apps.training.strategies;

import ac.essex.ooechs.imaging.commons.Pixel;
import ac.essex.ooechs.imaging.commons.util.Region;

import java.util.Vector;

/**
 * Square cropping strategy.
 */
public class SquareCroppingStrategy implements CroppingStrategy {

    public String getName() {
        return "Square Cropper";
    }

    public String getDescription() {
        return "Click on the bottom left and top right of the object to crop.";
    }

    public int countNodes() {
        return 2;
    }

    public double getAspectRatio() {
        return 1.0;
    }

    public Region getCropRegion(Vector<Pixel> nodes) throws StrategyException {
        if (nodes.size() != countNodes()) throw new StrategyException("Cannot crop, I need two positions first!");
        Pixel point1 = nodes.elementAt(0);
        Pixel point2 = nodes.elementAt(1);
        return getCroppingRegion(point1, point2);
    }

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
        // Example: (10,20) and (30,80) give width 20, height 60, side 60 and Region(-10,20,60,60),
        // so the left edge can go negative.
        int size = Math.max(width,height);
        // Integer division drops an odd remainder, so the spare pixel goes to the right or bottom.
        // A width of 21 against a height of 60 shifts left by 19, not 19.5.
        int left = leftPoint.x - ((size-width) / 2);
        int top = topPoint.y - ((size-height) / 2);
        return new Region(left, top, size, size);
    }
}
