// Stand-in for the JAI class javax.media.jai.Interpolation, written for this project because JAI
// cannot be had here. It covers only what Resizer calls.
package javax.media.jai;

/**
 * Names the interpolation used by the "scale" operation. Only bicubic is offered.
 */
public class Interpolation {

    public static final int INTERP_BICUBIC = 2;

    final int type;

    private Interpolation(int type) {
        this.type = type;
    }

    public static Interpolation getInstance(int type) {
        // Other types throw in this stub; JAI also accepts nearest and bilinear.
        if (type != INTERP_BICUBIC) {
            throw new IllegalArgumentException("Unsupported interpolation type: " + type);
        }
        return new Interpolation(type);
    }
}
