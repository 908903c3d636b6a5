/*
 * Turns two clicked points into a square crop centred on their midpoint and eight times as wide as
 * their horizontal gap. getCropRegion checks the point count against countNodes and passes the
 * first two points to getCroppingRegion. getCroppingRegion does the arithmetic and divides the
 * width by getAspectRatio to get the height.
 */
package ac.essex.ooechs.imaging.commons.apps.training.strategies;

import ac.essex.ooechs.imaging.commons.Pixel;
import ac.essex.ooechs.imaging.commons.util.Region;

import java.util.Vector;

/**
 * Eye cropper.
 */
public class BigEyeCroppingStrategy implements CroppingStrategy {

    public String getName() {
        return "Big Eye Cropper";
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
        // A list that does not hold exactly two points is rejected with an unchecked
        // StrategyException before any point is read.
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
        // Example: points (100,50) and (110,54) have a 10 pixel gap and centre (105,52), giving an
        // 80 by 80 square and Region(65,12,80,80). Points that share an x give a zero-size region.
        double width = eyeDistX * 8.0;
        double height = width / getAspectRatio();
        double left = centerX - width / 2.0;
        double top = centerY - height * 0.5;
        return new Region((int)left, (int)top, (int)width, (int)height);
    }
}
