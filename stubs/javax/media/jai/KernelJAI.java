// Stand-in for the JAI class javax.media.jai.KernelJAI, written for this project because JAI
// cannot be had here. It covers only what Resizer calls.
package javax.media.jai;

/**
 * A convolution kernel of the given width and height; the data is in row-major order.
 */
public class KernelJAI {

    final int width;
    final int height;
    final float[] data;

    public KernelJAI(int width, int height, float[] data) {
        this.width = width;
        this.height = height;
        this.data = data.clone();
    }
}
