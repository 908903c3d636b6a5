/*
 * Loads a directory of images as HaarRegions and searches them for one Haar feature shape, given
 * as width and height multiples of a base block. For each block size under the area cap and each
 * position inside the permitted sub-window, it collects that feature's value from every image and
 * takes their standard deviation. The candidates are sorted by HaarDefinition's natural order and
 * scanned greedily, keeping those not similar to one already kept. The window size, area cap and
 * position bounds are shared by every search, and getImages supplies the images that findFeatures
 * reads.
 */
package ac.essex.ooechs.imaging.commons.test;

import ac.essex.ooechs.imaging.commons.HaarRegions;
import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.fast.FastStatistics;
import ac.essex.ooechs.imaging.commons.util.ImageFilenameFilter;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Vector;

/**
 * Searches a set of images for the Haar-like features whose values vary the
 * most across the set.
 */
public class HaarFeatureFinder {

    /**
     * Window size in blocks; every image is set to this grid before a feature is read, and it
     * bounds the size and position loops.
     */
    protected int windowBlocksX;

    protected int windowBlocksY;

    /**
     * Percentage of the window's block area that a single base block must stay under, e.g. 16x20
     * blocks at 50.0 gives a cap of 160, so a 10x16 block is skipped.
     */
    protected double maxAreaPercentagePermitted;

    // region of the window in which features may be placed
    int xPosMin = 5;
    /**
     * A feature must start at or after the minimum and end, at position plus block size times
     * multiple, at or before the maximum; e.g. a horizontal two-rect of width 3 spans 6 blocks, so
     * xPos 5 ends at 11 and passes, while xPos 6 ends at 12 and is rejected.
     */
    int yPosMin = 4;
    int xPosMax = 11;
    int yPosMax = 16;

    /**
     * main testing script
     * 
     * @param args
     */
    public static void main(final String args[]) {
        final File imageDirectory = new File("/home/user/ecj-training/faces/essex/mit/test/scaled48x60/");
        // 16x20 blocks with a 50% area cap.
        final HaarFeatureFinder featureFinder = new HaarFeatureFinder(16, 20, 50.0);
        
        // Multiples 1 and 2 select vertical two-rectangle features, and the five best are printed.
        featureFinder.findFeatures(featureFinder.getImages(imageDirectory), 1, 2, 5);
    }

    public HaarFeatureFinder(final int xBlocks, final int yBlocks,
            final double maxAreaPercentagePermitted) {
        windowBlocksX = xBlocks;
        windowBlocksY = yBlocks;
        this.maxAreaPercentagePermitted = maxAreaPercentagePermitted;
    }

