package ac.essex.ooechs.imaging.commons.corner;

import ac.essex.ooechs.imaging.commons.Pixel;
import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.edge.CannyEdgeDetector;
import ac.essex.ooechs.imaging.commons.util.panels.ImageFrame;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

/**
 * Marks pixels as corners when the edge pixels in a window around them
 * fall along two or more strongly represented directions.
 */
public class CornerDetector
  {

  /**
   * Sets the scan window (dx and dy run from -5 to 4, so 10 x 10) and the edge count a bucket
   * needs to count as a line.
   */
  static int halfWindowSize = 5;

  public static void main(String[] args) throws Exception
    {
    PixelLoader p = new PixelLoader("/home/researcher/susan/phantom_shapes.jpg");

    CannyEdgeDetector detector = new CannyEdgeDetector();

    detector.setSourceImage(p);
    detector.process();
    PixelLoader edges = new PixelLoader(detector.getEdgesImage());

    int angleSteps = 8;
    double MAX_ANGLE = Math.PI * 2;
    // 8 buckets of 2π/8 = π/4 radians each.
    double angleStep = MAX_ANGLE / angleSteps;

    int c = 0;
    for (double a = 0; a < MAX_ANGLE; a += angleStep)
      {
      System.out.println(c + ", " + a);
      c++;
      }


    Vector<Pixel> corners = new Vector<Pixel>();

    System.out.println("Edges.getHeight() " + edges.getHeight());
    System.out.println("Edges.getWidth() " + edges.getWidth());

    // A 5-pixel border is skipped so the window never leaves the image.
    for (int y = halfWindowSize; y < edges.getHeight() - halfWindowSize; y++)
      for (int x = halfWindowSize; x < edges.getWidth() - halfWindowSize; x++)
        {
        // this is for counting the angles
        // note: default (initial) values of an array is 0

        int[] angleCount = new int[angleSteps];

        for (int dy = -halfWindowSize; dy < halfWindowSize; dy++)
          for (int dx = -halfWindowSize; dx < halfWindowSize; dx++)
            {
            if (edges.getGreyValue(x + dx, y + dy) > 0)
              {

              // edge point - calculate angle

              double angle;

              if (dx != 0)
                {
                double m = (double) dy / dx;

                // atan only yields angles in (-π/2, π/2), so a direction and its opposite fall in
                // the same bucket.
                angle = Math.atan(m);
                }
              else
                {
                // Vertical, above or below: one bucket, like the directions atan gives.
                angle = Math.PI / 2d;
                }

              // An edge pixel at the centre adds one to every bucket.
              if (dx == 0 & dy == 0) // on target
                {
                for (int i = 0; i < angleCount.length; i++) angleCount[i]++;
                }
              else
                {
                // find "bucket" #
                // the angle may be negative, so shift it to get a valid index

                int angleSlot = (int) (angle / angleStep);
                // Truncation toward zero gives raw slots -2..2, so indexes run 2..6, e.g. π/3 →
                // 1.33 → 1 → slot 5. Slot 4 covers (-π/4, π/4), twice the width of the others.
                angleSlot = angleSlot + (angleSteps / 2);

                angleCount[angleSlot]++;
                }
              }
            } // end scan local window x, y


        // if there are 2 or more angles which are strongly represented,
        // the pixel is likely to be a corner.

        int lineCount = 0;
        for (int i = 0; i < angleCount.length; i++)
          {
          int count = angleCount[i];
          // A bucket with at least 5 edge pixels counts as one line direction.
          if (count >= halfWindowSize)
            {
            lineCount++;
            }
          }

        // Two or more line directions mark the pixel as a corner.
        if (lineCount > 1)
          {
          corners.add(new Pixel(x, y));
          }
        }


    Graphics g = edges.getBufferedImage().getGraphics();
    for (int i = 0; i < corners.size(); i++)
      {
      Pixel corner = corners.elementAt(i);
      int windowSize = halfWindowSize * 2;


      g.setColor(Color.RED);
      // The box matches the scan window: 10 x 10, starting 5 pixels up and left of the corner.
      g.drawRect(corner.x - halfWindowSize, corner.y - halfWindowSize, windowSize, windowSize);
      }

    new ImageFrame(edges);
    }
  }
