package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import evrilio.common.Resource;
import evrilio.foxta.business.entity.role.Role;

/**
 * Panneau vide en implémentant <code>AbstractContentPanel</code> avec un
 * label indiquant "Pas de propriété".
 * 
 * @param <T> Type de la propriété
 */
public abstract class AbstractEmptyContentPanel<T> extends AbstractContentPanel<T> {

	/**
	 * Construit un panneau vide avec un label indiquant "Pas de propriété".
	 * 
	 * @param layoutManager Layout du panel
	 */
	public AbstractEmptyContentPanel(final LayoutManager layoutManager) {
		// The label is added at BorderLayout.CENTER, so the centring only holds if the caller
		// passes a BorderLayout.
		super(layoutManager);
		final JLabel label = new JLabel();
		label.setForeground(Color.GRAY);
		label.setText(Resource.getLabel("pas_de_propriete"));
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setVerticalAlignment(SwingConstants.CENTER);
		add(label, BorderLayout.CENTER);
	}

	/**
	 * This overload takes a Role whatever T is; it does nothing, so an empty panel keeps its
	 * placeholder label for any value.
	 */
	public void initializePanel(Role value) {
	}
}
