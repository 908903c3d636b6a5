/*
 * Opens a window that shows one image centered in an ImagePanel and becomes visible as soon as it
 * is constructed. The window is sized to the image plus 100 pixels each way, so a 640x480 image
 * gives a 740x580 window.
 */
package ac.essex.ooechs.imaging.commons.util.panels;

import ac.essex.ooechs.imaging.commons.PixelLoader;

import java.awt.Container;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

public class ImageFrame extends JFrame {

   public static final String DEFAULT_TITLE = "Image Viewer";

   public ImagePanel imagePanel;

   public ImageFrame(PixelLoader image) {
      this(null, image.getBufferedImage(), DEFAULT_TITLE);
   }

   public ImageFrame(JFrame owner, PixelLoader image) {
      this(owner, image.getBufferedImage(), DEFAULT_TITLE);
   }

   public ImageFrame(BufferedImage image) {
      this(null, image, DEFAULT_TITLE);
   }

   public ImageFrame(BufferedImage image, String title) {
      this(null, image, title);
   }

   public ImageFrame(JFrame owner, BufferedImage image, String title) {
      super(title);
      Container c = getContentPane();
      imagePanel = new ImagePanel();
      imagePanel.setImage(image);
      imagePanel.setDisplayCentered(true);
      c.add(imagePanel);
      // Without an owner, closing the window exits the application; with an owner, Swing's default
      // hide-on-close applies, and the owner is used for nothing else.
      if (owner == null) {
         setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      }
      setSize(image.getWidth() + 100, image.getHeight() + 100);
      setVisible(true);
   }
}
