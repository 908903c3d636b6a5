package ac.essex.ooechs.imaging.commons.cmu;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ac.essex.ooechs.imaging.commons.util.Region;

class GroundTruthReaderTest {

	/** Faces are collected per image name, comments and lines with the wrong token count are skipped, and getRegion frames the eyes */
	@Test
	void readsFacesPerImageAndSkipsMalformedLines(@TempDir File dir) throws Exception {
		File truth = new File(dir, "truth.txt");
		Files.writeString(truth.toPath(), String.join("\n",
				"# filename leye reye nose lmouth cmouth rmouth",
				"a.gif 100 50 150 50 125 70 110 90 125 92 140 90",
				"",
				"b.gif 10 10 20 10 15 15 12 18 15 19 18 18",
				"c.gif 1 2 3 4 5 6 7 8 9 10 11",
				"a.gif 300.7 40 340 44 320 60 305 80 320 82 335 80",
				"d.gif 1 2 3 4 5 6 7 8 9 10 11 12 13 14") + "\n");
		GroundTruthReader reader = new GroundTruthReader(truth);

		// Only a.gif and b.gif are kept. c.gif has 11 numbers and d.gif has 14, so both are
		// dropped, and the blank line is skipped.
		assertEquals(2, reader.getFaces().size());
		assertEquals(2, reader.getFaces("a.gif").size());
		assertEquals(1, reader.getFaces("b.gif").size());
		assertNull(reader.getFaces("c.gif"));
		assertNull(reader.getFaces("d.gif"));
		// 300.7 is truncated to 300, not rounded.
		assertEquals(300, reader.getFaces("a.gif").get(1).getLeftEye().x);

		// eyes 50 apart: 120 x 150, centred on the eyes, with them 40% down
		Region r = reader.getFaces("a.gif").get(0).getRegion();
		// Width is 2.4 × 50 = 120 around eye centre 125, and height is 3 × 50 = 150 from y 50 −
		// 60. y1 is −10, so the region is not clipped to the image.
		assertArrayEquals(new int[] { 65, -10, 185, 140 }, new int[] { r.x1, r.y1, r.x2, r.y2 });
	}
}
