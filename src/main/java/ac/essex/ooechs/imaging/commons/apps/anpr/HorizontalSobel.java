/*
 * Computes a signed edge response for each pixel from the grey values of a PixelLoader image and
 * returns it as a [width][height] array, which ANPRTest thresholds. Pixels within six of any
 * border are not computed and stay 0.0.
 */
package ac.essex.ooechs.imaging.commons.apps.anpr;

import ac.essex.ooechs.imaging.commons.PixelLoader;

public class HorizontalSobel {

    public static double[][] Sobel(PixelLoader image) {

        int gaussianSize = 3;
        int[][] matrix = new int[gaussianSize][gaussianSize];
        matrix[0][0] = 2; matrix[0][1] = 5; matrix[0][2] = 2;
        matrix[1][0] = 5;  matrix[1][1] = 10;  matrix[1][2] = 5;
        matrix[2][0] = 2; matrix[2][1] = 5; matrix[2][2] = 2;

        int maskTotal = 0;
        for(int x=0;x<gaussianSize;x++)
            for(int y=0;y<gaussianSize;y++)
                maskTotal += matrix[x][y];

        int sobelSize = 3;

        int[][] sobelGx = new int[sobelSize][sobelSize];
        int[][] sobelGy = new int[sobelSize][sobelSize];

        sobelGx[0][0] = -1; sobelGx[0][1] =  0; sobelGx[0][2] = 1;
        sobelGx[1][0] = -2; sobelGx[1][1] =  0; sobelGx[1][2] = 2;
        sobelGx[2][0] = -1; sobelGx[2][1] =  0; sobelGx[2][2] = 1;

        sobelGy[0][0] =  1; sobelGy[0][1] =  2; sobelGy[0][2] =  1;
        sobelGy[1][0] =  0; sobelGy[1][1] =  0; sobelGy[1][2] =  0;
        sobelGy[2][0] = -1; sobelGy[2][1] = -2; sobelGy[2][2] = -1;

        double[][] sobelled = new double[image.getWidth()][image.getHeight()];

        // The margin is gaussianSize+sobelSize = 6 on each side; with width 20, x runs 6..13, and
        // an image 12 or fewer pixels wide or high yields all zeros.
        for(int y = gaussianSize+sobelSize; y < image.getHeight()-(gaussianSize+sobelSize); y++) {
            for(int x = gaussianSize+sobelSize; x < image.getWidth()-(gaussianSize+sobelSize); x++) {

                double gX = 0;
                double gY = 0;

                // only the vertical gradient is accumulated
                for(int mx=0;mx<gaussianSize;mx++)
                    for(int my=0;my<gaussianSize;my++)
                        gY += image.getGreyValue(x - mx, y - my) * sobelGy[mx][my];

                // The window is the 3×3 ending at (x, y), not centred on it: sobelGy[mx] weights
                // column x-mx, so the value is column x minus column x-2, with rows weighted
                // 1,2,1. Grey 0 at x-2 and 100 at x gives 400, the reverse gives -400, and a flat
                // area gives 0.
                sobelled[x][y] = gY;
                int edgeStrength = (int)(Math.abs(gX)+Math.abs(gY));

                if(edgeStrength > 0) {
                    if(gX == 0) gX = 0.00001;
                    double theta = Math.atan(gY/gX)/0.0174532925;
                }
            }
        }


        return sobelled;
        
    }


}
