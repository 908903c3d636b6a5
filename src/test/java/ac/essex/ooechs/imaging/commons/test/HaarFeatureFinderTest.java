/*
 * Builds four 48x60 HaarRegions and asks HaarFeatureFinder for five features. On random noise,
 * each returned feature is checked for its type, for a deviation that FastStatistics recomputes
 * over the four images, and pairwise for order and dissimilarity. On white images with one black
 * block, the first feature must have zero deviation.
 */
package ac.essex.ooechs.imaging.commons.test;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Random;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import ac.essex.ooechs.imaging.commons.HaarRegions;
import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.fast.FastStatistics;

class HaarFeatureFinderTest {

	/** findFeatures keeps howMany vertical two-rectangle features in comparator order, none similarTo another, each with its own deviation */
	@Test
	void findFeaturesReturnsOrderedSpacedFeatures() {
		// A fixed seed makes the images, and so the features found, the same on each run.
		Random random = new Random(7);
		Vector<HaarRegions> images = new Vector<HaarRegions>();
		for (int k = 0; k < 4; k++) {
			BufferedImage img = new BufferedImage(48, 60, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 48; x++) for (int y = 0; y < 60; y++) img.setRGB(x, y, random.nextInt(256) * 0x010101);
			images.add(new HaarRegions(new PixelLoader(img)));
		}

		Vector<HaarDefinition> best = new HaarFeatureFinder(16, 20, 50.0).findFeatures(images, 1, 2, 5);

		assertEquals(5, best.size());
		for (int i = 0; i < best.size(); i++) {
			HaarDefinition feature = best.get(i);
			assertEquals(HaarDefinition.VERTICAL_TWO_RECT_FEATURE, feature.type);
			FastStatistics values = new FastStatistics();
			for (HaarRegions image : images) values.addData(feature.getHaarCalculation(image));
			// The tolerance allows for sums taken in a different order.
			assertEquals(values.getStandardDeviation(), feature.stdDeviation, 1e-9);
			for (int j = i + 1; j < best.size(); j++) {
				assertTrue(feature.compareTo(best.get(j)) < 0, feature + " before " + best.get(j));
				assertFalse(feature.similarTo(best.get(j)), feature + " like " + best.get(j));
			}
		}
	}

	/** On images with plain areas: many features tie on their deviation, and sorting them still works */
	@Test
	void findFeaturesSortsTiedDeviations() {
		Random random = new Random(0);
		Vector<HaarRegions> images = new Vector<HaarRegions>();
		for (int k = 0; k < 4; k++) {
			BufferedImage img = new BufferedImage(48, 60, BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, 48, 60);
			g.setColor(Color.BLACK);
			// x below 40 and y below 50 keep the 8x10 block inside the image: at most 39 + 8 = 47
			// and 49 + 10 = 59.
			g.fillRect(random.nextInt(40), random.nextInt(50), 8, 10);
			images.add(new HaarRegions(new PixelLoader(img)));
		}

		Vector<HaarDefinition> best = new HaarFeatureFinder(16, 20, 50.0).findFeatures(images, 1, 2, 5);

		// A zero deviation first means some feature gives the same value on all four images.
		assertEquals(0.0, best.get(0).stdDeviation);
	}
}
