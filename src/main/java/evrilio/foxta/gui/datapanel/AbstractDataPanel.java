/*
 * Base panel for editing a variant. It shows a centred title in a strip at the top and puts a
 * subclass's content in the centre. It keeps the variant passed at construction. notifyInputPanel,
 * declared by DataPanel, redraws the rest of the main window after an edit.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.MainFrame;

public abstract class AbstractDataPanel<V extends Variant<V>> extends JPanel implements DataPanel<V> {

	protected final JLabel jlTitre;
	/**
	 * The label shows this text only when it is changed through setTitle; assigning the field
	 * directly leaves the label showing the old title.
	 */
	protected String title;

	protected final V variant;

	protected AbstractDataPanel(String titre, V variant) {
		this.variant = variant;
		this.title = titre;
		jlTitre = new JLabel(titre);
		jlTitre.setFont(new Font("Tahoma", Font.PLAIN, 20));
		jlTitre.setHorizontalAlignment(SwingConstants.CENTER);
		jlTitre.setHorizontalTextPosition(SwingConstants.CENTER);
		jlTitre.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		setLayout(new BorderLayout());
		JPanel jpNord = new JPanel(new BorderLayout());
		jpNord.add(jlTitre, BorderLayout.CENTER);
		add(jpNord, BorderLayout.NORTH);
	}

	@Override
	public V getVariant() {
		return this.variant;
	}

	@Override
	public void notifyInputPanel() {
		// Refreshes the input panel icons, then the main frame, its title and the graphical panel.
		// All four go through the main frame singleton, so this needs that frame to exist already.
		MainFrame.getMainFrame().getInputPanel().updateIconsAndTooltips();
		MainFrame.getMainFrame().updateMainFrame();
		MainFrame.getMainFrame().updateTitle();
		MainFrame.getMainFrame().getGraphicalPanel().updateAll();
	}

	protected void setTitle(String title) {
		this.title = title;
		jlTitre.setText(this.title);
	}

	@Override
	public String getTitle() {
		return title;
	}

	/**
	 * The given panel's own layout is replaced by a vertical BoxLayout. Because a BorderLayout
	 * keeps one component per region, a second call puts the new panel in the centre in place of
	 * the first.
	 */
	protected void addCentralPanel(JPanel panelCentral) {
		BoxLayout boxLayout = new BoxLayout(panelCentral, BoxLayout.Y_AXIS);
		panelCentral.setLayout(boxLayout);
		add(panelCentral, BorderLayout.CENTER);
	}

}
