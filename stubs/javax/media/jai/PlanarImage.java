// Stand-in for the JAI class javax.media.jai.PlanarImage, written for this project because JAI
// cannot be had here. It covers only what Resizer calls.
package javax.media.jai;

import java.awt.image.BufferedImage;

/**
 * An image produced by {@link JAI#create}. It is a BufferedImage sharing the pixels of the image
 * it wraps, so it can be passed on wherever a RenderedImage is expected.
 */
public class PlanarImage extends BufferedImage {

    /**
     * Unlike JAI's abstract PlanarImage, this is a BufferedImage.
     */
    PlanarImage(BufferedImage image) {
        super(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), null);
    }
}
