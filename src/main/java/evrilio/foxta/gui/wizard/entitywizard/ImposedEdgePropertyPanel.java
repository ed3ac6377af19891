package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;

import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardImposedEdge;

/**
 * Panel used by wizard in order to complete generated soil element model with Imposed Edge add on
 */
public class ImposedEdgePropertyPanel extends AbstractEmptyContentPanel<Role>
{
    /**
     * Has no input fields; choosing the panel is enough to set the role.
     */
    public ImposedEdgePropertyPanel()
    {
        super( new BorderLayout() );
    }

    @Override
    public Role getOutput()
    {
        // Returns a new instance on every call, so callers never share a role object.
        return new StandardImposedEdge();
    }
}
