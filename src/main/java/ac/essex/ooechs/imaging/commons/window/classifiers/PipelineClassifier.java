/*
 * Two-class window classifier that sums feature[48] minus feature[26] plus feature[4] and maps
 * that output to class 0 or 1 through a fixed classification map.
 */
package ac.essex.ooechs.imaging.commons.window.classifiers;

import ac.essex.gp.multiclass.PCM;
import ac.essex.gp.multiclass.ProgramClassificationMap;

public class PipelineClassifier extends WindowClassifier {

	PCM pcm = new ProgramClassificationMap(new int[] {0,1}, new double[] {128.89089965820312,-110.66665649414062}); 
	
	@Override
	public double classify(double[] feature) {
		// The vector needs at least 49 entries, or this throws ArrayIndexOutOfBoundsException.
		double difference = feature[48] - feature[26];
		return pcm.getClassFromOutput(difference+feature[4]);
	}

}
