// Stand-in for the JAI class com.sun.media.jai.codecimpl.JPEGImageEncoder, written for this
// project because JAI cannot be had here. It covers only what Resizer calls.
package com.sun.media.jai.codecimpl;

import com.sun.media.jai.codec.JPEGEncodeParam;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Writes an image as a JPEG to a stream through ImageIO's JPEG writer, at the quality of the
 * JPEGEncodeParam. The stream is flushed but not closed.
 */
public class JPEGImageEncoder {

    private final OutputStream out;
    private JPEGEncodeParam param;

    public JPEGImageEncoder(OutputStream out, JPEGEncodeParam param) {
        this.out = out;
        this.param = param;
    }

    public void setParam(JPEGEncodeParam param) {
        this.param = param;
    }

    public void encode(RenderedImage image) throws IOException {
        if (image.getColorModel().hasAlpha()) {
            BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(),
                    BufferedImage.TYPE_INT_RGB);
            Graphics2D g = rgb.createGraphics();
            g.drawRenderedImage(image, new AffineTransform());
            g.dispose();
            image = rgb;
        }

        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam writeParam = writer.getDefaultWriteParam();
        writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        writeParam.setCompressionQuality(param.getQuality());

        ImageOutputStream stream = new MemoryCacheImageOutputStream(out);
        try {
            writer.setOutput(stream);
            writer.write(null, new IIOImage(image, null, null), writeParam);
        } finally {
            writer.dispose();
            // Closing the ImageOutputStream writes its cache to out without closing out.
            stream.close();
        }
        out.flush();
    }
}
