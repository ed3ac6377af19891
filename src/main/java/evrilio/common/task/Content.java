package evrilio.common.task;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * содержимое блока (которым он заполнен)
 */
public interface Content {

	/**
	 * @return Габариты контента
	 */
	Dimension getDimensions();
	
	/**
	 * рисует контент на изображении
	 * @param g2d Графический контекст, используемый для отрисовки
	 * @param cursor Курсор на изображении
	 */
	public void paint(Graphics2D g2d, Point cursor);
	
}
