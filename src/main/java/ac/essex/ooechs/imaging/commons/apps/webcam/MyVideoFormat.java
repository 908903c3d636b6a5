/*
 * Wraps a JMF VideoFormat so that its text form shows the encoding and the frame width and height.
 */
package ac.essex.ooechs.imaging.commons.apps.webcam;

import java.awt.Dimension;

import javax.media.format.VideoFormat;

class MyVideoFormat
  {

  public VideoFormat format;

  public MyVideoFormat(VideoFormat format)
    {
    this.format = format;
    }

  public String toString()
    {
    Dimension dim = format.getSize();
    // A 320 by 240 format gives its encoding followed by " [ 320 x 240 ]".
    return format.getEncoding() + " [ " + dim.width + " x " + dim.height + " ]";
    }

  }
