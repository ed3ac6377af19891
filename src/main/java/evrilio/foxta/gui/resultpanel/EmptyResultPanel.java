/*
 * A result panel with no variant that offers no images and ignores actions and return requests.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import evrilio.foxta.business.module.NullVariant;

@SuppressWarnings("serial")
public class EmptyResultPanel extends AbstractResultPanel<NullVariant> {

	public EmptyResultPanel() {
		super(null);
	}

	@Override
	public BufferedImage[] getResultImages(ResultType resultType) {
		// An empty array rather than null, so callers can loop over it.
		return new BufferedImage[0];
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	@Override
	public void returnToDataInput() {
	}

}
