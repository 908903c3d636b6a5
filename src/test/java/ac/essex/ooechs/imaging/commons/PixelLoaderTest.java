package ac.essex.ooechs.imaging.commons;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PixelLoaderTest {

	@TempDir
	File dir;

	/** get3x3Variance leaves out neighbours outside the image: population variance of the 4 (corner) or 6 (edge) pixels there are */
	@Test
	void varianceAtBorderLeavesOutsideNeighboursOut() {
		BufferedImage img = new BufferedImage(3, 3, BufferedImage.TYPE_INT_RGB);
		int[] grey = { 0, 100, 100, 100, 200, 100, 100, 100, 100 };
		// Multiplying by 0x010101 puts the same grey value in red, green and blue.
		for (int i = 0; i < 9; i++) img.setRGB(i % 3, i / 3, grey[i] * 0x010101);
		PixelLoader loader = new PixelLoader(img);
		// Corner (0,0) sees 0, 100, 100 and 200: mean 100, squared deviations 10000 + 0 + 0 +
		// 10000, divided by 4 gives 5000.
		assertEquals(5000f, loader.get3x3Variance(0, 0), 0.01);
		// Top edge (1,0) sees six pixels with mean 100 and squared deviations summing to 20000,
		// divided by 6.
		assertEquals(20000f / 6, loader.get3x3Variance(1, 0), 0.01);
		// The centre sees all nine pixels: the same 20000 divided by 9.
		assertEquals(20000f / 9, loader.get3x3Variance(1, 1), 0.01);
	}

	/** saveAs writes an image with alpha to .bmp as a readable file, and a format ImageIO declines throws */
	@Test
	void saveAsBmpDropsAlphaAndUnknownFormatThrows() throws Exception {
		BufferedImage img = new BufferedImage(6, 4, BufferedImage.TYPE_INT_ARGB);
		// 0xFF0000FF is opaque pure blue, so the alpha must be dropped for the BMP to be written.
		for (int x = 0; x < 6; x++) for (int y = 0; y < 4; y++) img.setRGB(x, y, 0xFF0000FF);
		File bmp = new File(dir, "crop.bmp");
		new PixelLoader(img).saveAs(bmp);
		PixelLoader back = new PixelLoader(bmp);
		assertTrue(back.loadedOK);
		assertEquals(6, back.getWidth());
		assertEquals(255, back.getBlue(3, 2));
		assertEquals(0, back.getRed(3, 2));
		// The output format comes from the extension, and "xyz" names no format ImageIO can write.
		assertThrows(Exception.class, () -> new PixelLoader(img).saveAs(new File(dir, "crop.xyz").getPath()));
	}

	/** Grey files: an 8-bit grey PNG reads back its stored values, and a 16-bit one saves as .bmp */
	@Test
	void greyFilesReadStoredValuesAndSaveAsBmp() throws Exception {
		BufferedImage img = new BufferedImage(4, 1, BufferedImage.TYPE_BYTE_GRAY);
		img.getRaster().setPixels(0, 0, 4, 1, new int[] { 10, 64, 128, 200 });
		File png = new File(dir, "grey.png");
		ImageIO.write(img, "png", png);
		PixelLoader back = new PixelLoader(png);
		assertArrayEquals(new int[] { 10, 64, 128, 200 },
				new int[] { back.getGreyValue(0, 0), back.getGreyValue(1, 0), back.getGreyValue(2, 0), back.getGreyValue(3, 0) });
		// A 16-bit grey source, which must still be converted into something BMP can hold.
		ImageIO.write(new BufferedImage(4, 1, BufferedImage.TYPE_USHORT_GRAY), "png", png);
		new PixelLoader(png).saveAs(new File(dir, "crop.bmp"));
		assertTrue(new PixelLoader(new File(dir, "crop.bmp")).loadedOK);
	}

	/** A file that is no image leaves loadedOK false (the downloaders delete it); a missing file throws */
	@Test
	void nonImageFileLeavesLoadedOKFalseAndMissingFileThrows() throws Exception {
		File text = new File(dir, "frame.jpg");
		Files.writeString(text.toPath(), "<html>not found</html>");
		assertFalse(new PixelLoader(text).loadedOK);
		// A missing file throws instead of just leaving loadedOK false.
		assertThrows(Exception.class, () -> new PixelLoader(new File(dir, "none.jpg")));
	}

	/** getSubImage (CROP, Generate Images) copies the region: same pixels, and drawing on the copy leaves the original alone */
	@Test
	void subImageCopiesRegion() {
		BufferedImage img = new BufferedImage(10, 8, BufferedImage.TYPE_INT_RGB);
		// Red is x * 20, so image pixel (3,2) has red 60.
		for (int x = 0; x < 10; x++) for (int y = 0; y < 8; y++) img.setRGB(x, y, (x * 20 << 16) | (y * 30 << 8));
		PixelLoader loader = new PixelLoader(img);
		PixelLoader sub = loader.getSubImage(new ImageWindow(3, 2, 4, 5));
		assertEquals(4, sub.getWidth());
		assertEquals(5, sub.getHeight());
		for (int x = 0; x < 4; x++) for (int y = 0; y < 5; y++)
			assertEquals(img.getRGB(3 + x, 2 + y), sub.getBufferedImage().getRGB(x, y));
		sub.setRGB(0, 0, 0xFFFFFF);
		// The sub-image's (0,0) is the original's (3,2); red still 60 shows that the white pixel
		// went only to the copy.
		assertEquals(60, loader.getRed(3, 2));
	}
}
