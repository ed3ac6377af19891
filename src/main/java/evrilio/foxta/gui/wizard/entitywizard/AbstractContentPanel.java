package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * <code>Panneau </code> associé à une valeur modifiable.
 * 
 * @param <T> Type de la propriété
 */
public abstract class AbstractContentPanel<T> extends JPanel {

	/**
	 * Crée un panneau avec le <code>layoutManager</code> donné.
	 * 
	 * @param layoutManager Layout du panneau
	 */
	protected AbstractContentPanel(final LayoutManager layoutManager) {
		super(layoutManager);
		// Every content panel gets the same empty margin of 30 pixels on top, left and right and
		// 20 at the bottom, so the wizard pages line up whatever their layout.
		setBorder(BorderFactory.createEmptyBorder(30, 30, 20, 30));
	}

	/**
	 * @return Donnée de sortie du composant
	 */
	public abstract T getOutput();

	/**
	 * Initalise le panneau avec la valeur fournie.
	 * 
	 * @param value <code>Value</code>
	 */
	public abstract void initializePanel(T value);
}
