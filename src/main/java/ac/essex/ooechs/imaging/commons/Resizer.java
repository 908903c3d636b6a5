/*
 * Resizes JPEG images and copies files and directory trees. Every resize overload ends in
 * produceThumbnail, which loads the image with JAI and blurs it with a box filter that widens as
 * the scale factor shrinks. It then scales both axes by the same factor with bicubic interpolation
 * and writes a JPEG at quality 0.75. copyDirectoryTo walks the source tree recursively, creating
 * each destination directory and copying each file with a channel transfer.
 */
package ac.essex.ooechs.imaging.commons;

import com.sun.media.jai.codec.JPEGEncodeParam;
import com.sun.media.jai.codecimpl.JPEGImageEncoder;

import java.awt.image.renderable.ParameterBlock;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.KernelJAI;
import javax.media.jai.PlanarImage;

public class Resizer {    
    
    /**
     * Resizes an existing Jpg. Note this overwrites the original jpg
     * @param file
     * @param width
     * @throws Exception
     */
    public static void resize( File file, int width ) throws Exception {
        // The same path is used as input and output, so the result replaces the original; the -1
        // height is never read.
        resize(file.getAbsolutePath(),width,-1);
    }
    
    /**
     * Resizes an existing Jpg. Note this creates a new file
     * @param in
     * @param out
     * @param width
     * @throws Exception
     */
    public static void resize( File in, File out, int width ) throws Exception {
        
        produceThumbnail(in.getAbsolutePath(),out.getAbsolutePath(),width,-1);
    }
    
    /**
     * Resizes an existing Jpg. Note this overwrites the
     * existing file
     * @param inFile
     * @param width
     * @param height currently ignored; the aspect ratio is always preserved
     * @throws Exception
     */
    public static void resize( String inFile, int width, int height ) throws Exception {
        
        produceThumbnail(inFile,inFile,width,height);
    }
    
    
    /**
     * Softens the image with a box filter sized to the scale factor,
     * scales it to the given width keeping the aspect ratio and writes it as a JPEG.
     * The height parameter is not used.
     */
    public static void produceThumbnail(String inFile, String outFile,
            int width, int height) throws Exception {
        PlanarImage image = JAI.create("fileload", inFile);


        // The cast keeps the division in floating point, so width 200 on a 1000-wide image gives
        // 0.2, and a width above the image's gives a factor above 1; reusing it for y keeps the
        // aspect ratio.
        float xScale = (float) width / image.getWidth();
        float yScale = xScale;

        // Stronger reductions get a wider blur, so detail finer than the new pixel size is
        // averaged away before shrinking. For example, 0.5 gives 2, 0.4 and 0.3 give 3, and 0.2 or
        // less gives 5; 0.6 and above, including enlargements, keeps 1.
        int softenAmount = 1;
        if (xScale > 0.4 && xScale < 0.6) {
            softenAmount = 2;
        }
        if (xScale > 0.2 && xScale <= 0.4) {
            softenAmount = 3;
        }
        if (xScale <= 0.2) {
            softenAmount = 5;
        }
        // Each weight is 1/n², so the weights sum to one and brightness is kept; size 5 gives 25
        // weights of 0.04, and size 1 a single weight of 1 that leaves the image unchanged.
        float[] softenKernel = new float[softenAmount * softenAmount];
        for (int i = 0; i < softenKernel.length; i++) {
            softenKernel[i] = 1 / (float)softenKernel.length;
        }
        KernelJAI kernel = new KernelJAI(softenAmount, softenAmount, softenKernel);
        image = JAI.create("convolve", image, kernel);

        ParameterBlock pb = new ParameterBlock();
        pb.addSource(image);

        // JAI's scale operation reads these in order: x factor, y factor, x translation, y
        // translation, interpolation.
        pb.add(xScale);
        pb.add(yScale);

        pb.add(0.0f);
        pb.add(0.0f);

        pb.add(Interpolation.getInstance(Interpolation.INTERP_BICUBIC));
        
        image = JAI.create("scale", pb);
        
        JPEGEncodeParam encodeParam = new JPEGEncodeParam();
        // Channel 0 keeps full resolution, channels 1 and 2 are halved horizontally, and none is
        // subsampled vertically.
        encodeParam.setHorizontalSubsampling(0, 1);
        encodeParam.setHorizontalSubsampling(1, 2);
        encodeParam.setHorizontalSubsampling(2, 2);
        encodeParam.setVerticalSubsampling(0, 1);
        encodeParam.setVerticalSubsampling(1, 1);
        encodeParam.setVerticalSubsampling(2, 1);
        encodeParam.setRestartInterval(64);
        encodeParam.setQuality(0.75f);

        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(outFile));
        JPEGImageEncoder encoder = new JPEGImageEncoder(out, encodeParam);
        encoder.setParam(encodeParam);
        encoder.encode(image);
        out.close();
    }
    
    public static void copy(File in, File out) throws Exception {
        
        FileChannel inChannel = new FileInputStream(in).getChannel();
        FileChannel outChannel = new FileOutputStream(out).getChannel();
        // Copies the whole source from position 0 into the destination, which the FileOutputStream
        // has created or truncated.
        inChannel.transferTo(0, inChannel.size(), outChannel);
        
        inChannel.close();
        outChannel.close();
        
    }
    
    public static void copy(String in, String out) throws Exception {
        
        copy(new File(in),new File(out));
    }
    
    public static void copyDirectoryTo(String from, String to) throws Exception {
        
        File toFile = new File(to);
        File fromFile = new File(from);
        copyDirectoryTo(fromFile, toFile);
    }
    
    public static void copyDirectoryTo(File from, File to) throws Exception {
        
        if (!from.exists()){
            throw new Exception("Cannot copy - the source directory does not exist");
        }
        if(!from.isDirectory()){
            throw new Exception("Cannot copy - the source is not a directory");
        }
        // mkdir creates only one level, so a missing destination needs an existing parent.
        if(!to.exists()){
            System.out.println("Creating directory: " + to.getName());
            to.mkdir();
        }
        if(!to.isDirectory()){
            throw new Exception("Cannot copy - the destination is not a directory");
        }
        
        File[] files = from.listFiles();
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            // Subdirectories are recreated under the destination and filled recursively, and each
            // file overwrites any same-named file there.
            if (f.isDirectory()) {
                File newDir = new File(to,f.getName());
                newDir.mkdir();
                System.out.println("Creating directory: " + f.getName());
                copyDirectoryTo(f, newDir);
            } else {
                System.out.println("Copying file: " + f.getName() + " to: " + to.getName());
                copy(f, new File(to,f.getName()));
            }
        }
        
        
    }
}
