/*
 * Crops a square exactly as wide as the horizontal gap between two clicked points, with 40% of its
 * height above their midpoint. Unlike the other two-point strategies here, getCropRegion sorts the
 * points and does the arithmetic inline rather than through a separate helper.
 */
package ac.essex.ooechs.imaging.commons.apps.training.strategies;

import ac.essex.ooechs.imaging.commons.Pixel;
import ac.essex.ooechs.imaging.commons.util.Region;

import java.util.Vector;

/**
 * Mouth cropping strategy.
 */
public class MouthCroppingStrategy implements CroppingStrategy {

    public MouthCroppingStrategy() {
    }

    public String getName() {
        return "Mouth Cropper";
    }

    public String getDescription() {
        return "Select the outer edges of the mouth on the left and right to create the cropped region";
    }

    public int countNodes() {
        return 2;
    }

    public double getAspectRatio() {
        return 1.0;
    }

    public Region getCropRegion(Vector<Pixel> nodes) throws StrategyException {
        // Exactly countNodes points are required; any other count throws StrategyException.
        if (nodes.size() != countNodes()) throw new StrategyException("Cannot crop, I need two eye positions to create a face!");

        Pixel node1 = nodes.elementAt(0);
        Pixel node2 = nodes.elementAt(1);
        Pixel leftSide, rightSide;
        if (node1.x < node2.x) {
            leftSide = node1;
            rightSide = node2;
        } else {
            leftSide = node2;
            rightSide = node1;
        }
        Pixel upperSide, lowerSide;
        if (node1.y < node2.y) {
            upperSide = node1;
            lowerSide = node2;
        } else {
            upperSide = node2;
            lowerSide = node1;
        }
        double eyeDistX = rightSide.x - leftSide.x;
        double eyeDistY = lowerSide.y - upperSide.y;
        double centerX = leftSide.x + eyeDistX / 2.0;
        double centerY = upperSide.y + eyeDistY / 2.0;
        // The factor 1.0 keeps the width equal to the gap, so the left and right points land on
        // the box edges.
        double width = eyeDistX * 1.0;
        double height = width / getAspectRatio();
        double left = centerX - width / 2.0;
        // Example: (40,80) and (60,84) give gap 20, centre (50,82), width and height 20, and
        // Region(40,74,20,20).
        double top = centerY - height * 0.4;
        return new Region((int)left, (int)top, (int)width, (int)height);
    }
}
