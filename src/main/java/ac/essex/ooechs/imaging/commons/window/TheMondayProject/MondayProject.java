/*
 * Loads a feature vector for every image in three labelled directories, then learns per-feature
 * trends from the TRUE windows. It keeps only the trends that match most TRUE windows and few
 * FALSE ones. Each window is then ranked by how many kept trends it matches, and the images are
 * stacked into one picture after sorting. The data list, the trends list and maxX are shared
 * state. load must run before findTrends, which reads maxX. evaluateData must run before
 * createImage so that ranks are set before the sort.
 */
package ac.essex.ooechs.imaging.commons.window.TheMondayProject;

import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.fast.FastStatistics;
import ac.essex.ooechs.imaging.commons.window.TheMondayProject.trends.ChangeTrend;
import ac.essex.ooechs.imaging.commons.window.TheMondayProject.trends.RangeTrend;
import ac.essex.ooechs.imaging.commons.window.TheMondayProject.trends.StableTrend;
import ac.essex.ooechs.imaging.commons.window.TheMondayProject.trends.Trend;
import ac.essex.ooechs.imaging.commons.window.data.Window;
import ac.essex.ooechs.imaging.commons.window.util.WindowFeatures;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.Vector;

public class MondayProject {
	
	/**
	 * Class labels stored on each WindowData; only TRUE and FALSE take part in learning and
	 * accepting trends.
	 */
	public static final int TRUE = 1;
	public static final int FALSE = 2;
	public static final int UNUSUAL = 3;

	
	/**
	 * Data
	 */
	Vector<WindowData> data;
	
	Vector<Trend> trends = new Vector<Trend>();
	
	/**
	 * Feature count of the last image loaded, overwritten per file; findTrends uses it as the
	 * range of start indices.
	 */
	protected int maxX;

	public static void main(String[] args) throws Exception {
		MondayProject m = new MondayProject();
		
		
		m.load("/home/someuser/Desktop/pipes/Foreground/", TRUE);
		m.load("/home/someuser/Desktop/pipes/Background/", FALSE);
		m.load("/home/someuser/Desktop/pipes/Unusual/", UNUSUAL);
		
		
		m.print(10, TRUE);
		m.print(10, FALSE);
		m.print(10, UNUSUAL);
		
		m.findTrends();
		m.evaluateTrends();
		
		
		System.out.println("-------");
		System.out.println("True Data: ");
		m.evaluateData(TRUE);
		System.out.println("-------");
		System.out.println("False Data: ");
		m.evaluateData(FALSE);
		System.out.println("-------");
		System.out.println("Unusual Data: ");
		m.evaluateData(UNUSUAL);
		
		
		PixelLoader image = m.createImage(50);
		image.saveAs("/home/someuser/Desktop/pipes/ranked.png");
	}
	

	public MondayProject() {
		data = new Vector<WindowData>();
	}
	
	public Vector<WindowData> getData(int classID) {
		Vector<WindowData> dataWithClassID = new Vector<WindowData>();
		for (int i = 0; i < data.size(); ++i) {
			WindowData windowData = data.elementAt(i);
			if (windowData.classID == classID) {
				dataWithClassID.add(windowData);
			}
		}
		return dataWithClassID;
	}
	
	public void print(int numToPrint, int classID) {
		Vector<WindowData> dataWithClassID = getData(classID);
		for (int i = 0; i < numToPrint; ++i) {
			// Samples with replacement, so the same window may print twice; an empty class makes
			// elementAt(0) throw.
			dataWithClassID.elementAt((int) (dataWithClassID.size() * Math.random())).print();
		}
	}
	
	public void load(String directoryPath, int classID) {
		File directory = new File(directoryPath);
		// A missing path or a plain file adds nothing and raises no error.
		if (directory.exists() && directory.isDirectory()) {
			File[] files = directory.listFiles();
			for (int i = 0; i < files.length; ++i) {
				File imageFile = files[i];
				
				try {
					PixelLoader image = new PixelLoader(imageFile);
					// The window spans the whole image from the origin, so features describe the
					// entire file.
					Window window = new Window(image.getWidth(), image.getHeight(), 0, 0, null);
					double values[] = WindowFeatures.getFeaturesForMonday(image, window);
					
					data.add(new WindowData(imageFile.getAbsolutePath(), values, classID));
					
					maxX = values.length;
				} catch (Exception err) {
					// Files that cannot be loaded are skipped
				}

			}
		}	
	}
	
	
	public void findTrends() {
		for (int x = 0; x < maxX; ++x) {
			// S is the span from feature x to feature x+S, from 0 to 4; with S = 0 every change is
			// 0 and no values are collected.
			for (int S = 0; S < 5; ++S) {
				// When x+S passes the end of a feature vector the exception abandons only this (x,
				// S) pair; larger S values fail the same way, each caught separately.
				try {
					FastStatistics changes;
										
					FastStatistics values = new FastStatistics();
					changes = new FastStatistics();
					for (int i = 0; i < data.size(); ++i) {
						WindowData w = data.elementAt(i);
						// Trends are learned only from class TRUE.
						if (w.classID == TRUE) {
							double[] features = w.data;
							for (int s = 0; s < S; ++s) {
								values.addData((float) features[x + s]);
							}
							double value1 = features[x];
							double value2 = features[x + S];
							
							// Relative change from feature x to feature x+S: values 2 then 3 give
							// 0.5; a zero first value gives an infinite or NaN change.
							double change = (value2 / value1) - 1;
							changes.addData((float) change);
							
						}
					}
					
					// Is this a good range-only trend?
					RangeTrend rangeTrend = new RangeTrend(x, S, values.getMin(), values.getMax());
					addTrend(rangeTrend);
					
					
					double changesStdDev = changes.getStandardDeviation();
					double changesMean = changes.getMean();
					double lowestScore = Double.MAX_VALUE;
					
					ChangeTrend bestChangeTrend = null;
					// Tries tolerances from 0 up to just under two standard deviations in steps of
					// a tenth, about 20 candidates; a deviation of 0 runs no iteration and leaves
					// the best trend null.
					for (double tolerance=0; tolerance < changesStdDev * 2; tolerance+=changesStdDev / 10) {
						ChangeTrend changeTrend = new ChangeTrend(x, S, changesMean, tolerance);
						double score = getScore(changeTrend);
						if (score < lowestScore) {
							lowestScore = score;
							bestChangeTrend = changeTrend;
						}
					}
					
					// Change trends are kept only when their minChange is at least 0.05 in
					// magnitude, and addTrend may still reject them.
					if (bestChangeTrend != null && Math.abs(bestChangeTrend.minChange) >= 0.05)
						addTrend(bestChangeTrend);
					
					
					StableTrend bestStableTrend = null;
					// lowestScore carries over from the change search, so a stable trend is chosen
					// only if it scores better than the best change trend.
					for (double tolerance=0; tolerance < changesStdDev * 2; tolerance+=changesStdDev / 10) {
						StableTrend stableTrend = new StableTrend(x, S, changesMean, tolerance);
						double score = getScore(stableTrend);
						if (score < lowestScore) {
							lowestScore = score;
							bestStableTrend = stableTrend;
						}
					}
					
					if (bestStableTrend != null)
						addTrend(bestStableTrend);
										
				} catch (ArrayIndexOutOfBoundsException e) {}

			}

		}
	}
	
