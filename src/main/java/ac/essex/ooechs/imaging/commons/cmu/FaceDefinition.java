package ac.essex.ooechs.imaging.commons.cmu;

import ac.essex.ooechs.imaging.commons.Pixel;
import ac.essex.ooechs.imaging.commons.apps.training.strategies.FaceCroppingStrategy;
import ac.essex.ooechs.imaging.commons.util.Region;

import java.util.Vector;

/**
 * Stores data about one face in an image.
 *
 *  - results stored in memory as coordinates (not Regions)
 */
public class FaceDefinition
  {

  protected String filename;

  protected Pixel
      leftEye,
      rightEye,
      nose,
      leftCornerMouth,
      centerMouth,
      rightCornerMouth;

  /**
   * Points are stored as given, with no null check.
   */
  public FaceDefinition(String filename, Pixel leftEye, Pixel rightEye, Pixel nose, Pixel leftCornerMouth, Pixel centerMouth, Pixel rightCornerMouth)
    {
    this.filename = filename;
    this.leftEye = leftEye;
    this.rightEye = rightEye;
    this.nose = nose;
    this.leftCornerMouth = leftCornerMouth;
    this.centerMouth = centerMouth;
    this.rightCornerMouth = rightCornerMouth;
    }

  // getters

  public String getFilename()
    {
    return filename;
    }

  public Pixel getLeftEye()
    {
    return leftEye;
    }

  public Pixel getRightEye()
    {
    return rightEye;
    }

  public Pixel getNose()
    {
    return nose;
    }

  public Pixel getLeftCornerMouth()
    {
    return leftCornerMouth;
    }

  public Pixel getCenterMouth()
    {
    return centerMouth;
    }

  public Pixel getRightCornerMouth()
    {
    return rightCornerMouth;
    }

  /**
   * Estimates the crop region of the face from the positions of the two eyes.
   */
  public Region getRegion()
    {

    // build list of nodes
    Vector<Pixel> nodes = new Vector<Pixel>(2);
    // Only the eyes feed the crop region, left eye first; the nose and mouth points play no part.
    nodes.add(leftEye);
    nodes.add(rightEye);

    // get appropriate face cropping strategy
    FaceCroppingStrategy strategy = new FaceCroppingStrategy();

    return strategy.getCropRegion(nodes);
    }
  }
