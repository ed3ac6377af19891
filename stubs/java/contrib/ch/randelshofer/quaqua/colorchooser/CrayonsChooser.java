/*
 * STAND-IN, NOT THE REAL LIBRARY. contrib.ch.randelshofer.quaqua.colorchooser.CrayonsChooser is a
 * colour chooser panel of the Quaqua look and feel (its contrib package), which no package registry
 * serves. It hands on to the served ch.randelshofer.quaqua.colorchooser.CrayonsChooser of
 * org.devzendo:Quaqua:7.3.4, unchanged.
 */
package contrib.ch.randelshofer.quaqua.colorchooser;

public class CrayonsChooser extends ch.randelshofer.quaqua.colorchooser.CrayonsChooser {

	public CrayonsChooser() {
		super();
	}
}
