package ac.essex.ooechs.imaging.commons.cmu;

import ac.essex.ooechs.imaging.commons.Pixel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reads the ground truth data from a file
 *
 * Blank lines and lines starting with # are ignored. Every other line should contain:
 *
 * <filename> <left eye X> <left eye Y> <right eye X> <right eye Y> <nose X> <nose Y> <left corner mouth X> <left corner mouth Y> <center mouth X> <center mouth Y> <right corner mouth X> <right corner mouth Y>
 */
public class GroundTruthReader
  {

  /**
   * Maps each image filename to its faces in file order; null if reading failed.
   */
  Hashtable<String, Vector<FaceDefinition>> faces;

  public static void main(String args[])
    {
    File f = new File("/home/researcher/ecj-training/faces/mit+cmu/truth.txt");
    if (!f.exists()) System.err.println("File does not exist: " + f.getAbsolutePath());
    else
      {
      new GroundTruthReader(f);
      }
    }

  public GroundTruthReader(File f)
    {
    faces = read(f);
    }

  /**
   * Returns the table of all images with their faces
   */
  public Hashtable<String, Vector<FaceDefinition>> getFaces()
    {

    return faces;
    }

  /**
   * Returns the list of faces on a single image
   */
  public Vector<FaceDefinition> getFaces(String imageName)
    {
    // Returns null for an image with no listed faces, and when the file could not be read.
    return faces == null ? null : faces.get(imageName);
    }

  private Hashtable<String, Vector<FaceDefinition>> read(File f)
    {
    Hashtable<String, Vector<FaceDefinition>> hashtable = new Hashtable<String, Vector<FaceDefinition>>(130);

    // The reader is closed however reading ends.
    try (BufferedReader in = new BufferedReader(
          new FileReader(f)))
      {

      // A reader with nothing ready at open, such as an empty file, counts as a failure, so the
      // whole table is null.
      if (!in.ready()) throw new IOException();

      String line;

      while ((line = in.readLine()) != null)
        {

        // Only a '#' in the very first column marks a comment; an indented '#' line is tokenised
        // like data.
        if (line.trim().length() != 0 && !line.startsWith("#"))
          {

          StringTokenizer tokeniser = new StringTokenizer(line);

          // Lines without exactly 13 tokens are reported and skipped; reading carries on.
          if (tokeniser.countTokens() == 13)
            {

            String filename = tokeniser.nextToken();
            // One non-numeric coordinate throws, which discards every face read so far and makes
            // read return null.
            int leftEyeX = parseCoordinate(tokeniser.nextToken());
            int leftEyeY = parseCoordinate(tokeniser.nextToken());
            int rightEyeX = parseCoordinate(tokeniser.nextToken());
            int rightEyeY = parseCoordinate(tokeniser.nextToken());
            int noseX = parseCoordinate(tokeniser.nextToken());
            int noseY = parseCoordinate(tokeniser.nextToken());
            int leftCornerMouthX = parseCoordinate(tokeniser.nextToken());
            int leftCornerMouthY = parseCoordinate(tokeniser.nextToken());
            int centerMouthX = parseCoordinate(tokeniser.nextToken());
            int centerMouthY = parseCoordinate(tokeniser.nextToken());
            int rightCornerMouthX = parseCoordinate(tokeniser.nextToken());
            int rightCornerMouthY = parseCoordinate(tokeniser.nextToken());

            FaceDefinition face = new FaceDefinition(filename,
                new Pixel(leftEyeX, leftEyeY),
                new Pixel(rightEyeX, rightEyeY),
                new Pixel(noseX, noseY),
                new Pixel(leftCornerMouthX, leftCornerMouthY),
                new Pixel(centerMouthX, centerMouthY),
                new Pixel(rightCornerMouthX, rightCornerMouthY)
            );

            // check if the image already has a list of faces
            Vector<FaceDefinition> facesOnImage = hashtable.get(filename);

            // A filename on several lines collects all of its faces in one list.
            if (facesOnImage == null)
              {
              facesOnImage = new Vector<FaceDefinition>(10);
              hashtable.put(filename, facesOnImage);
              }

            facesOnImage.add(face);

            }
          else
            {
            System.err.println("Wrong number of tokens on line: " + line);
            }
          }
        }

      return hashtable;

      }
    catch (IOException e)
      {
      System.out.println(e);
      }

    return null;
    }

  private static int parseCoordinate(String s) throws IOException
    {
    try
      {
      // Decimals are truncated toward zero, e.g. "12.7" gives 12 and "-3.9" gives -3.
      return (int) Double.parseDouble(s);
      }
    catch (NumberFormatException e)
      {
      throw new IOException("'" + s + "' is not a number");
      }
    }
  }