	public void addTrend(Trend t) {
		double trueScore = getMatchProbability(t, TRUE);
		double falseScore = getMatchProbability(t, FALSE);
		
		// Accepts a trend only if it matches over 80% of TRUE windows and under 20% of FALSE
		// windows.
		if (trueScore > 0.8 && falseScore < 0.2) {
			trends.add(t);
		}
	}
	
	public double getScore(Trend t) {
		// Lower scores are better: few missed true matches and few false matches
		double trueScore = getMatchProbability(t, TRUE);
		double falseScore = getMatchProbability(t, FALSE);
		
		// Example: matching 90% of TRUE and 10% of FALSE gives (1 - 0.9) + 0.1 = 0.2; a perfect
		// trend scores 0.
		return (1 - trueScore) + falseScore;
	}
	
	/**
	 * Evaluates all trends on all data
	 *
	 */
	public void evaluateTrends() {
		for (int i = 0; i < trends.size(); ++i) {
			Trend trend = trends.elementAt(i);
			double trueMatchProbability = getMatchProbability(trend, TRUE);
			double falseMatchProbability = getMatchProbability(trend, FALSE);
			
			// Only the TRUE probability is stored on the trend; the FALSE one is just printed.
			trend.trueMatchProbability = trueMatchProbability;
			
			System.out.println(i + ": " + trueMatchProbability + ", " + falseMatchProbability);
			
		}
	
	}
	
	/**
	 * 1 = true, 2 = false, 3 = unusual
	 * @param classID
	 */
	public void evaluateData(int classID) {
		FastStatistics stats = new FastStatistics();
		for (int i = 0; i < data.size(); ++i) {
			WindowData w = data.elementAt(i);
			if (w.classID == classID) {
				double[] features = w.data;
				
				double matchCount = 0;
				double failureCount = 0;
				
				for (int j = 0; j < trends.size(); ++j) {
					Trend trend = trends.elementAt(j);
					if (trend.matches(features)) {
						matchCount++;
					} else {
						failureCount += trend.trueMatchProbability;
					}
				}
				stats.addData((float) matchCount);
				
				// The rank is the count of kept trends this window matches, ignoring tolerance or
				// weight.
				w.rank = matchCount;
			}
		}
		
		System.out.println("Total trends: " + trends.size());
		System.out.println("Mean matches: " + stats.getMean());
		System.out.println("Std Deviation: " + stats.getStandardDeviation());
		System.out.println("Min: " + stats.getMin());
		System.out.println("Max: " + stats.getMax());
	}
	
	public PixelLoader createImage(int maxWidth) throws Exception {
		// Canvas height assumes 5 pixels per window, while y below advances by each image's actual
		// height.
		int height = 5;

		int totalHeight = height * data.size();
		
		System.out.println("Creating Image: " + maxWidth + "x" + totalHeight);
		
		BufferedImage img = new BufferedImage(maxWidth, totalHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics g = img.getGraphics();
		
		int y = 0;
		
		// Sorts by WindowData's natural ordering; windows never passed through evaluateData keep
		// their default rank.
		Collections.sort(data);
		
		for (int i = 0; i < data.size(); ++i) {
			WindowData windowData = data.elementAt(i);
			
			// Reloads each image from its stored path, so files moved since load make this method
			// throw.
			PixelLoader image = new PixelLoader(windowData.file);
			g.drawImage(image.getBufferedImage(), 0, y, null);
			
			y += image.getHeight();
		}
		
		return new PixelLoader(img);
	}
	
	
	public double getMatchProbability(Trend trend, int classID) {
		int matches = 0;
		int total = 0;
		for (int i = 0; i < data.size(); ++i) {
			WindowData w = data.elementAt(i);
			if (w.classID == classID) {
				double[] features = w.data;
				if (trend.matches(features)) {
					matches++;
				}
				total++;
			}
		}
		
		// With no windows of the class, 0 / 0 in double arithmetic gives NaN rather than throwing.
		return (double) matches / total;
	}

}
