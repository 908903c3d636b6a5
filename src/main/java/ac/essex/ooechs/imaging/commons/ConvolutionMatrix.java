package ac.essex.ooechs.imaging.commons;

/**
 * An n x n averaging kernel: each weight is 1 / (n * n).
 */
public class ConvolutionMatrix {

	public int size;
	public double[][] weights;

	public ConvolutionMatrix(int size) {
		this.size = size;
		weights = new double[size][size];
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				// The weights sum to 1, so a flat area keeps its grey value; size 3 gives 1/9
				// each.
				weights[i][j] = 1.0 / (size * size);
			}
		}
	}
}
