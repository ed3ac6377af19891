/*
 * Stacks contents vertically with IN_MARGIN gaps but no outer padding, and finds the block under a
 * point by repeating the same layout. getBoxAt(Point) starts the search at (10, 10), so its result
 * matches the drawing only if paint was given that cursor.
 */
package evrilio.common.task;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * список контейнеров (например блоков)
 */
public class List extends Container {
	
	@Override
	public Dimension getDimensions() {
		
		int maxWidth = 0;
		// Starting at minus the margin leaves gaps only between items: heights 20 and 30 give
		// -14+34+44 = 64, and an empty list reports a height of -14.
		int height = -IN_MARGIN;
		
		for (Content content : getContents()) {
			
			Dimension dimensions = content.getDimensions();
			
			if (dimensions.width > maxWidth) {
				maxWidth = dimensions.width;
			}
			
			height += dimensions.height + IN_MARGIN;
		}
		
		return new Dimension(maxWidth, height);
	}

	@Override
	public void paint(Graphics2D g2d, Point cursor) {
		
		int cursorY = 0;
		
		for (Content content : getContents()) {
			
			content.paint(g2d, new Point(cursor.x, cursor.y + cursorY));
			
			cursorY += content.getDimensions().height + IN_MARGIN;
		}
	}

	public Box getBoxAt(Point point) {
		return getBoxAt(point, new Point(10, 10));
	}
	
	@Override
	protected Box getBoxAt(Point point, Point cursor) {

		int cursorY = 0;
		
		for (Content content : getContents()) {

			Dimension dimensions = content.getDimensions();
			
			if (new Rectangle(cursor.x, cursor.y + cursorY, dimensions.width, dimensions.height).contains(point)) {
				if (content instanceof Container) {
					return ((Container) content).getBoxAt(point, new Point(cursor.x, cursor.y + cursorY));
				}
			}

			cursorY += dimensions.height + IN_MARGIN;
		}
		
		return null;
	}

}
