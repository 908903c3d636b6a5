/*
 * Builds a square crop around two clicked points, centred on their midpoint and three times as
 * wide as their horizontal gap. getCropRegion checks that exactly countNodes points were given,
 * then getCroppingRegion sorts them by x and by y separately to find the midpoint, so click order
 * does not change the result.
 */
package ac.essex.ooechs.imaging.commons.apps.training.strategies;

import ac.essex.ooechs.imaging.commons.Pixel;
import ac.essex.ooechs.imaging.commons.util.Region;

import java.util.Vector;

/**
 * Eye cropper.
 */
public class EyeCroppingStrategy implements CroppingStrategy {

    public String getName() {
        return "Eye Cropper";
    }

    public String getDescription() {
        return "Click on the left and right side of the eye to crop.";
    }

    public int countNodes() {
        return 2;
    }

    public double getAspectRatio() {
        return 1.0;
    }

    public Region getCropRegion(Vector<Pixel> nodes) throws StrategyException {
        if (nodes.size() != countNodes()) throw new StrategyException("Cannot crop, I need an eye position first!");

        Pixel eye1 = nodes.elementAt(0);
        Pixel eye2 = nodes.elementAt(1);
        return getCroppingRegion(eye1, eye2);
    }

    public Region getCroppingRegion(Pixel eye1, Pixel eye2) {
        Pixel leftEye, rightEye;
        if (eye1.x < eye2.x) {
            leftEye = eye1;
            rightEye = eye2;
        } else {
            leftEye = eye2;
            rightEye = eye1;
        }
        Pixel upperEye, lowerEye;
        if (eye1.y < eye2.y) {
            upperEye = eye1;
            lowerEye = eye2;
        } else {
            upperEye = eye2;
            lowerEye = eye1;
        }
        double eyeDistX = rightEye.x - leftEye.x;
        double eyeDistY = lowerEye.y - upperEye.y;
        double centerX = leftEye.x + eyeDistX / 2.0;
        double centerY = upperEye.y + eyeDistY / 2.0;
        // Only the x gap sets the size; the y gap only moves the centre. Example: (100,50) and
        // (110,54) give width and height 30, left 90 and top 37.
        double width = eyeDistX * 3.0;
        double height = width / getAspectRatio();
        double left = centerX - width / 2.0;
        double top = centerY - height * 0.5;
        // The casts truncate toward zero, so a corner at 90.5 becomes 90 and one at -2.5 becomes
        // -2.
        return new Region((int)left, (int)top, (int)width, (int)height);
    }
}
