/*
 * Edits the z value of an imposed node role with one spinner: initializePanel copies z in from an
 * existing role, and getOutput builds a new role from the spinner value.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.role.ImposedNode;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardImposedNode;

/**
 * Panel used by wizard in order to complete generated soil element model with Imposed Node add on
 */
public class ImposedNodePropertyPanel extends AbstractContentPanel<Role>
{
    private final GUIFactory.PJSpinner zSpinner;

    public ImposedNodePropertyPanel()
    {
        super( new BorderLayout() );
        // Seven grid rows with only one used keep the single field at a seventh of the panel
        // height, at the top.
        JPanel mainPanel = new JPanel( new GridLayout( 7, 1, 0, 20 ) );
        add( mainPanel );

        JPanel panel = new JPanel( new GridLayout( 1, 2, 10, 0 ) );
        mainPanel.add( panel );
        panel.add( new JLabel( Resource.getLabel( "cote_m_tasplaq_tooltip" ) ));
        double initialValue = 0.0;
        // Starts at 0.0 and steps by 0.5 within bounds wide enough to be practically unlimited.
        this.zSpinner = GUIFactory.createSpinnerNum( initialValue, -1e100, 1e100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00 );
        panel.add( this.zSpinner );
    }

    @Override
    public Role getOutput()
    {
        ImposedNode imposedNode = new StandardImposedNode();
        // The spinner value is unboxed as a double, so it must hold a Double; each call returns a
        // new role instance.
        imposedNode.zProperty().set( (double) this.zSpinner.getValue() );
        return imposedNode;
    }

    @Override
    public void initializePanel( Role data )
    {
        // A role of any other type, or null, leaves the spinner at its current value.
        if ( data instanceof ImposedNode)
        {
            this.zSpinner.setValue( ( (ImposedNode) data ).zProperty().get() );
        }
    }
}
