/*
 * Builds comma separated text in memory: each value gets a leading comma unless it starts a row,
 * and newLine ends a row. save writes the whole buffer to the file in one go.
 */
package ac.essex.ooechs.imaging.commons.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Collects rows of comma separated numbers.
 */
public class CSVWriter {

	protected StringBuffer buffer = new StringBuffer();
	protected boolean lineStart = true;

	protected void add(String value) {
		// For example, 1.5 then 2 gives "1.5,2"; after newLine the next value has no comma before
		// it.
		if (!lineStart) buffer.append(',');
		buffer.append(value);
		lineStart = false;
	}

	public void addData(double value) {
		add(String.valueOf(value));
	}

	public void addData(int value) {
		add(String.valueOf(value));
	}

	public void addData(double[] values) {
		for (int i = 0; i < values.length; i++) {
			addData(values[i]);
		}
	}

	public void newLine() {
		buffer.append('\n');
		lineStart = true;
	}

	public void save(File f) throws IOException {
		FileWriter writer = new FileWriter(f);
		writer.write(buffer.toString());
		writer.close();
	}

	public String toString() {
		return buffer.toString();
	}
}
