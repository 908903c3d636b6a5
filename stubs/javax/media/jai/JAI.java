// Stand-in for the JAI class javax.media.jai.JAI, written for this project because JAI cannot be
// had here. It covers only what Resizer calls: the "fileload", "convolve" and "scale" operations,
// done with the JDK's own imaging.
package javax.media.jai;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

public class JAI {

    private JAI() {
    }

    /**
     * "fileload": reads the whole image file named by the parameter (a path) at once.
     */
    public static PlanarImage create(String operation, Object param) throws IOException {
        if (!"fileload".equals(operation)) {
            throw new IllegalArgumentException("Unsupported operation: " + operation);
        }
        String path = (String) param;
        BufferedImage image = ImageIO.read(new File(path));
        if (image == null) {
            throw new IOException("Not a readable image file: " + path);
        }
        return new PlanarImage(image);
    }

    /**
     * "convolve": applies the kernel; pixels too near the edge for the kernel are copied as they are.
     */
    public static PlanarImage create(String operation, RenderedImage source, Object param) {
        if (!"convolve".equals(operation)) {
            throw new IllegalArgumentException("Unsupported operation: " + operation);
        }
        KernelJAI kernel = (KernelJAI) param;
        ConvolveOp op = new ConvolveOp(new Kernel(kernel.width, kernel.height, kernel.data),
                ConvolveOp.EDGE_NO_OP, null);
        return new PlanarImage(op.filter(toRgb(source), null));
    }

    /**
     * "scale": source 0 is the image; the parameters are the x and y scale factors, the x and y
     * translation (all Float) and the Interpolation. The result is round(w * xScale) by
     * round(h * yScale) pixels.
     */
    public static PlanarImage create(String operation, ParameterBlock pb) {
        if (!"scale".equals(operation)) {
            throw new IllegalArgumentException("Unsupported operation: " + operation);
        }
        BufferedImage source = toRgb((RenderedImage) pb.getSource(0));
        float xScale = pb.getFloatParameter(0);
        float yScale = pb.getFloatParameter(1);
        float xTrans = pb.getFloatParameter(2);
        float yTrans = pb.getFloatParameter(3);
        Interpolation interpolation = (Interpolation) pb.getObjectParameter(4);

        int type = interpolation.type == Interpolation.INTERP_BICUBIC
                ? AffineTransformOp.TYPE_BICUBIC : AffineTransformOp.TYPE_NEAREST_NEIGHBOR;
        AffineTransform transform = new AffineTransform(xScale, 0, 0, yScale, xTrans, yTrans);
        AffineTransformOp op = new AffineTransformOp(transform, type);

        int width = Math.round(source.getWidth() * xScale);
        int height = Math.round(source.getHeight() * yScale);
        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        op.filter(source, result);
        return new PlanarImage(result);
    }

    /**
     * Returns the image as TYPE_INT_RGB, which ConvolveOp and AffineTransformOp both handle.
     */
    private static BufferedImage toRgb(RenderedImage image) {
        // Any alpha is dropped here, whereas JAI's convolve and scale keep every band of the
        // source.
        if (image instanceof BufferedImage
                && ((BufferedImage) image).getType() == BufferedImage.TYPE_INT_RGB) {
            return (BufferedImage) image;
        }
        BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rgb.createGraphics();
        g.drawRenderedImage(image, new AffineTransform());
        g.dispose();
        return rgb;
    }
}
