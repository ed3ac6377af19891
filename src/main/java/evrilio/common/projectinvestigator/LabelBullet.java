package evrilio.common.projectinvestigator;

import java.awt.Cursor;
import java.awt.Point;

/**
 * Bulle qui ne fait qu'afficher un libellé : elle ne réagit pas aux clics et ne change pas le
 * curseur.
 */
public abstract class LabelBullet implements Bullet {

	/**
	 * Coin supérieur gauche de la bulle, donné par setLocation avant le dessin.
	 */
	protected Point location = null;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Point getLocation() {
		// Null until setLocation is called.
		return location;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setLocation(final Point location) {
		// The point is kept as given, so a later change of that Point object moves the bullet.
		this.location = location;
	}

	/**
	 * Un libellé ne prend aucun clic.
	 */
	@Override
	public boolean mouseClicked(final Point mouseCoordinates) {
		// False: the click is not taken by this bullet.
		return false;
	}

	/**
	 * Pas de curseur particulier au-dessus d'un libellé.
	 */
	@Override
	public Cursor getCursor(final Point mouseCoordinates) {
		return null;
	}
}
