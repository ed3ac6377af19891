/*
 * Base class for section wizards. It passes the title and a true flag to Wizard and wraps a
 * component in a one-cell grid panel with a 3-pixel empty border. It also lists the three section
 * shapes, each shown through its localized label.
 */
package evrilio.foxta.gui.wizard;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import evrilio.common.Resource;

public abstract class AbstractSectionWizard extends Wizard {
	protected AbstractSectionWizard(String title) {
		super(title,true);
	}

	protected static JPanel createPanel(Component component) {
		JPanel panel=new JPanel(new GridLayout(1,1));
		panel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
		panel.add(component);
		return panel;
	}

	protected enum SectionType {
		SOLID_RECTANGULAR {
			public String toString() {
				return Resource.getLabel("rectangulaire_pleine");
			}
		},
		SOLID_CIRCULAR {
			public String toString() {
				return Resource.getLabel("circulaire_pleine");
			}
		},
		TUBULAR {
			public String toString() {
				return Resource.getLabel("tubulaire");
			}
		},
		;
	}
}
