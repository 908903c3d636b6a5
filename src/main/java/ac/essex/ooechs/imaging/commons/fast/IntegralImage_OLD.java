/*
 * Builds a summed-area table of grey values at construction, so getSum returns any rectangle's
 * total from four lookups; check compares that against a direct pixel-by-pixel sum.
 */
package ac.essex.ooechs.imaging.commons.fast;

import ac.essex.ooechs.imaging.commons.PixelLoader;

import java.io.File;

public class IntegralImage_OLD {

	protected PixelLoader image;
	protected int[][] integralImage;
	
	public static void main(String[] args) throws Exception{
		IntegralImage_OLD ii = new IntegralImage_OLD(new PixelLoader(new File("C:\\faces\\seed\\false.jpg")));
		ii.check(10, 10, 10, 10);
	}
	
	public IntegralImage_OLD(File image) throws Exception{
		this(new PixelLoader(image));
	}
	
	public IntegralImage_OLD(PixelLoader image){
		this.image = image;
		
		createIntegralImage();
	}
	
	public PixelLoader getPixelLoader(){
		return image;
	}

	protected boolean check(int x, int y, int width, int height){
		int sum = 0;
		
		for (int dy=0; dy<height; dy++){
			for (int dx=0; dx<width; dx++){
				sum += image.getGreyValue(x+dx, y+dy);
			}
		}
		
		// The far corner is exclusive, e.g. width 10 from x=10 reads column 20, which covers
		// pixels 10 to 19.
		if(getSum(x, y, x+width, y+height)==sum){
			System.out.println("Check passed. Both equal="+sum);
			return true;
		}else{
			System.out.println("Check FAILED");
			return false;
		}
	}
	
	
	private void createIntegralImage(){		
		int baseResolutionX = 1;
		int baseResolutionY = 1;
		// The extra zero row and column let cell [i][j] hold the sum of pixels with x below i and
		// y below j.
		integralImage = new int[image.getWidth() / baseResolutionX + 1][image.getHeight() / baseResolutionY + 1];
		
		int arrX = 1;
		for(int x=0; x < image.getWidth(); x++){
			// Running column sum; adding the previous column's cell at this height gives the total
			// from the origin.
			int columnTotal = 0;
			int arrY = 1;
			for(int y=0; y < image.getHeight(); y++){
				
				for (int dx=0; dx<baseResolutionX; dx++){
					for (int dy=0; dy<baseResolutionY; dy++){
						columnTotal += image.getGreyValue(x+dx, y+dy);
					}
				}
				integralImage[arrX][arrY] = (arrX == 0 ? 0 : integralImage[arrX - 1][arrY]) + columnTotal;
				arrY++;
			}
			arrX++;
		}
	}
	
	public int getSum(int x1, int y1, int x2, int y2){
		// (x1,y1)
		// (x1,y2)
		// (x2,y1)
		// (x2,y2)
		
		int rect1 = integralImage[x1][y1];
		int rect2 = integralImage[x2][y1];
		int rect3 = integralImage[x1][y2];
		int rect4 = integralImage[x2][y2];
		// The strips above and left both include the top-left block, so it is added back once.
		return rect4 - rect2 - rect3 + rect1;
	}
}
