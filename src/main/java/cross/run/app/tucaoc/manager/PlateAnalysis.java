/*
 * Declares the type only; it has no fields or methods.
 */
package cross.run.app.tucaoc.manager;

public class PlateAnalysis {
}
