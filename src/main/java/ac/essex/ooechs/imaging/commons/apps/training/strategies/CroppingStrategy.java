/*
 * Contract for turning a fixed number of clicked points into a crop region, along with a display
 * name, a description and an aspect ratio.
 */
package ac.essex.ooechs.imaging.commons.apps.training.strategies;

import ac.essex.ooechs.imaging.commons.Pixel;
import ac.essex.ooechs.imaging.commons.util.Region;

import java.util.Vector;

/**
 * Crop strategies.
 */
public interface CroppingStrategy {

    public String getName();

    public String getDescription();

    public int countNodes();

    public double getAspectRatio();

    public Region getCropRegion(Vector<Pixel> nodes) throws StrategyException;
}
