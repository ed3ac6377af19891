/*
 * Checked exception whose only constructor sets one fixed message.
 */
package evrilio.common;

public class EasterEggException extends Exception {

    public EasterEggException() {
	super("LoL !");
    }
}
