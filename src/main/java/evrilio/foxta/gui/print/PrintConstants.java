package evrilio.foxta.gui.print;

import java.awt.Font;

public final class PrintConstants
{
	private PrintConstants()
	{
		
	}
	
	public static final Font ARIAL_PLAIN_7 = new Font("Arial", Font.PLAIN, 7);
	public static final Font ARIAL_GRAS_15 = new Font("Arial", Font.BOLD, 15);
	public static final Font ARIAL_PLAIN_10 = new Font("Arial", Font.PLAIN, 10);
	public static final Font ARIAL_GRAS_10 = new Font("Arial", Font.BOLD, 10);
	public static final Font CONSOLE_PLAIN_9 = new Font("Monospaced", Font.PLAIN, 9);
	
	/**
	 * Screen resolution used by fromCmTodpi.
	 */
	private static final int DOT_PER_INCH = 96;
	
	private static final int DOT_PER_INCH_72 = 72;

	private static final double CM_PER_INCH = 2.54;
	
	/**
	 * Convert cm to 72 dpi dots.
	 */
	public static double fromCm72dpi(double value) {
		// The factor is kept as double: 72/2.54 = 28.35, so 10 cm gives about
		// 283.5 dots.
		double dot_per_cm_72 = DOT_PER_INCH_72/CM_PER_INCH;
		return value * dot_per_cm_72;
	}	
	
	
	/**
	 * Convert cm to 96 dpi dots.
	 */
	public static double fromCmTodpi(double value) {
		// Kept as double as well: 96/2.54 = 37.80, so 10 cm gives about 378 dots.
		double dot_per_cm = DOT_PER_INCH/CM_PER_INCH;
		return value * dot_per_cm;
	}
}
