package ac.essex.ooechs.imaging.commons.signal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class SignalProcessorTest {

	/**
	 * Formats each feature as start+width@height, with the height cut to an int.
	 */
	static String runs(Vector<SignalFeature> features) {
		StringBuilder s = new StringBuilder();
		for (SignalFeature f : features) s.append(f.start).append('+').append(f.width).append('@').append((int) f.height).append(' ');
		return s.toString().trim();
	}

	/** Runs are cut at from and to (kept within the signal), a run open at the end is closed there, and no run gives zero width and range */
	@Test
	void runsAtTheEdgesAndNone() {
		SignalProcessor p = new SignalProcessor(new double[] { 210, 220, 10, 230, 260, 240, 5 });
		// From 1 cuts the 210 off the first run, and to 4 is inclusive and cuts the 240 off the
		// second run. The height is the run's maximum.
		assertEquals("1+1@220 3+2@260", runs(p.getPeaks(1, 4, 200)));
		// From -3 is kept at 0, so the first run is whole. The second run reaches to at 5 and is
		// closed there.
		assertEquals("0+2@220 3+3@260", runs(p.getPeaks(-3, 5, 200)));
		// A to of 99 is kept at 6, and the 5 at the last index closes at the signal's end.
		assertEquals("2+1@10 6+1@5", runs(p.getTroughs(0, 99, 100)));
		assertEquals(2, SignalProcessor.getMaxWidth(p.getPeaks(1, 4, 200)));
		// 260 - 220.
		assertEquals(40, SignalProcessor.getHeightRange(p.getPeaks(1, 4, 200)));

		// Nothing lies above 260, so a run needs values strictly over the threshold.
		Vector<SignalFeature> none = p.getPeaks(0, 6, 260);
		assertEquals("", runs(none));
		assertEquals(0, SignalProcessor.getMaxWidth(none));
		assertEquals(0, SignalProcessor.getHeightRange(none));
	}
}
