/*
 * Shows one row per drawn object, each an Element built from a FoxtaObjectVisibility, under a bold
 * header row. It reports the rows' current visibility back as a fresh sequence.
 * updateFoxtaObjectVisibilities chooses between rebuilding every row and only reapplying visible
 * states, using the module, variant and data panel it remembered from its previous call. update
 * refreshes the thumbnails and enabled states of the existing rows.
 */
package evrilio.foxta.gui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.SynchronizedList;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.datapanel.DataPanel;

/**
 * Liste qui montre les objets dessinés par les modules, et qui permet de
 * contrôler leurs propriétés individuellement.
 */
public class ShowList extends JPanel
{
	private final GraphicalPanel graphicalPanel;
	/**
	 * Holds the rows in the same order as the visibilities last used to build them, which
	 * updateFoxtaObjectVisibilities relies on when comparing index by index.
	 */
	private final SynchronizedList<Element> elements;

	/**
	 * Snapshot of MainFrame's module, variant and data panel taken at the end of the previous
	 * visibility update; null before the first one.
	 */
	private Module<?> lastModule;
	private Variant<?> lastVariant;
	private DataPanel<?> lastDataPanel;



	public ShowList(GraphicalPanel graphicalPanel)
	{
		this.graphicalPanel = graphicalPanel;
		this.elements = new SynchronizedList<Element>();

		lastModule = null;
		lastVariant = null;
		lastDataPanel = null;
	}



	public void update()
	{
		for(Element element : elements)
		{
			element.updateThumbnail();
			element.updateEnabledState();
		}
	}



	public void updateFoxtaObjectVisibilities(Sequence<FoxtaObjectVisibility> foxtaObjectVisibilities)
	{
		// The rows are kept only when both sequences have the same length and hold the very same
		// objects, compared by reference, at each index; otherwise every row is rebuilt.
		if(foxtaObjectVisibilities.size() == elements.size())
		{
			boolean identical = true;
			for(int i = 0; i < foxtaObjectVisibilities.size(); i++)
			{
				if(foxtaObjectVisibilities.get(i).getFoxtaObject() != elements.get(i).getFoxtaObjectVisibility().getFoxtaObject())
				{
					identical = false;
					break;
				}
			}

			if(!identical)
			{
				updateFoxtaObjectVisibilitiesImpl(foxtaObjectVisibilities);
			}
			else
			{
				// Les visibilités ne sont réappliquées que si le module, la
				// variante ou le panneau de données courant a changé.
				Module<?> currentModule = MainFrame.getMainFrame().getCurrentModule();
				Variant<?> currentVariant = (currentModule != null) ? currentModule.getCurrentVariant() : null;
				DataPanel<?> currentDataPanel = MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel();
				// Visible states are pushed into the existing rows only when the context changed.
				// With an unchanged context and unchanged objects the call leaves every row as it
				// is, so the rows' current visible states survive repeated calls.
				if(currentModule != lastModule || currentVariant != lastVariant || currentDataPanel != lastDataPanel)
				{
					for(int i = 0; i < foxtaObjectVisibilities.size(); i++)
					{
						elements.get(i).setVisibleState(foxtaObjectVisibilities.get(i).isVisible());
					}
				}
			}
		}
		else
		{
			updateFoxtaObjectVisibilitiesImpl(foxtaObjectVisibilities);
		}

		lastModule = MainFrame.getMainFrame().getCurrentModule();
		lastVariant = (lastModule != null) ? lastModule.getCurrentVariant() : null;
		lastDataPanel = MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel();
	}



	private void updateFoxtaObjectVisibilitiesImpl(Sequence<FoxtaObjectVisibility> foxtaObjectVisibilities)
	{
		removeAll();
		elements.clear();
		addHeader();

		for(FoxtaObjectVisibility foxtaObjectVisibility : foxtaObjectVisibilities)
		{
			Element element = new Element(this, foxtaObjectVisibility);
			elements.add(element);
			add(element);
		}

		// One grid row per element plus one for the header; four objects give five rows.
		setLayout(new GridLayout(elements.size() + 1, 1));
		revalidate();

		// Any exception from reaching the parent, such as when the list has none yet, is ignored.
		try
		{
			getParent().revalidate();
		}
		catch(Exception e){}
	}



	private void addHeader()
	{
		JPanel jpTitre = new JPanel(new BorderLayout(1, 3));

		JLabel jlSymbole = new JLabel(Resource.getLabel("symboles"));
		jlSymbole.setFont(jlSymbole.getFont().deriveFont(Font.BOLD));
		jpTitre.add(jlSymbole, BorderLayout.WEST);

		JLabel jlTitre = new JLabel(Resource.getLabel("noms"));
		jlTitre.setFont(jlTitre.getFont().deriveFont(Font.BOLD));
		jlTitre.setHorizontalAlignment(JLabel.CENTER);
		jpTitre.add(jlTitre, BorderLayout.CENTER);

		JLabel jlVisible = new JLabel(Resource.getLabel("visible") + " ");
		jlVisible.setFont(jlVisible.getFont().deriveFont(Font.BOLD));
		jpTitre.add(jlVisible, BorderLayout.EAST);

		add(jpTitre);
	}



	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities()
	{
		List2<FoxtaObjectVisibility> foxtaObjectVisibilities = new SmartList<FoxtaObjectVisibility>(elements.size());
		for(int i = 0; i < elements.size(); i++)
		{
			// Pairs each row's object with the row's current visible state in a new visibility
			// object, rather than returning the row's stored visibility.
			foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(elements.get(i).getFoxtaObjectVisibility().getFoxtaObject(), elements.get(i).getVisibleState()));
		}

		return foxtaObjectVisibilities;
	}



	public GraphicalPanel getGraphicalPanel()
	{
		return graphicalPanel;
	}
}
