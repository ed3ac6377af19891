/*
 * Font policy that picks one family name at construction and uses it, plain at 11 points, for all
 * six fonts of the FontSet it hands to Substance. The family is Arial unless the default locale's
 * language tag contains ko or KR. In that case it switches to Arial Unicode MS, going back to
 * Arial when a Font created with that name reports a different name. getDefaultFont ignores the
 * choice and always returns the Arial constant.
 */
package evrilio.foxta.gui;

import java.awt.Font;
import java.util.Locale;

import javax.swing.UIDefaults;

import org.jvnet.substance.fonts.FontSet;
import org.jvnet.substance.fonts.FontSets;

import evrilio.common.Common;
import evrilio.common.task.FontPolicy;

public class FoxtaFontPolicy implements FontPolicy{
	public FoxtaFontPolicy() {
		Common.getLogger().info( "Default locale of the system: " + Locale.getDefault().toString() );
		
		String tmpName = STANDARD_FONT_NAME;
		// This is a substring test on the whole tag, so for example ko-KR matches on both parts.
		if( Locale.getDefault().toLanguageTag().contains( "ko" ) ||  Locale.getDefault().toLanguageTag().contains( "KR" ) ){
			tmpName = "Arial Unicode MS";
			Common.getLogger().info( "The system is korean, so we change the font" );
			if( !new Font( tmpName, Font.PLAIN, FoxtaFontPolicy.STANDARD_FONT_SIZE ).getName().equals( tmpName ) ){
				Common.getLogger().info( "The alternative font cannot be found, so we reset the font" );
				tmpName = STANDARD_FONT_NAME;
			}
		}
		name = tmpName;
	}

	
	public FontSet getFontSet( String lafName, UIDefaults table ){
		return FontSets.createDefaultFontSet(
			new Font( name, Font.PLAIN, FoxtaFontPolicy.STANDARD_FONT_SIZE ),
			new Font( name, Font.PLAIN, FoxtaFontPolicy.STANDARD_FONT_SIZE ),
			new Font( name, Font.PLAIN, FoxtaFontPolicy.STANDARD_FONT_SIZE ),
			new Font( name, Font.PLAIN, FoxtaFontPolicy.STANDARD_FONT_SIZE ),
			new Font( name, Font.PLAIN, FoxtaFontPolicy.STANDARD_FONT_SIZE ),
			new Font( name, Font.PLAIN, FoxtaFontPolicy.STANDARD_FONT_SIZE ) );
	}
	
	public Font getDefaultFont(){
		return STANDARD_FONT;
	}
	
	private final String name;
	public static final String STANDARD_FONT_NAME = "Arial";
	public static final int STANDARD_FONT_SIZE = 11;
	/**
	 * The same 11-point size as a float, for float-based APIs such as deriveFont(float).
	 */
	public static final float STANDARD_FONT_SIZE_AS_FLOAT = FoxtaFontPolicy.STANDARD_FONT_SIZE;
	public static final Font STANDARD_FONT = new Font( STANDARD_FONT_NAME, Font.PLAIN, STANDARD_FONT_SIZE );
}
