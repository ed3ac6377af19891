/*
 * Builds a fixed set of text styles once, in a static initializer, and registers them by name in
 * one shared StyleContext. Each style is created with no parent, so each one sets its own font
 * family, size, bold, italic, underline and foreground rather than inheriting them. The class
 * holds only constants and cannot be instantiated.
 */
package evrilio.common.task;

import java.awt.Color;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * набор стилей текста
 */
public class Styles {

	public static final Style TITLE_STYLE;
	public static final Style NORMAL_STYLE;
	public static final Style WARNING_STYLE;
	public static final Style ERROR_STYLE;
	public static final Style END_STYLE;
	public static final Style F_MIN_STYLE;
	public static final Style LOOP_STYLE;
	public static final Style CONSOLE_STYLE;
	
	/**
	 * The shared context that registers all eight styles under their names, so that other code can
	 * look them up by name.
	 */
	public static final StyleContext STYLE_CONTEXT;
	
	static {
		
		STYLE_CONTEXT = new StyleContext();
		
		// Title is 15 pt bold Arial in black, the largest style and the only underlined one.
		TITLE_STYLE = STYLE_CONTEXT.addStyle("title", null);
		StyleConstants.setFontFamily(TITLE_STYLE, "Arial");
		StyleConstants.setFontSize(TITLE_STYLE, 15);
		StyleConstants.setBold(TITLE_STYLE, true);
		StyleConstants.setItalic(TITLE_STYLE, false);
		StyleConstants.setUnderline(TITLE_STYLE, true);
		StyleConstants.setForeground(TITLE_STYLE, Color.BLACK);
		
		// Normal text is 11 pt plain Arial in black. The warning, error, end and f_min styles keep
		// this family and size and differ only in weight and colour.
		NORMAL_STYLE = STYLE_CONTEXT.addStyle("normal", null);
		StyleConstants.setFontFamily(NORMAL_STYLE, "Arial");
		StyleConstants.setFontSize(NORMAL_STYLE, 11);
		StyleConstants.setBold(NORMAL_STYLE, false);
		StyleConstants.setItalic(NORMAL_STYLE, false);
		StyleConstants.setUnderline(NORMAL_STYLE, false);
		StyleConstants.setForeground(NORMAL_STYLE, Color.BLACK);
		
		WARNING_STYLE = STYLE_CONTEXT.addStyle("warning", null);
		StyleConstants.setFontFamily(WARNING_STYLE, "Arial");
		StyleConstants.setFontSize(WARNING_STYLE, 11);
		StyleConstants.setBold(WARNING_STYLE, false);
		StyleConstants.setItalic(WARNING_STYLE, false);
		StyleConstants.setUnderline(WARNING_STYLE, false);
		StyleConstants.setForeground(WARNING_STYLE, new Color(236, 114, 0));
		
		ERROR_STYLE = STYLE_CONTEXT.addStyle("error", null);
		StyleConstants.setFontFamily(ERROR_STYLE, "Arial");
		StyleConstants.setFontSize(ERROR_STYLE, 11);
		StyleConstants.setBold(ERROR_STYLE, true);
		StyleConstants.setItalic(ERROR_STYLE, false);
		StyleConstants.setUnderline(ERROR_STYLE, false);
		StyleConstants.setForeground(ERROR_STYLE, Color.RED);
		
		END_STYLE = STYLE_CONTEXT.addStyle("end", null);
		StyleConstants.setFontFamily(END_STYLE, "Arial");
		StyleConstants.setFontSize(END_STYLE, 11);
		StyleConstants.setBold(END_STYLE, true);
		StyleConstants.setItalic(END_STYLE, false);
		StyleConstants.setUnderline(END_STYLE, false);
		StyleConstants.setForeground(END_STYLE, Color.GREEN.darker());
		
		F_MIN_STYLE = STYLE_CONTEXT.addStyle("f_min", null);
		StyleConstants.setFontFamily(F_MIN_STYLE, "Arial");
		StyleConstants.setFontSize(F_MIN_STYLE, 11);
		StyleConstants.setBold(F_MIN_STYLE, true);
		StyleConstants.setItalic(F_MIN_STYLE, false);
		StyleConstants.setUnderline(F_MIN_STYLE, false);
		StyleConstants.setForeground(F_MIN_STYLE, Color.RED.darker());
		
		// Loop text is the only italic style, at 12 pt in blue.
		LOOP_STYLE = STYLE_CONTEXT.addStyle("loop", null);
		StyleConstants.setFontFamily(LOOP_STYLE, "Arial");
		StyleConstants.setFontSize(LOOP_STYLE, 12);
		StyleConstants.setBold(LOOP_STYLE, false);
		StyleConstants.setItalic(LOOP_STYLE, true);
		StyleConstants.setUnderline(LOOP_STYLE, false);
		StyleConstants.setForeground(LOOP_STYLE, Color.BLUE);
		
		// Console text is the only style with a monospaced family, and ConsoleText draws with it.
		CONSOLE_STYLE = STYLE_CONTEXT.addStyle("console", null);
		StyleConstants.setFontFamily(CONSOLE_STYLE, "Lucida Console");
		StyleConstants.setFontSize(CONSOLE_STYLE, 11);
		StyleConstants.setBold(CONSOLE_STYLE, false);
		StyleConstants.setItalic(CONSOLE_STYLE, false);
		StyleConstants.setUnderline(CONSOLE_STYLE, false);
		StyleConstants.setForeground(CONSOLE_STYLE, Color.BLACK);
	}
	
	private Styles() {
		
	}
	
}
