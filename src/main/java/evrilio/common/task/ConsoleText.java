/*
 * Draws monospaced console text in Styles.CONSOLE_STYLE, one line per fragment reported by
 * Text.AnalysisResult, and reports a padded size for layout. paint measures the text on every
 * call, while getDimensions measures it once and caches the result under lockObject.
 */
package evrilio.common.task;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;

import javax.swing.text.StyleConstants;

import evrilio.common.Dimension2D;

/**
 * текст в mono-шрифтом (консольный) c отступами
 */
public class ConsoleText extends Text {

	private Dimension dimensions;
	private final Object lockObject;
	
	public ConsoleText(String text) {
		super(text, Styles.CONSOLE_STYLE);
		dimensions = null;
		lockObject = new Object();
	}
	
	@Override
	public void paint(Graphics2D g2d, Point cursor) {

		g2d.setFont(getEquivalentFont(style));
		g2d.setColor(StyleConstants.getForeground(style));
		g2d.setStroke(new BasicStroke());
		
		Text.AnalysisResult analysisResult = new Text.AnalysisResult(getTotalText(), style);
		
		if (analysisResult.isSimpleFragment()) {
			
			// The baseline sits 5.5 px above the bottom of the measured height, and the underline
			// is drawn 3 px below the baseline.
			g2d.drawString(analysisResult.getSimpleFragment(),
					cursor.x + 0.5f, (float) cursor.y + (float) analysisResult.getTotalDimensions().getHeight() + 0.5f - 6f);
			
			if (StyleConstants.isUnderline(style)) {
				g2d.draw(new Line2D.Double(
						cursor.x, cursor.y + analysisResult.getTotalDimensions().getHeight() + 3.5 - 6,
						cursor.x + analysisResult.getTotalDimensions().getWidth(), cursor.y + analysisResult.getTotalDimensions().getHeight() + 3.5 - 6
						));
			}
		} else {
			
			double offsetY = 0.0;
			
			for (int i = 0; i < analysisResult.getFragmentCount(); i++) {
				
				g2d.drawString(analysisResult.getFragment(i), 
						cursor.x + 0.5f, (float) cursor.y + (float) analysisResult.getDimensions(i).getHeight() + 0.5f + (float) offsetY - 6f);
				
				if (StyleConstants.isUnderline(style)) {
					g2d.draw(new Line2D.Double(
							cursor.x, cursor.y + analysisResult.getDimensions(i).getHeight() + 3.5 + offsetY - 6,
							cursor.x + analysisResult.getTotalDimensions().getWidth(), cursor.y + analysisResult.getDimensions(i).getHeight() + 3.5 + offsetY - 6
							));
				}

				// Each next fragment starts 9 px below the bottom of the previous one. Every
				// underline spans the total width rather than the width of its own fragment.
				offsetY += analysisResult.getDimensions(i).getHeight() + 9;
			}
		}
	}
		
	@Override
	public Dimension getDimensions() {

		synchronized(lockObject) {
			
			if (dimensions == null) {

				Dimension2D dim = new Text.AnalysisResult(getTotalText(), style).getTotalDimensions();
				
				// The measured size is padded to ceil(width)+20 by ceil(height)-8, so 123.4 by
				// 30.2 becomes 144 by 23.
				dimensions = new Dimension(
						(int) Math.ceil(dim.getWidth()) + 20,
						(int) Math.ceil(dim.getHeight()) - 8);
			}
			
			return dimensions;
		}
	}
		
}
