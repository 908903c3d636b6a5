// Stand-in for the class ac.essex.gp.multiclass.ProgramClassificationMap of a separate
// genetic-programming library, written for this project from its callers because that library
// cannot be had here. It covers only what PipelineClassifier calls.
package ac.essex.gp.multiclass;

/**
 * Gives each class the program output it stands for, and maps an output to the class whose value
 * is nearest. With classes {0, 1} and values {128.9, -110.7}, an output of 50 gives class 0 and
 * one of -20 gives class 1.
 */
public class ProgramClassificationMap implements PCM {

    protected int[] classIDs;
    protected double[] values;

    /**
     * classIDs[i] is the class that values[i] stands for.
     */
    public ProgramClassificationMap(int[] classIDs, double[] values) {
        this.classIDs = classIDs;
        this.values = values;
    }

    /**
     * On a tie the class listed first wins.
     */
    public int getClassFromOutput(double output) {
        int best = 0;
        for (int i = 1; i < values.length; i++) {
            if (Math.abs(output - values[i]) < Math.abs(output - values[best]))
                best = i;
        }
        return classIDs[best];
    }

}
