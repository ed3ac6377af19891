/*
 * Configures a print shot of the axial behavior curves by passing every read and write of the
 * curves panel straight to that print shot, keeping no state here. The parent constructor calls
 * these overrides while it fills its lists, before this constructor's body runs.
 */
package evrilio.foxta.gui.print.configuration.panel;

import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.gui.print.printshot.GroupiePlusAxialBehaviorPrintShot;

/**
 * Configuration panel of the print shots of the GroupiePlus axial behavior curves.
 */
public class GroupiePlusAxialBehaviorConfigurationPanel
extends GroupiePlusCurvesConfigurationPanel<GroupiePlusAxialBehaviorPrintShot>
{

/**
 * Instantiation.
 * @param printShot the configured printShot
 */
public GroupiePlusAxialBehaviorConfigurationPanel(GroupiePlusAxialBehaviorPrintShot printShot)
{
	super(printShot);
}

@Override protected int[] getLoadIndices() { return printShot.getLoadIndices(); }

@Override protected void setLoadIndices(int[] loadIndices) { printShot.setLoadIndices(loadIndices); }

/**
 * Positions in the pile list, not pile numbers: with available piles {4, 7}, index 1 means pile 8.
 */
@Override protected int[] getPileIndices() { return printShot.getPileIndices(); }

@Override protected void setPileIndices(int[] pileIndices) { printShot.setPileIndices(pileIndices); }

@Override protected int[] getAvailablePiles() { return printShot.getAvailablePiles(); }

@Override protected Family getFamily() { return printShot.getFamily(); }

@Override protected void setFamily(Family family) { printShot.setFamily(family); }

}
