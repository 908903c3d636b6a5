/*
 * Base for window classifiers: callers pass an image and a window, features are computed by
 * WindowFeatures.getFeatures, and subclasses turn that vector into a class.
 */
package ac.essex.ooechs.imaging.commons.window.classifiers;

import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.window.data.Window;
import ac.essex.ooechs.imaging.commons.window.data.WindowImage;
import ac.essex.ooechs.imaging.commons.window.util.WindowFeatures;

public abstract class WindowClassifier {
	
	public int classify(WindowImage image, Window w) throws Exception {
		return classify(image.getPixelLoader(), w);
	}
	
	public int classify(PixelLoader image, Window w) throws Exception {
		double[] features = WindowFeatures.getFeatures(image, w);
		// The cast truncates toward zero, so a subclass should return whole class IDs.
		return (int)classify(features);
	}
	
	public abstract double classify(double[] feature);

}
