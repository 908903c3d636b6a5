package ac.essex.ooechs.imaging.commons;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResizerTest {

	@TempDir
	File dir;

	/** resize(in, out, 100) of a 400x200 image writes a 100x50 JPEG of the same colour; resize(file, 200) overwrites the file in place */
	@Test
	void resizeWritesScaledJpeg() throws Exception {
		BufferedImage img = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 400; x++) for (int y = 0; y < 200; y++) img.setRGB(x, y, 0x806040);
		File in = new File(dir, "in.png");
		ImageIO.write(img, "png", in);
		File out = new File(dir, "out.jpg");

		// A 400x200 image sized to 100 keeps its 2:1 ratio and becomes 100x50.
		Resizer.resize(in, out, 100);
		BufferedImage small = assertJpeg(out, 100, 50);
		// A tolerance of 4 allows for JPEG rounding of the flat colour.
		assertEquals(0x80, small.getRGB(50, 25) >> 16 & 0xFF, 4);
		assertEquals(0x40, small.getRGB(50, 25) & 0xFF, 4);

		// Overwrites in.png in place, and the bytes must then be JPEG despite the .png name.
		Resizer.resize(in, 200);
		assertJpeg(in, 200, 100);
	}

	/** resize closes the file it writes: no descriptor of the process still points at it */
	@Test
	void resizeClosesItsOutput() throws Exception {
		File in = new File(dir, "in.png"), out = new File(dir, "out.jpg");
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", in);
		Resizer.resize(in, out, 20);
		// Reads the process's open descriptors through /proc/self/fd, so this check needs a /proc
		// filesystem.
		for (File fd : new File("/proc/self/fd").listFiles())
			assertNotEquals(out.getCanonicalPath(), fd.getCanonicalPath());
	}

	private static BufferedImage assertJpeg(File f, int width, int height) throws Exception {
		byte[] bytes = Files.readAllBytes(f.toPath());
		// Every JPEG file starts with the bytes FF D8, so this tells JPEG apart from any other
		// format ImageIO could read.
		assertEquals((byte) 0xFF, bytes[0]);
		assertEquals((byte) 0xD8, bytes[1]);
		BufferedImage img = ImageIO.read(f);
		assertEquals(width, img.getWidth());
		assertEquals(height, img.getHeight());
		return img;
	}

	/** copyDirectoryTo copies a tree into a new folder, copy replaces a file's content, and a missing source throws its message */
	@Test
	void copiesTreeAndRejectsMissingSource() throws Exception {
		File from = new File(dir, "from");
		new File(from, "sub").mkdirs();
		Files.writeString(new File(from, "a.txt").toPath(), "alpha");
		Files.writeString(new File(from, "sub/b.txt").toPath(), "beta beta beta");
		File to = new File(dir, "to");

		Resizer.copyDirectoryTo(from.getPath(), to.getPath());
		assertEquals("alpha", Files.readString(new File(to, "a.txt").toPath()));
		assertEquals("beta beta beta", Files.readString(new File(to, "sub/b.txt").toPath()));

		Resizer.copy(new File(from, "a.txt").getPath(), new File(to, "sub/b.txt").getPath());
		assertEquals("alpha", Files.readString(new File(to, "sub/b.txt").toPath()));

		// The File overload must reject a missing source with exactly this message.
		Exception e = assertThrows(Exception.class, () -> Resizer.copyDirectoryTo(new File(dir, "none"), to));
		assertEquals("Cannot copy - the source directory does not exist", e.getMessage());
	}
}
