/*
 * Contract for result panels: images for a result type, a table model for a parameter, and a way
 * back to data input, plus line strokes shared by implementations.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.awt.image.BufferedImage;

import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.Variant;

public interface ResultPanel<V extends Variant<V>> {

	public static final Stroke FINE_LINE_STROKE = new BasicStroke(0.8f);
	
	public final static Stroke LINE_STROKE = new BasicStroke(1.7f);
	
	/**
	 * Reuses LINE_STROKE's width of 1.7, drawing 5-unit dashes with 7-unit gaps.
	 */
	public static final Stroke DASHED_STROKE = new BasicStroke(((BasicStroke) LINE_STROKE).getLineWidth(),
			BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, new float[] { 5.0f, 7.0f }, 0.0f);
		
	
	public BufferedImage[] getResultImages(ResultType resultType);
	
	public DirectTableModel getResultTableModel(Object param);
	
	public void returnToDataInput();
	
}
