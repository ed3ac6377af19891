/*
 * Abstract base panel for the wizard's menu, where subclasses set the text and icon of the left
 * and right entries and refresh the right menu for a geometry.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.LayoutManager;

import javax.swing.Icon;
import javax.swing.JPanel;

import evrilio.foxta.business.entity.geometry.Geometry;

public abstract class EntityWizardMenu extends JPanel {

    public EntityWizardMenu(LayoutManager manager) {
        super(manager);
    }

    public abstract void setLeftMenuText(String text);

    public abstract void setRightMenuText(String text);

    public abstract void setRightMenuIcon(Icon icon);

    public abstract void setLeftMenuIcon(Icon icon);

    public abstract void updateRightMenu(Geometry geometry);
}
