// Stand-in for the interface ac.essex.gp.multiclass.PCM of a separate genetic-programming library,
// written for this project from its callers because that library cannot be had here. It covers only
// what PipelineClassifier calls.
package ac.essex.gp.multiclass;

/**
 * Turns the output of an evolved program into a class ID.
 */
public interface PCM {

    int getClassFromOutput(double output);

}
