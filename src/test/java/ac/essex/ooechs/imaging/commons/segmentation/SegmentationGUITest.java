package ac.essex.ooechs.imaging.commons.segmentation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SegmentationGUITest {

	@TempDir
	File dir;

	SegmentationGUI gui;

	@AfterEach
	void close() throws Exception {
		if (gui != null)
			SwingUtilities.invokeAndWait(gui::dispose);
	}

	/**
	 * main's segmenter redraws the chosen image in grey as the 8x8 mean, counting off-image
	 * pixels as black; a uniform area away from the border keeps its grey.
	 */
	@Test
	void mainSegmenterRedrawsImage() throws Exception {
		BufferedImage out = segmented();
		// 16 of the 64 pixels around the corner are in the image, of grey 96
		assertEquals(0x181818, out.getRGB(0, 0) & 0xFFFFFF);
		// At (20, 20) the whole window lies in the uniform image, so the value stays 96 = 0x60.
		assertEquals(0x606060, out.getRGB(20, 20) & 0xFFFFFF);
		for (int y = 0; y < 40; y++)
			for (int x = 0; x < 40; x++)
				assertEquals(0x010101 * (out.getRGB(x, y) & 0xFF), out.getRGB(x, y) & 0xFFFFFF);
	}

	/** Runs main and loads a 40x40 image of colour (192, 96, 0), grey 96, into its frame. */
	BufferedImage segmented() throws Exception {
		BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 40; y++)
			for (int x = 0; x < 40; x++)
				img.setRGB(x, y, 0xC06000);
		File file = new File(dir, "plain.png");
		ImageIO.write(img, "png", file);
		List<Frame> before = Arrays.asList(Frame.getFrames());
		SwingUtilities.invokeAndWait(() -> SegmentationGUI.main(null));
		// main's frame is the SegmentationGUI that was not open before.
		gui = (SegmentationGUI) Arrays.stream(Frame.getFrames())
				.filter(f -> f instanceof SegmentationGUI && !before.contains(f)).findFirst().get();
		SwingUtilities.invokeAndWait(() -> gui.loadImage(file));
		// This is the panel's image, which the segmenter overwrites in place.
		BufferedImage out = gui.p.getImage();
		// the last pixel is written last
		CanvasPanel.waitFor(() -> out.getRGB(39, 39) != 0xFFC06000);
		return out;
	}
}
