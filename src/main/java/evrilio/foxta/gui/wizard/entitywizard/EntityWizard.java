/*
 * Contract for a two-sided wizard that shows a left panel for a T model and a right panel for a U
 * model.
 */
package evrilio.foxta.gui.wizard.entitywizard;

public interface EntityWizard<T, U> {
    EntityWizardPanelProvider getEntityWizardPanelProvider();

    void setLeftContentPanel(AbstractContentPanel<T> leftContentPanel);

    void setRightContentPanel(AbstractContentPanel<U> rightContentPanel);

    T getLeftPanelModel();

    U getRightPanelModel();
}
