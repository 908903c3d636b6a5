/*
 * Derives a portrait face box from two eye centres. The width is 2.4 times the horizontal eye gap,
 * and the height is that width divided by the 0.8 aspect ratio, which is three times the gap.
 * getCropRegion rejects any list whose size differs from countNodes and passes the first two
 * points to getCroppingRegion, which orders them to find the midpoint.
 */
package ac.essex.ooechs.imaging.commons.apps.training.strategies;

import ac.essex.ooechs.imaging.commons.Pixel;
import ac.essex.ooechs.imaging.commons.util.Region;

import java.util.Vector;

/**
 * Face cropping strategy.
 */
public class FaceCroppingStrategy implements CroppingStrategy {

    public FaceCroppingStrategy() {
    }

    public String getName() {
        return "Face Cropper";
    }

    public String getDescription() {
        return "Select the center points of both eyes and a crop region surrounding the face is generated.";
    }

    public int countNodes() {
        return 2;
    }

    public double getAspectRatio() {
        return 0.8;
    }

    public Region getCropRegion(Vector<Pixel> nodes) throws StrategyException {
        if (nodes.size() != countNodes()) throw new StrategyException("Cannot crop, I need two eye positions to create a face!");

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
        double width = eyeDistX * 2.4;
        double height = width / getAspectRatio();
        double left = centerX - width / 2.0;
        // The box starts 40% of its height above the eye line, leaving 60% below it. Example: eyes
        // (100,100) and (150,100) give gap 50, width 120, height 150 and Region(65,40,120,150).
        double top = centerY - height * 0.4;
        return new Region((int)left, (int)top, (int)width, (int)height);
    }
}
