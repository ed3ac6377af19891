/*
 * Edits the mesh ratio of an imposed mesh-density node role with one spinner: initializePanel
 * copies the ratio in from an existing role, and getOutput builds a new role from the spinner
 * value.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.role.ImposedMeshDensityNode;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardImposedMeshDensityNode;

/**
 * Panel used by wizard in order to complete generated soil element model with Imposed Mesh Density Node add on
 */
public class ImposedMeshDensityNodePropertyPanel extends AbstractContentPanel<Role>
{
    private final GUIFactory.PJSpinner ratioSpinner;

    public ImposedMeshDensityNodePropertyPanel()
    {
        super( new BorderLayout() );
        // Seven grid rows with only one used keep the single field at a seventh of the panel
        // height, at the top.
        JPanel mainPanel = new JPanel( new GridLayout( 7, 1, 0, 20 ) );
        add( mainPanel );

        JPanel panel = new JPanel( new GridLayout( 1, 2, 10, 0 ) );
        mainPanel.add( panel );
        panel.add( new JLabel( Resource.getLabel( "ratio" ) ) );
        double initialValue = 1.0;
        // Starts at 1.0 and steps by 0.5; the bounds are so wide that the value is practically
        // unlimited.
        this.ratioSpinner = GUIFactory.createSpinnerNum( initialValue, -1e100, 1e100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00 );
        panel.add( this.ratioSpinner );
    }

    @Override
    public Role getOutput()
    {
        ImposedMeshDensityNode node = new StandardImposedMeshDensityNode();
        // The spinner value is unboxed as a double, so it must hold a Double; each call returns a
        // new role instance.
        node.meshRatioProperty().set((double) this.ratioSpinner.getValue() );
        return node;
    }

    @Override
    public void initializePanel( Role data )
    {
        // A role of any other type, or null, leaves the spinner at its current value.
        if ( data instanceof ImposedMeshDensityNode)
        {
            this.ratioSpinner.setValue( ( (ImposedMeshDensityNode) data ).meshRatioProperty().get() );
        }
    }
}
