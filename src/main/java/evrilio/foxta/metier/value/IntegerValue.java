/*
 * Integer counterpart of DoubleValue: one named int with a unit checked by
 * Constants.estUneUniteAutorisee, change notification through the inherited listener list, and XML
 * export of name, value and unit attributes. Unlike the double version, its importer lets any
 * exception from reading the attributes or from the unit check propagate to the caller.
 */
package evrilio.foxta.metier.value;

import javax.swing.event.ChangeEvent;

import evrilio.common.Common;
import evrilio.common.Resource;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.metier.Constants;

public class IntegerValue extends NumberValue<IntegerValue, Integer> implements
		XMLExportable<IntegerValue, IntegerValue.IntegerValueImporter> {
	public static final String SEUIL_DECOLLEMENT = Resource.getLabel("seuil_decollement");
	/**
	 * Shared zero constant; its setValue(int) override only logs an IllegalStateException, leaving
	 * 0 in place.
	 */
	public static final IntegerValue ZERO = new IntegerValue("", 0, "N/A") {
		@Override
		public void setValue(final int valeur) {
			Common.getLogger().error(new IllegalStateException("Nice try, but 0 is 0."), MainFrame.getMainFrame());
		}
	};
	
	public static final String NXPAS = "NxPas";
	public static final String NYMIN = "NyMin";
	public static final String NRPAS = "NrPas";
	public static final String NCHANGE = "NChange";

	private int _val;
	private String _unite;

	public IntegerValue(final String nom, final int valeur, final String unite) {
		super(nom);
		if (!Constants.estUneUniteAutorisee(unite)) { throw new IllegalArgumentException(Resource
		.getLabel("unite_non_autorisee")
				+ " : " + unite); }
		_val = valeur;
		_unite = unite;
	}

	@Override
	public String getStringForm() {
		return "" + _val;
	}

	public String getUnit() {
		return _unite;
	}

	public void setUnit(final String unite) {
		// A unit that is not allowed is ignored silently; an allowed one always fires a change
		// event.
		if (Constants.estUneUniteAutorisee(unite)) {
			if (!_unite.equals(unite))
				setAsModified();
			_unite = unite;
			fireStateChanged(new ChangeEvent(this));
		}
	}

	@Override
	public Integer getValue() {
		return _val;
	}

	public void setValue(final int valeur) {
		// Modification is flagged only when the number differs, yet listeners are notified on
		// every call.
		if (_val != valeur)
			setAsModified();
		_val = valeur;
		fireStateChanged(new ChangeEvent(this));
	}

	@Override
	public String toString() {
		// No number formatting is applied: 7 with unit "N/A" prints as "7 ".
		return _val + " " + (_unite.equals("N/A") ? "" : _unite);
	}

	@Override
	public int compareTo(final IntegerValue o) {
		// Returns -2 for differing units; otherwise -1 when the other value is smaller, which
		// reverses natural integer order.
		if (!o._unite.equals(_unite))
			return -2;

		if (o._val < _val)
			return -1;
		else if (o._val > _val)
			return 1;
		else
			return 0;
	}

	public SmartElement exportToXML(final String name) {
		final SmartElement smartElement = getXMLForm2(name);
		smartElement.setAttribute2("val", _val);
		smartElement.setAttribute2("unite", _unite);
		return smartElement;
	}

	public static class IntegerValueImporter implements XMLImporter<IntegerValue> {
		@Override
		public IntegerValue importFromXML(final SmartElement smartElement, final ReferenceContainer referencesPackager)
				throws ReferenceNotFoundException, Exception {
			return new IntegerValue(smartElement.getAttributeValue2("nom"), smartElement.getAttributeValue2(
					XMLExportablePrototype.INTEGER, "val"), smartElement.getAttributeValue2("unite"));
		}
	}

}
