/*
 * Joins ordering and selection of decoder result values in one type, adding no members.
 */
package evrilio.foxta.gui.resultpanel;

import java.util.Comparator;

import evrilio.common.Selector;
import evrilio.foxta.file.TasplaqSCIDecoder2;

public interface Evaluator<T extends TasplaqSCIDecoder2.ResultValue> extends Comparator<T>, Selector<T> {

}
