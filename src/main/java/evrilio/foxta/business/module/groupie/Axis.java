/*
 * Two-value axis choice, X or Y, used to build per-axis result file names.
 */
package evrilio.foxta.business.module.groupie;

public enum Axis {

    X,
    Y;
}
