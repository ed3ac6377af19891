/*
 * Draws a block of contents stacked vertically over a rounded coloured background, with IN_MARGIN
 * padding around and between them, and maps a point back to the innermost block under it.
 * getDimensions, paint and getBoxAt all lay out the contents with the same arithmetic, so a change
 * to one must be made in all three.
 */
package evrilio.common.task;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import evrilio.common.Tools;

/**
 * блок контейнеров (частная реализация контейнера)
 */
public class Box extends Container {

	private final BoxSelectionAction boxSelectionAction;
	private Color color;
	private boolean selected;
	
	private static final int CORNER_DIAMETER = 20;

	private static final int GRADIENT_STEP_COUNT = 11;
	
	/**
	 * @param color Цвет блока
	 * @param boxSelectionAction Действие-обработчик выбора блока
	 */
	public Box(Color color, BoxSelectionAction boxSelectionAction) {
		this.boxSelectionAction = boxSelectionAction;
		this.color = color;
		selected = false;
	}
	
	/**
	 * @return Действие-обработчик выбора блока
	 */
	public BoxSelectionAction getBoxSelectionAction() {
		return boxSelectionAction;
	}
	
	/**
	 * @return Цвет блока
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * @param color Новый цвет блока
	 */
	public void setColor(Color color) {
		this.color = color;
	}
	
	@Override
	public Dimension getDimensions() {
		
		int maxWidth = 0;
		// Height is a top margin plus each content's height and the margin below it, and width is
		// the widest content plus a margin on each side. Contents of 100x20 and 80x30 give 128 by
		// 14+34+44 = 92, and no contents give 28x14.
		int height = IN_MARGIN;
		
		for (Content content : getContents()) {
			
			Dimension dimensions = content.getDimensions();
			
			if (dimensions.width > maxWidth) {
				maxWidth = dimensions.width;
			}
			
			height += dimensions.height + IN_MARGIN;
		}
		
		maxWidth += 2 * (IN_MARGIN);
		
		return new Dimension(maxWidth, height);
	}

	@Override
	public void paint(Graphics2D g2d, Point cursor) {
		
		Dimension dimensions = getDimensions();
		
		// рисуем закругленный блок
		for (int i = 0; i < GRADIENT_STEP_COUNT; i++) {
			g2d.setColor(Tools.getAlphaizedColor(color, 39));
			// Each step widens the fill by one pixel on every side. At step 0 it sits 5 px inside
			// on the left and top and 6 px inside on the right and bottom. At step 10 it reaches 5
			// px and 4 px outside.
			g2d.fillRoundRect(cursor.x - i + 5, cursor.y - i + 5,
					dimensions.width + 2 * i - 11, dimensions.height + 2 * i - 11,
					CORNER_DIAMETER, CORNER_DIAMETER); 
		}

		if (selected) {

			g2d.setColor(Color.RED);

			g2d.setStroke(new BasicStroke(2.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f, new float[] {8.0f, 5.0f}, 0.0f));
			
			g2d.drawRoundRect(cursor.x, cursor.y, dimensions.width, dimensions.height, CORNER_DIAMETER, CORNER_DIAMETER);
		}
		
		
		
		// рисуем все подконтенты блока
		int cursorY = IN_MARGIN;
		
		for (Content content : getContents()) {
			
			content.paint(g2d, new Point(cursor.x + IN_MARGIN, cursor.y + cursorY));
			
			cursorY += content.getDimensions().height + IN_MARGIN;
		}
	}

	@Override
	protected Box getBoxAt(Point point, Point cursor) {

		int cursorY = IN_MARGIN;
		
		for (Content content : getContents()) {

			Dimension dimensions = content.getDimensions();
			
			// A hit inside a nested container is handed to that container. A hit on plain content
			// or on a margin falls through the loop and returns this block itself.
			if (new Rectangle(cursor.x + IN_MARGIN, cursor.y + cursorY, dimensions.width, dimensions.height).contains(point)) {
				if (content instanceof Container) {
					return ((Container) content).getBoxAt(point, new Point(cursor.x + IN_MARGIN, cursor.y + cursorY));
				}
			}

			cursorY += dimensions.height + IN_MARGIN;
		}
		
		return this;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
