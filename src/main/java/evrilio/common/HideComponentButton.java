package evrilio.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * JButton which allows to reveal or hide specified components.
 */
public class HideComponentButton extends JButton implements ActionListener {

    /**
     * Composants que le bouton doit cacher et révéler.
     */
    private final JComponent[] _comps;

    /**
     * Texte par défaut pour le bouton.
     */
    private static final String _MASQUER = ">>", _REVELER = "<<";

    /**
     * Textes affichés pour masquer et révéler.
     */
    private final String _masquer, _reveler;

    public HideComponentButton(JComponent comp, String texteMasquer, String texteReveler) {
	// Wraps the single component in an array.
	this(new JComponent[]{comp}, texteMasquer, texteReveler);
    }

    public HideComponentButton(JComponent[] comps, String texteMasquer, String texteReveler) {
	// Initial text; replaced below or when the state is inverted.
	super(_MASQUER);

	if (texteMasquer != null) {
	    _masquer = texteMasquer;
	}
	else {
	    _masquer = _MASQUER;
	}

	if (texteReveler != null) {
	    // Uses the hide text, which is null if texteMasquer was null.
	    setText(texteMasquer);
	    _reveler = texteReveler;
	}
	else {
	    _reveler = _REVELER;
	}

	_comps = comps;
	addActionListener(this);
	// Only the first element is checked; an empty array throws ArrayIndexOutOfBoundsException.
	if (_comps[0] != null) {
	    inverserEtat();
	}
    }

    /**
     * Toggles each non-null component; the button text ends up matching the last component
     * processed.
     */
    private void inverserEtat() {
        for (JComponent comp : _comps) {
            if (comp != null) {
                if (comp.isVisible()) {
                    comp.setVisible(false);
                    setText(_reveler);
                }
                else {
                    comp.setVisible(true);
                    setText(_masquer);
                }
            }
        }
    }

    /**
     * Fonction déclenchée lorsque le bouton est cliqué.
     * @param evt
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
	inverserEtat();
    }
}
