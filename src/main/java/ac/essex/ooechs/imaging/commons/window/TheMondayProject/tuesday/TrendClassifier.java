/*
 * Scores windows from three labelled sets against five rules over peaks and troughs, printing for
 * each set the fraction of windows at each score. main loads the sets, then the constructor runs
 * test on the TRUE, FALSE and UNUSUAL sets in that order.
 */
package ac.essex.ooechs.imaging.commons.window.TheMondayProject.tuesday;

import ac.essex.ooechs.imaging.commons.fast.FastStatistics;
import ac.essex.ooechs.imaging.commons.signal.SignalFeature;
import ac.essex.ooechs.imaging.commons.signal.SignalProcessor;
import ac.essex.ooechs.imaging.commons.window.TheMondayProject.MondayProject;
import ac.essex.ooechs.imaging.commons.window.TheMondayProject.WindowData;

import java.util.Vector;

public class TrendClassifier {

  public static void main(String args[]) throws Exception {

    // All three loads must finish before construction, since the constructor reads the data
    // straight away.
    MondayProject m = new MondayProject();
    m.load("/home/user/Desktop/pipes/Foreground/", MondayProject.TRUE);
    m.load("/home/user/Desktop/pipes/Background/", MondayProject.FALSE);
    m.load("/home/user/Desktop/pipes/Unusual/", MondayProject.UNUSUAL);

    new TrendClassifier(m);
  }

  public TrendClassifier(MondayProject project) {

    Vector<WindowData> data = project.getData(MondayProject.TRUE);

    System.out.println("True data:");
    test(data);

    System.out.println("False data:");
    data = project.getData(MondayProject.FALSE);
    test(data);

    System.out.println("Unusual data:");
    data = project.getData(MondayProject.UNUSUAL);
    test(data);
  }

  public void test(Vector<WindowData> data) {

    // one bucket per possible score, 0 to 5
    int histogram[] = new int[6];
    int total = 0;

    FastStatistics stats = new FastStatistics();

    for(int i=0 ; i<data.size() ; i++) {

      WindowData windowData = data.elementAt(i);

      // A fresh processor per window wraps that window's raw data.
      SignalProcessor processor = new SignalProcessor(windowData.data);

      // The score counts how many of rule1 to rule5 hold, so it runs 0 to 5 and indexes the
      // histogram directly; rule1a is not counted.
      int individualScore = 0;
      if(rule1(processor)) individualScore ++;
      if(rule2(processor)) individualScore ++;
      if(rule3(processor)) individualScore ++;
      if(rule4(processor)) individualScore ++;
      if(rule5(processor)) individualScore ++;

      stats.addData(individualScore);
      histogram[individualScore]++;
      total++;
    }

    
    System.out.println("Histogram:");
    for(int i=0 ; i<histogram.length ; i++) {
      int count = histogram[i];
      // A fraction, not a percent: 3 of 12 windows prints 0.25; an empty set gives 0/0, which
      // prints NaN.
      double percentage = (double)count / total;
      System.out.println(i+", "+percentage);
    }

  }

  // the count of peaks over a threshold must be at least 2
  public boolean rule1(SignalProcessor processor) {
    Vector<SignalFeature> peaks = processor.getPeaks(0, 49, 200);
    return (peaks.size() >= 2);
  }

  // the count of peaks over a threshold between 15 and 35 must be exactly 2
  public boolean rule1a(SignalProcessor processor) {
    Vector<SignalFeature> peaks = processor.getPeaks(15, 35, 200);
    return (peaks.size() == 2);
  }

  /**
   * Holds when the widest peak found with the same arguments as rule1 is narrower than 5.
   */
  public boolean rule2(SignalProcessor processor) {
    Vector<SignalFeature> peaks = processor.getPeaks(0, 49, 200);

    return (SignalProcessor.getMaxWidth(peaks) < 5);
  }

  public boolean rule3(SignalProcessor processor) {
    Vector<SignalFeature> peaks = processor.getPeaks(0, 49, 200);

    // Holds when the peak heights span less than 16.
    double d = SignalProcessor.getHeightRange(peaks);

    return (d < 16);
  }

  public boolean rule4(SignalProcessor processor) {
    // Uses troughs with 100 as the last argument, holding when the widest is narrower than 10.
    Vector<SignalFeature> peaks = processor.getTroughs(0, 49, 100);
    return (SignalProcessor.getMaxWidth(peaks) < 10);
  }

  public boolean rule5(SignalProcessor processor) {
    // Holds when last arguments of 150 and 200 yield the same number of peaks.
    return processor.getPeaks(0, 49, 150).size() == processor.getPeaks(0, 49, 200).size();
  }
}
