package evrilio.foxta.business.foxtaobject;

import java.text.DecimalFormat;
import java.text.ParseException;

import javafx.geometry.Dimension2D;
import javafx.scene.text.Font;

/**
 * This object represents a tick as a triple of its {@link #getFaceValue() face value},
 * its {@link #getRealValue() real position} and its displayed name {@link #getName()}
 * for the ruler.
 */
public class PreparedTick {
	
	/** Value used to display the tick */
	private final double faceValue;
	
	/** Real position of the tick. Usually the same as {@link #getFaceValue()}. */
	private final double realValue;

	/** The displayed name of the tick */
	private final String name;
	
	
	/** Dimensions of the displayed name */
	private final Dimension2D nameDimensions;
	
	/** The decimal separator for number formatting */
	public final static char DECIMAL_SEPARATOR =  ((DecimalFormat)NumberFormatters.DECIMAL_FORMATTER_0.getFormat()).getDecimalFormatSymbols().getDecimalSeparator();
	
	
	
	/**
	 * Constructs a new Tick.
	 * @param value The real and face value of this tick
	 * @param scaleFont
	 */
	public PreparedTick(double value, Font scaleFont) {
		// Face value and real position are the same, for example a tick at 2.5 is named "2,5" when
		// the decimal separator is a comma.
		this(value, value, scaleFont);
	}

	/**
	 * Constructs a new Tick from a face value (displayed point and name), and its real
	 * value in the axe for the tick.
	 * @param faceValue The face value of the tick, and its name (tick marker)
	 * @param realValue The real value of the tick, the real value on the axe.
	 * @param scaleFont
	 */
	public PreparedTick(double faceValue, double realValue, Font scaleFont) {
		// Round the value through the scientific formatter
		try {
			// A round trip through the scientific formatter cuts off floating noise; if parsing
			// fails the error is printed and the raw value is kept.
			faceValue = ((Number)NumberFormatters.VARIABLE_SCIENTIFIC_FORMATTER.stringToValue(NumberFormatters.VARIABLE_SCIENTIFIC_FORMATTER.valueToString(faceValue))).doubleValue();
		} catch (ParseException | NumberFormatException e) {
			System.out.println(e.toString() + " faceValue=" + faceValue);
		}
		
		this.faceValue = faceValue;

		// Round the value through the scientific formatter
		try {
			realValue = ((Number)NumberFormatters.VARIABLE_SCIENTIFIC_FORMATTER.stringToValue(NumberFormatters.VARIABLE_SCIENTIFIC_FORMATTER.valueToString(realValue))).doubleValue();
		} catch (ParseException | NumberFormatException e) {
			System.out.println(e.toString() + " realValue=" + realValue);
		}
		
		this.realValue = realValue;

		
		String aName;
		
		// Whole values are named without a decimal part, for example 3.0 becomes "3".
		if (faceValue == (int) faceValue) {
			aName = "" + (int) faceValue;
		} else {
			aName = "" + faceValue;
		}

		// Double to string always uses '.', so it is swapped for the separator of the local number
		// format.
		if (DECIMAL_SEPARATOR != '.')
			aName = aName.replace('.', DECIMAL_SEPARATOR);
		
		this.name = aName;
		
		// On calcule les dimensions réelles du nom avec la police donnée.
		this.nameDimensions = Metrics.getStringDimensions(name, scaleFont);
	}

	/**
	 * @return The displayed value of the point, eg. its tick name
	 */
	public double getFaceValue() {
		return faceValue;
	}

	/**
	 * @return The real value of the point, eg. its tick point on an axe.
	 */
	public double getRealValue() {
		return realValue;
	}

	/**
	 * @return the displayed name (formatted face value) of this tick 
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @return the displayed name width/height
	 */
	public Dimension2D getNameDimensions() {
		return nameDimensions;
	}
}
