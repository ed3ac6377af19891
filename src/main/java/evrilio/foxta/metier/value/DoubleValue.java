/*
 * Holds one named double with a unit string, checked by Constants.estUneUniteAutorisee at
 * construction, and renders it as text or XML. Setters store the new content, flag the object
 * modified only when it differs, and then notify listeners through the inherited fireStateChanged.
 * toKpa and toMpa rescale the number in place between the two pressure units. exportToXML writes
 * name, value and unit as attributes, and the nested importer reads those same three attributes
 * back.
 */
package evrilio.foxta.metier.value;

import java.text.DecimalFormat;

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

/**
 * 
 * Définit une valeur avec son unité et sa transformation en String
 * 
 */
public class DoubleValue extends NumberValue<DoubleValue, Double> implements
		XMLExportable<DoubleValue, DoubleValue.DoubleValueImporter> {
	public static final String SEUIL_DECOLLEMENT = Resource.getLabel("seuil_decollement");
	/**
	 * Shared zero constant with unit "N/A"; its setValue(double) override only logs an
	 * IllegalStateException through the common logger, so the number stays 0.
	 */
	public static final DoubleValue ZERO = new DoubleValue("", 0, "N/A") {
		@Override
		public void setValue(final double valeur) {
			Common.getLogger().error(new IllegalStateException("Nice try, but 0 is 0."), MainFrame.getMainFrame());
		}
	};

	public static final String DIAMETRE = "Diametre";
	public static final String PERIMETRE = "Perimetre";
	public static final String SURFACE = "Surface";
	public static final String MODULE = "Module";
	public static final String INCLINAISON = "Inclinaison";
	public static final String CONTRAINTE_INI = "ContrainteIni";
	public static final String ORIENTATION = "Orientation";
	public static final String YPMIN = "YpMin";
	public static final String YPMAX = "YpMax";
	public static final String XMIN = "Xmin";
	public static final String XMAX = "Xmax";
	public static final String EQPIEU = "EqPieu";
	public static final String COEFYMIN = "CoefYMin";
	public static final String COEFR = "CoefR";
	public static final String CHARGE_EN_TETE = "ChargeEnTete";

	private double _val;
	private String _unite;

	public DoubleValue(final String nom, final double valeur, final String unite) {
		super(nom);
		// A unit outside the allowed set aborts construction with an IllegalArgumentException
		// carrying the localized message and the rejected unit.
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
		// A unit that is not allowed is ignored with no exception and no event; an allowed one
		// always fires a change event, even if it equals the current unit.
		if (Constants.estUneUniteAutorisee(unite)) {
			if (!_unite.equals(unite))
				setAsModified();
			_unite = unite;
			fireStateChanged(new ChangeEvent(this));
		}
	}

	@Override
	public Double getValue() {
		return _val;
	}

	public void setValue(final double valeur) {
		// Modification is flagged only on a real change, but listeners are notified on every call.
		if (_val != valeur)
			setAsModified();
		_val = valeur;
		fireStateChanged(new ChangeEvent(this));
	}

	public DoubleValue toKpa() {
		// Converts this object itself and returns it, so 2.5 MPa becomes 2500 kPa; a kPa value
		// comes back untouched, and any other unit throws IllegalStateException.
		if ("kPa".equals(_unite))
			return this;
		else if ("MPa".equals(_unite)) {
			_unite = "kPa";
			_val *= 1000;
			return this;
		} else
			throw new IllegalStateException(_unite + " " + Resource.getLabel("ne_peuvent_etre_convertis_en") + " "
					+ "kPa");
	}

	public DoubleValue toMpa() {
		if ("MPa".equals(_unite))
			return this;
		else if ("kPa".equals(_unite)) {
			_unite = "MPa";
			_val /= 1000;
			return this;
		} else
			throw new IllegalStateException(_unite + " " + Resource.getLabel("ne_peuvent_etre_convertis_en") + " "
					+ "MPa");
	}

	@Override
	public String toString() {
		// The unit "N/A" is printed as an empty string, so 0.5 with that unit gives "0.5 " with a
		// trailing space.
		return format() + " " + (_unite.equals("N/A") ? "" : _unite);
	}

	private String format() {
		// Magnitudes strictly between 0 and 0.0001 use scientific notation, e.g. 0.00005 gives
		// "5.0E-5"; zero itself falls through to the plain pattern.
		if (_val < 0.0001 && _val > 0)
			return new DecimalFormat("0.0E0").format(_val);

		// le signe moins est ajouté par DecimalFormat pour les valeurs négatives
		if (_val > -0.0001 && _val < 0)
			return new DecimalFormat("0.0E0").format(_val);

		// The plain pattern keeps one to three decimals: 3 gives "3.0" and 12.34567 gives
		// "12.346".
		return new DecimalFormat("0.0##").format(_val);
	}

	@Override
	public int compareTo(final DoubleValue o) {
		// Values in different units are not compared and the result is -2. Otherwise -1 means the
		// other value is smaller, so an ascending sort puts larger values first.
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

	public static class DoubleValueImporter implements XMLImporter<DoubleValue> {
		@Override
		public DoubleValue importFromXML(final SmartElement smartElement, final ReferenceContainer referencesPackager)
				throws ReferenceNotFoundException, Exception {
			try {
				return new DoubleValue(smartElement.getAttributeValue2("nom"), smartElement.getAttributeValue2(
						XMLExportablePrototype.DOUBLE, "val"), smartElement.getAttributeValue2("unite"));
			} catch (final Exception ex) {
				// Any failure while reading the attributes is swallowed and replaced by a new
				// value with an empty name, zero and an empty unit.
				return new DoubleValue("", 0, "");
			}
		}
	}

}
