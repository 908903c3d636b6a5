/*
 * Grey-level feature vectors for a rectangular window of an image, read pixel by pixel through
 * PixelLoader. Each method walks the window at its x and y offset, gathers values in
 * FastStatistics, and copies the results to a double array. The length of the result depends on
 * the window size and on which method is called, so classifiers that index fixed positions rely on
 * a fixed window size.
 */
package ac.essex.ooechs.imaging.commons.window.util;

import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.fast.FastStatistics;
import ac.essex.ooechs.imaging.commons.window.data.Window;

import java.util.Vector;

public class WindowFeatures {

    /**
     * One mean grey value per column, so a window of width w gives exactly w values.
     */
    public static double[] getFeatures_OLD(PixelLoader image, Window window) throws Exception {
        double[] values = new double[window.width];
        for (int wx = 0; wx < window.width; wx++) {
            int x = wx + window.x;
            FastStatistics total = new FastStatistics();
            for (int wy = 0; wy < window.height; wy++) {
                int y = wy + window.y;
                total.addData(image.getGreyValue(x,y));
            }
            values[wx] = total.getMean();
        }
        return values;
    }
    
    /**
     * Per 5-pixel column strip, a mean and a standard deviation, then the same pair for each row.
     * A 20x10 window gives 3 strips (the loop stops before width minus 5) and 10 rows, so 26
     * values.
     */
    public static double[] getFeatures(PixelLoader image, Window window) throws Exception {
    	Vector<Double> values = new Vector<Double>();
    	
    	int blockSize = 5;
    	
    	for (int wx = 0; wx < window.width-blockSize; wx+=blockSize) {
    		FastStatistics total = new FastStatistics();
    		for (int bx = 0; bx < blockSize; bx++) {
	            int x = wx + bx + window.x;
    			for (int wy = 0; wy < window.height; wy++) {
		            int y = wy + window.y;
		            
		            total.addData(image.getGreyValue(x,y));
    			}
    		}
    		values.add(total.getMean());
    		values.add(total.getStandardDeviation());
    	}
 
    	for (int wy = 0; wy < window.height; wy++) {
    		FastStatistics total = new FastStatistics();
    		// Each row's pixels are added five times over, once per pass of this loop.
    		for (int bx = 0; bx < 5; bx++) {
    			for (int wx = 0; wx < window.width; wx++) {
		            int y = wy + window.y;
		            int x = wx + window.x;
		            
		            total.addData(image.getGreyValue(x,y));
    			}
    		}
    		values.add(total.getMean());
    		values.add(total.getStandardDeviation());
    	}
    	
    	
    	// Copies the boxed Doubles into a plain array in the order they were added: strip pairs
    	// first, then row pairs.
    	double[] v = new double[values.size()];
    	for (int i = 0; i < values.size(); i++) {
			v[i] = values.elementAt(i);
		}
    	return v;
    }

    /**
     * Only column means, no standard deviations; a 20-pixel wide window gives 20 values, the same
     * count as getFeatures_OLD.
     */
    public static double[] getFeaturesForMonday(PixelLoader image, Window window) throws Exception {
    	Vector<Double> values = new Vector<Double>();
    	
    	int blockSize = 1;
    	
    	// With a block size of 1 each column is a block, so a window of width w yields w column
    	// means.
    	for (int wx = 0; wx <= window.width-blockSize; wx+=blockSize) {
    		FastStatistics total = new FastStatistics();
    		for (int bx = 0; bx < blockSize; bx++) {
	            int x = wx + window.x + bx;
    			for (int wy = 0; wy < window.height; wy++) {
		            int y = wy + window.y;
		            
		            total.addData(image.getGreyValue(x,y));
    			}
    		}
    		values.add(total.getMean());
    	}
    	
    	// Copies the column means into a plain array, left to right.
    	double[] v = new double[values.size()];
    	for (int i = 0; i < values.size(); i++) {
			v[i] = values.elementAt(i);
		}
    	return v;
    }
    
}