    public Vector<HaarRegions> getImages(final File imageDirectory) {
        // listFiles returns null when the path is not a readable directory, and images.length then
        // throws.
        final File[] images = imageDirectory.listFiles(new ImageFilenameFilter());
        final Vector<HaarRegions> imageSet = new Vector<HaarRegions>(images.length);
        for (int i = 0; i < images.length; i++) {
            try {
                final File image = images[i];
                final HaarRegions haar = new HaarRegions(new PixelLoader(image));
                imageSet.add(haar);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        return imageSet;
    }

    /**
     * Each find method fixes the width and height multiples that findFeatures uses to pick both
     * the getter and the HaarDefinition type.
     */
    public void findOneRectFeatures(final Vector<HaarRegions> images, final int howMany) {
        findFeatures(images, 1, 1, howMany);
    }

    public void findHorizontalTwoRectFeatures(final Vector<HaarRegions> images, final int howMany) {
        findFeatures(images, 2, 1, howMany);
    }

    public void findVerticalTwoRectFeatures(final Vector<HaarRegions> images, final int howMany) {
        findFeatures(images, 1, 2, howMany);
    }

    public void findHorizontalThreeRectFeatures(final Vector<HaarRegions> images, final int howMany) {
        findFeatures(images, 3, 1, howMany);
    }

    public void findVerticalThreeRectFeatures(final Vector<HaarRegions> images, final int howMany) {
        findFeatures(images, 1, 3, howMany);
    }

    public void findFourRectFeatures(final Vector<HaarRegions> images, final int howMany) {
        findFeatures(images, 2, 2, howMany);
    }

    /**
     * Only the six multiple pairs used by the wrappers are handled; any other pair adds no data or
     * definitions, so the result is empty. At most howMany features are returned, and a howMany of
     * zero or less still returns one, because the size check runs only after an add.
     */
    public Vector<HaarDefinition> findFeatures(final Vector<HaarRegions> images, final int widthMultiple,
            final int heightMultiple, final int howMany) {
        final Vector<HaarDefinition> results = new Vector<HaarDefinition>(1000);

        System.out.println("Autodiscovering weak classifiers (this may take some time)");

        int counter = 0;

        final int totalArea = windowBlocksX * windowBlocksY;
        final double highestAreaPermitted = totalArea * (maxAreaPercentagePermitted / 100);

        // Base block sizes run from 1 to windowBlocks minus 2 in each direction.
        for (int width = 1; width < windowBlocksX - 1; width++) {
            for (int height = 1; height < windowBlocksY - 1; height++) {
                if ((width * height) >= highestAreaPermitted) {
                    continue;
                }
                // cycle through all possible features
                for (int yPos = 0; yPos < (windowBlocksY - (height * heightMultiple)); yPos++) {
                    for (int xPos = 0; xPos < (windowBlocksX - (width * widthMultiple)); xPos++) {
                        
                        if( xPos < xPosMin || xPos + (width * widthMultiple) > xPosMax
                                || yPos < yPosMin || yPos + (height * heightMultiple) > yPosMax)
                            continue;
                        // A fresh accumulator per candidate, so each standard deviation covers one
                        // feature at one size and position across all images.
                        final FastStatistics solver = new FastStatistics();
                        for (int i = 0; i < images.size(); i++) {
                            final HaarRegions image = images.elementAt(i);
                            // Puts the image on the window's block grid before the feature is read
                            // in block units.
                            image.makeWindowFillImage(windowBlocksX, windowBlocksY);

                            if (widthMultiple == 1 && heightMultiple == 1) {
                                solver.addData(image.getOneRectangleFeature(xPos, yPos, width, height));
                            }
                            if (widthMultiple == 2 && heightMultiple == 1) {
                                solver.addData(image.getTwoRectangleFeature(xPos, yPos, width, height, HaarRegions.HORIZONTALLY_ADJACENT, HaarRegions.FIRST_SHAPE));
                            }
                            if (widthMultiple == 1 && heightMultiple == 2) {
                                // Vertical two-rect and three-rect features reuse the getters of the
                                // horizontal ones with VERTICALLY_ADJACENT; keep these calls in step with
                                // the types used below.
                                solver.addData(image.getTwoRectangleFeature(xPos, yPos, width, height, HaarRegions.VERTICALLY_ADJACENT, HaarRegions.FIRST_SHAPE));
                            }
                            if (widthMultiple == 3 && heightMultiple == 1) {
                                solver.addData(image.getThreeRectangleFeature(xPos, yPos, width, height, HaarRegions.HORIZONTALLY_ADJACENT));
                            }
                            if (widthMultiple == 1 && heightMultiple == 3) {
                                solver.addData(image.getThreeRectangleFeature(xPos, yPos, width, height, HaarRegions.VERTICALLY_ADJACENT));
                            }
                            if (widthMultiple == 2 && heightMultiple == 2) {
                                solver.addData(image.getFourRectangleFeature(xPos, yPos, width, height, HaarRegions.FIRST_SHAPE));
                            }

                        }
                        // Spread of this feature's value across the image set, stored with the
                        // definition and printed in the results.
                        final double stdDeviation = solver.getStandardDeviation();
                        // add a new Haar definition to the results
                        if (widthMultiple == 1 && heightMultiple == 1) {
                            // The types follow the order of the getter branches above.
                            results.add(new HaarDefinition(HaarDefinition.ONE_RECT_FEATURE, width, height, xPos, yPos, stdDeviation));
                        }
                        if (widthMultiple == 2 && heightMultiple == 1) {
                            results.add(new HaarDefinition(HaarDefinition.HORIZONTAL_TWO_RECT_FEATURE, width, height, xPos, yPos, stdDeviation));
                        }
                        if (widthMultiple == 1 && heightMultiple == 2) {
                            results.add(new HaarDefinition(HaarDefinition.VERTICAL_TWO_RECT_FEATURE, width, height, xPos, yPos, stdDeviation));
                        }
                        if (widthMultiple == 3 && heightMultiple == 1) {
                            results.add(new HaarDefinition(HaarDefinition.HORIZONTAL_THREE_RECT_FEATURE, width, height, xPos, yPos, stdDeviation));
                        }
                        if (widthMultiple == 1 && heightMultiple == 3) {
                            results.add(new HaarDefinition(HaarDefinition.VERTICAL_THREE_RECT_FEATURE, width, height, xPos, yPos, stdDeviation));
                        }
                        if (widthMultiple == 2 && heightMultiple == 2) {
                            results.add(new HaarDefinition(HaarDefinition.FOUR_RECT_FEATURE, width, height, xPos, yPos, stdDeviation));
                        }
                    }
                }
                // One progress dot per block size that passed the area cap; the counter resets on
                // reaching 51, so each printed line holds 51 dots.
                System.out.print(".");
                counter++;
                if (counter > 50) {
                    counter = 0;
                    System.out.println();
                }
            }
        }

        // sort the Haar features found
        Collections.sort(results);

        // losing features which are too similar, selecting important features
        // which are spaced apart
        final Vector<HaarDefinition> best = new Vector<HaarDefinition>(10);
        // Greedy selection in sorted order: a candidate is kept only if no feature already kept
        // reports it as similar.
        for (int i = 0; i < results.size(); i++) {
            final HaarDefinition result = results.elementAt(i);
            boolean tooSimilar = false;
            for (int j = 0; j < best.size(); j++) {
                final HaarDefinition existingResult = best.elementAt(j);
                if (existingResult.similarTo(result)) {
                    tooSimilar = true;
                }
            }
            if (!tooSimilar) {
                best.add(result);
                // Stops once enough distinct features have been kept, leaving the rest of the
                // sorted list unscanned.
                if (best.size() >= howMany) {
                    break;
                }
            }
        }
        System.out.println("\nResults: ");
        System.out.println("#\tStdDev\tFeature");
        final DecimalFormat format = new DecimalFormat("0.00");
        for (int i = 0; i < best.size(); i++) {
            final HaarDefinition result = best.elementAt(i);
            // Ranks start at 1, and the standard deviation is shown to two decimal places.
            System.out.println((i + 1) + "\t" + format.format(result.stdDeviation) + "\t" + result);
        }
        return best;
    }
}
