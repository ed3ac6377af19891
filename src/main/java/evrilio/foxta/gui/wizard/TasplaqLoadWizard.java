/*
 * Shows the load dialog titled from the assistant_charges_tasplaq label, after restoring a given
 * data bank if one is passed.
 */
package evrilio.foxta.gui.wizard;

import evrilio.common.Resource;
import evrilio.foxta.business.WizardDataBank;

public class TasplaqLoadWizard extends AbstractLoadWizard
{

	public TasplaqLoadWizard ()
	{
		super (Resource.getLabel ("assistant_charges_tasplaq"));
		setVisible (true);
	}

	public TasplaqLoadWizard (WizardDataBank dataBank) throws WizardDataBank.InvalidDataBankException
	{
		super (Resource.getLabel ("assistant_charges_tasplaq"));
		restoreFromDataBank (dataBank);
		setVisible (true);
	}

    /**
     * The title appends producibleSetIndex + 1, so index 0 reads as group 1; the restore runs
     * before setVisible, so the dialog opens already filled.
     */
    public TasplaqLoadWizard(WizardDataBank dataBank, int producibleSetIndex) throws WizardDataBank.InvalidDataBankException
    {
        super (Resource.getLabel ("assistant_charges_tasplaq") + " - " + Resource.getLabel("modification_groupe") + (producibleSetIndex + 1));
        restoreFromDataBank (dataBank);
        setVisible (true);
    }

}
