/*
 * Models an axis-aligned rectangle by two corners that may come in any order, and answers
 * containment, overlap, size and moves from them. The getters normalize the corners with min and
 * abs, so the other methods work on a start point plus a non-negative width and height. Drawing
 * goes through an ImagePanel, which scales by its zoom and adds its offset.
 */
package ac.essex.ooechs.imaging.commons.util;

import ac.essex.ooechs.imaging.commons.util.panels.ImagePanel;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**************************************************************
 This class represents a Region (rectangle) of an image or set of pixels */
public class Region {

   /**
    * The corners are not kept in order: x2 may be less than x1, as when a rectangle is dragged out
    * to the left.
    */
   public int x1, y1, x2, y2;
   /**
    * This counter is independent of the geometry, and the copy constructor does not copy it, so a
    * copy starts at zero.
    */
   protected int hits;

   public Region(int x1, int y1) {
      this.x1 = x1;
      this.y1 = y1;
      x2 = x1;
      y2 = y1;
   }

   public Region(int x1, int y1, int width, int height) {
      this.x1 = x1;
      this.y1 = y1;
      this.x2 = x1 + width;
      this.y2 = y1 + height;
   }

   public Region(Region r) {
      x1 = r.x1;
      y1 = r.y1;
      x2 = r.x2;
      y2 = r.y2;
   }

   public boolean contains(MouseEvent e, ImagePanel panel) {
      return contains(panel.getX(e), panel.getY(e));
   }

   /**
    * Both edges are inclusive, so Region(0,0,10,10) contains the point (10,10) even though its
    * area is 100.
    */
   public boolean contains(int x, int y) {
      return  (x >= getStartX() &&
              x <= getStartX() + getWidth() &&
              y >= getStartY() &&
              y <= getStartY() + getHeight());
   }

   public boolean contains(Region other) {
      int x1 = other.getStartX();
      int y1 = other.getStartY();
      int x2 = x1 + other.getWidth();
      int y2 = y1 + other.getHeight();
      return (contains(x1, y1) && contains(x2, y2));
   }

   /**
    * Returns the fraction of other's pixels that lie inside this region. For example, with this as
    * Region(0,0,10,10) and other as Region(5,5,10,10), x and y from 5 to 10 fall inside, giving
    * 36/100 = 0.36. An other with zero area gives 0/0, which is NaN.
    */
   public double overlap(Region other) {
      int pixelCount = 0;
      for (int y = other.getStartY(); y < other.getStartY() + other.getHeight(); y++) {
         for (int x = other.getStartX(); x < other.getStartX() + other.getWidth(); x++) {
            if (contains(x, y)) {
               pixelCount++;
            }
         }
      }
      return (double) pixelCount / other.getArea();
   }

   public int getArea() {
      return getWidth() * getHeight();
   }

   public int getWidth() {
      return Math.abs(x2 - x1);
   }

   public int getHeight() {
      return Math.abs(y2 - y1);
   }

   public int getStartX() {
      return Math.min(x1, x2);
   }

   public int getStartY() {
      return Math.min(y1, y2);
   }

   /**
    * Sets the position from r's corners instead of adding to the current ones, so repeated calls
    * with the same r do not accumulate.
    */
   public void move(Region r, int dX, int dY) {
      x1 = r.x1 + dX;
      x2 = r.x2 + dX;
      y1 = r.y1 + dY;
      y2 = r.y2 + dY;
   }

   public void move(int dX, int dY) {
      x1 = x1 + dX;
      x2 = x2 + dX;
      y1 = y1 + dY;
      y2 = y2 + dY;
   }

   public void draw(Graphics g, ImagePanel panel) {
      panel.drawRect(g, getStartX(), getStartY(), getWidth(), getHeight());
   }

   public void fill(Graphics g, ImagePanel panel) {
      panel.fillRect(g, getStartX(), getStartY(), getWidth(), getHeight());
   }

   /**
    * Keeps x1 fixed and extends in x2's current direction; when x2 equals x1, the region grows
    * leftwards.
    */
   public void setWidth(int width) {
      if (x2 > x1) {
         x2 = x1 + width;
      } else {
         x2 = x1 - width;
      }
   }

   public void setHeight(int height) {
      if (y2 > y1) {
         y2 = y1 + height;
      } else {
         y2 = y1 - height;
      }
   }

   public int getHits() {
      return hits;
   }

   public void incrementHits() {
      hits++;
   }

   public void setHits(int hits) {
      this.hits = hits;
   }
}
