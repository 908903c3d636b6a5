package ac.essex.ooechs.imaging.commons.util.panels;

import ac.essex.ooechs.imaging.commons.PixelLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/********************************************************************************************************************
 This class is a JPanel which shows an image, with zoom capability and image scaling
 */

public class ImagePanel extends JPanel {

   /**
    * Integer factor kept in the range 1..32 by zoomIn and zoomOut, which step by 2.
    */
   public int zoom;      // Current zoom amount
   public BufferedImage image;   // The image
   protected boolean setDisplayCentered = false, scale = false;   // Centering the image in the panel, and forcing it to fit the panel
   public boolean display = true;   // Set to false to stop updating (helpful for rotating and other temporary actions)

   /* Construct with no image */
   public ImagePanel() {
      zoom = 1;
   }

   public ImagePanel(PixelLoader image) {
      zoom = 1;
      setImage(image);
   }

   /* Set the image */
   public void setImage(BufferedImage image) {
      this.image = image;
      afterZoom();
      repaint();
   }

   /* Set the image */
   public void setImage(PixelLoader image) {
      setImage(image.getBufferedImage());
   }
   
   public BufferedImage getImage() {
	   return this.image;
   }

   /* Set to true to make the image centered in the panel,regardless of zoom levels */
   public void setDisplayCentered(boolean centered) {
      this.setDisplayCentered = centered;
      // When centring is turned off, the offsets return to 0; otherwise they keep the values from
      // the last paint.
      if (!centered) {
         offsetX = 0;
         offsetY = 0;
      }
   }

   /* Set to true to make the image forced to fit in the panel */
   public void setScaling(boolean scale) {
      this.scale = scale;
   }

   /* The display's offset */
   protected int offsetX = 0, offsetY = 0;

   /* Get the displays offset */
   public int getOffsetX() {
      return offsetX;
   }

   /* Get the displays offset */
   public int getOffsetY() {
      return offsetY;
   }

   /* Converts an event x coord to an image x coord */
   public int getX(MouseEvent e) {
      // This is the inverse of the image placement. Integer division truncates towards zero, so a
      // click just left of the image at zoom 3 maps to 0, not -1.
      return (e.getX() - offsetX) / zoom;
   }

   /* Converts an event y coord to an image y coord */
   public int getY(MouseEvent e) {
      return (e.getY() - offsetY) / zoom;
   }

   /* Draw an image to the graphics components */
   public void drawImage(Graphics g, BufferedImage i) {
      // Scale mode stretches the image to the panel and ignores both zoom and the offsets.
      if (scale) {
         g.drawImage(i, 0, 0, getWidth(), getHeight(), this);
      } else {
         g.drawImage(i, offsetX, offsetY, i.getWidth() * zoom, i.getHeight() * zoom, this);
      }
   }

   /* Draw a rect to the panel */
   public void drawRect(Graphics g, int x, int y, int width, int height) {
      g.drawRect(x * zoom + offsetX, y * zoom + offsetY, width * zoom, height * zoom);
   }

   /* Fill a rect to the panel */
   public void fillRect(Graphics g, int x, int y, int width, int height) {
      g.fillRect(x * zoom + offsetX, y * zoom + offsetY, width * zoom, height * zoom);
   }

   /* Draw a line to the panel */
   public void drawLine(Graphics g, int x1, int y1, int x2, int y2) {
      g.drawLine(x1 * zoom + offsetX, y1 * zoom + offsetY, x2 * zoom + offsetX, y2 * zoom + offsetY);
   }

   /* Makes the panel's scrollbars refresh */
   protected void afterZoom() {
      // With no image, the current size becomes the preferred size, so an enclosing scroll pane
      // does not change.
      if (image == null) {
         setPreferredSize(new Dimension(getWidth(), getHeight()));
      } else {
         // The preferred size follows the zoomed image, so revalidate lets an enclosing scroll
         // pane update its scrollbars.
         setPreferredSize(new Dimension(image.getWidth() * zoom, image.getHeight() * zoom));
      }
      revalidate();
   }

   /* Zoom in */
   public void zoomIn() {
      zoom += 2;
      if (zoom > 32) {
         zoom = 32;
      }
      afterZoom();
   }

   /* Zoom out */
   public void zoomOut() {
      zoom -= 2;
      if (zoom < 1) {
         zoom = 1;
      }
      afterZoom();
   }

   /**
    * Does not repaint or reset the preferred size, so the old image remains on screen until the
    * next repaint.
    */
   public void setImageNull() {
      this.image = null;
   }

   /* Paint the component */
   public void paintComponent(Graphics g) {
      if (image != null && display) {   // Drawn image
         g.setColor(Color.BLACK);
         g.fillRect(0, 0, getWidth(), getHeight());
         if (setDisplayCentered) {
            // Recomputed on every paint so centring follows resizes. For a 400-wide panel and a
            // 100-wide image at zoom 3, (400 - 300) / 2 = 50. The result is negative when the
            // zoomed image is wider than the panel.
            offsetX = (getWidth() - (image.getWidth() * zoom)) / 2;
            offsetY = (getHeight() - (image.getHeight() * zoom)) / 2;
         }
         drawImage(g, image);
      } else {   // No image
         g.setColor(Color.BLACK);
         g.fillRect(0, 0, getWidth(), getHeight());
      }
   }
}
