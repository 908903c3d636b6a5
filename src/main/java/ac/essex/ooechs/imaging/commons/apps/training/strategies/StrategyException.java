/*
 * Unchecked exception the crop strategies throw when given the wrong number of points.
 */
package ac.essex.ooechs.imaging.commons.apps.training.strategies;

/**
 * Error with cropping strategy.
 */
public class StrategyException extends RuntimeException {

    public StrategyException(String message) {
        super(message);
    }
}
