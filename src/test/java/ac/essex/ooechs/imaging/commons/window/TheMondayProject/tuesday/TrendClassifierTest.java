package ac.essex.ooechs.imaging.commons.window.TheMondayProject.tuesday;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import ac.essex.ooechs.imaging.commons.signal.SignalProcessor;
import ac.essex.ooechs.imaging.commons.window.TheMondayProject.MondayProject;
import ac.essex.ooechs.imaging.commons.window.TheMondayProject.WindowData;

class TrendClassifierTest {

	static final TrendClassifier classifier = new TrendClassifier(new MondayProject());

	/** A 49-value signal of column means at 120, with runs given as start, width, value */
	static double[] signal(int... runs) {
		// 49 values, indices 0..48.
		double[] s = new double[49];
		Arrays.fill(s, 120);
		// Each triple fills indices start to start + width - 1.
		for (int i = 0; i < runs.length; i += 3) Arrays.fill(s, runs[i], runs[i] + runs[i + 1], runs[i + 2]);
		return s;
	}

	static SignalProcessor p(int... runs) {
		return new SignalProcessor(signal(runs));
	}

	/** Each window scores one point per rule met, and test prints the share of windows per score */
	@Test
	void histogramOfScores() {
		Vector<WindowData> data = new Vector<WindowData>();
		// Two narrow peaks of 230 and 240 meet every rule, so the score is 5.
		data.add(new WindowData("pipe", signal(15, 3, 230, 30, 3, 240), 1));
		// one wide peak, a long trough and a lone 180: only rule 3 holds
		data.add(new WindowData("odd", signal(10, 5, 230, 20, 12, 50, 40, 1, 180), 1));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			classifier.test(data);
		} finally {
			System.setOut(out);
		}
		// One window scores 5 and one scores 1, so each of those scores gets half the windows.
		assertEquals("Histogram:\n0, 0.0\n1, 0.5\n2, 0.0\n3, 0.0\n4, 0.0\n5, 0.5\n", printed.toString().replace("\r", ""));
	}

	/** The rules: at least two peaks over 200, all narrower than 5, heights within 16, troughs under 100 narrower than 10, no peak only over 150 */
	@Test
	void rules() {
		assertTrue(classifier.rule1(p(15, 3, 230, 30, 3, 240)));
		// 200 is not over 200, leaving one peak.
		assertFalse(classifier.rule1(p(15, 3, 230, 30, 3, 200)));

		// Width 4 passes and width 5 fails.
		assertTrue(classifier.rule2(p(15, 4, 230, 30, 3, 240)));
		assertFalse(classifier.rule2(p(15, 3, 230, 30, 5, 240)));

		// A height difference of 15 passes and 16 fails.
		assertTrue(classifier.rule3(p(15, 3, 230, 30, 3, 245)));
		assertFalse(classifier.rule3(p(15, 3, 230, 30, 3, 246)));
		// With no peaks the range is 0, which passes.
		assertTrue(classifier.rule3(p()));

		// Troughs 9 wide pass, and one 10 wide fails.
		assertTrue(classifier.rule4(p(5, 9, 50, 20, 9, 99)));
		assertFalse(classifier.rule4(p(5, 9, 50, 20, 10, 99)));

		// shoulders at 180 either side of a peak leave one peak at both thresholds; a lone 180 adds one
		assertTrue(classifier.rule5(p(14, 5, 180, 15, 3, 230)));
		assertFalse(classifier.rule5(p(14, 5, 180, 15, 3, 230, 30, 2, 180)));
	}
}
