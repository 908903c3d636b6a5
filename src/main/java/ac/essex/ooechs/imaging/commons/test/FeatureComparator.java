package ac.essex.ooechs.imaging.commons.test;

import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.Resizer;
import ac.essex.ooechs.imaging.commons.fast.FastStatistics;

import java.io.File;

/**
 * Takes an image and splits it in two, then gather features from both halfs
 * at a range of resized sizes and prints the differences.
 *
 */
public class FeatureComparator {

  public static void main(String[] args) throws Exception {
    new FeatureComparator( new PixelLoader("/home/user/Desktop/test.jpg") );
  }

  public FeatureComparator(PixelLoader image) throws Exception {
    System.out.println( "Pixels, Sum, Mean, Std Dev" );
    // Target sizes run 150, 140 down to 30; 20 is excluded, so 14 sizes are compared.
    for( int i=150; i>20; i = i - 10 ) {
      // Each size writes its own temp file, so later sizes never read an earlier resize as input.
      File temp = new File( "/tmp/tmp" + i + ".bmp" );
      // Every size is resized from the original file, not from the previous smaller copy.
      Resizer.resize( image.getFile(), temp, i );
      this.process( new PixelLoader(temp) );
    }
  }

  public void process( PixelLoader image ) {
    int pixels = image.getWidth() * image.getHeight();

    //Gather statistics
    FastStatistics
      stats1 = new FastStatistics(), stats2 = new FastStatistics();

    //Left half into stats1, right half into stats2
    for( int y=0; y<image.getHeight(); y++ ) {
      // With an odd width the extra middle column goes to the right half, e.g. width 101 gives 50
      // left and 51 right.
      int middle = image.getWidth() / 2;
      for( int x=0; x<middle; x++ ) stats1.addData( image.getGreyValue(x,y) );
      for( int x=middle; x<image.getWidth(); x++ ) stats2.addData( image.getGreyValue(x,y) );
    }

    //Compare statistics
    double sumD = stats1.getTotal() - stats2.getTotal();
    // Each value is left half minus right half, so a negative value means the right half is
    // larger.
    double meanD = stats1.getMean() - stats2.getMean();
    double standardDeviation = stats1.getStandardDeviation() - stats2.getStandardDeviation();

    System.out.print( pixels + ", " );
    System.out.print( sumD + ", " );
    System.out.print( meanD + ", " );
    System.out.print( standardDeviation + ", " );
    System.out.println();
  }

}
