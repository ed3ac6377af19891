/*
 * Keeps an ordered list of piles with an optional selected position, and paints them one after
 * another. The selection is stored raw and clamped only when read, so removing piles never needs
 * to adjust it. paint passes the clamped selection to every pile through a rebuilt PaintInfo.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Graphics2D;
import java.awt.Image;
import java.util.Iterator;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.LabelModel;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.business.paintinfo.PaintInfoBuilder;

public class StandardPileGroup
	extends AbstractFoxtaObject
	implements PileGroup {

	//-------------------------------------------------------------------------
	//Attributs
	//-------------------------------------------------------------------------
	private final List2<Pile> piles;
	/**
	 * -1 means no selection; the value may point past the end of the list.
	 */
	private int selected;

	/**
	 * Resolved once when the class loads and shared by every instance.
	 */
	private static final String PIEUX_GROUPE = Resource.getLabel("pieux");

	//-------------------------------------------------------------------------
	public StandardPileGroup() {
		super(PIEUX_GROUPE);
		piles = new SmartList<Pile>();
		selected = -1;
	}

	//-------------------------------------------------------------------------
	public StandardPileGroup(List2<Pile> piles) {
		super(PIEUX_GROUPE);
		// The given list is kept rather than copied, so changes made through either side are seen
		// by both.
		this.piles = piles;
		selected = -1;
	}

	//-------------------------------------------------------------------------
	public int getSelectedIndex() {
		// Example: selected 5 with 3 piles gives 2; with no piles the result is -1 whatever was
		// set.
		if (selected == -1 || piles.isEmpty()) {
			return -1;
		}
		return Math.min(selected, piles.size() - 1);
	}

	//-------------------------------------------------------------------------
	public void setSelectedIndex(int selected) {
		// No range check. A negative value other than -1 passes through getSelectedIndex unchanged
		// and is then ignored by paint.
		this.selected = selected;
	}

	//-------------------------------------------------------------------------
	public void addPile(Pile pieu) {
		piles.add(pieu);
	}
	
	//-------------------------------------------------------------------------
	public Pile removePile(int index) {
		// The selection is not shifted, so removing an earlier pile makes the same index point at
		// the next pile.
		return piles.remove(index);
	}

	//-------------------------------------------------------------------------
	public void removePiles() {
		piles.clear();
	}

	//-------------------------------------------------------------------------
	public Pile getPile(int index) {
		return piles.get(index);
	}

	//-------------------------------------------------------------------------
	public int getIndexOf(Pile pieu) {
		return piles.indexOf(pieu);
	}

	//-------------------------------------------------------------------------
	public int getPileCount() {
		return piles.size();
	}

	//-------------------------------------------------------------------------
	public Pile[] getPiles() {
		return piles.toArray(new Pile[piles.size()]);
	}

	//-------------------------------------------------------------------------
	public boolean contains(Pile pile) {
		return piles.contains(pile);
	}

	//-------------------------------------------------------------------------
	public Iterator<Pile> iterator() {
		return piles.iterator();
	}

	//-------------------------------------------------------------------------
	public void paint(Graphics2D g2d, O3DReference reference, PaintInfo paintInfo) {
		int selectedIndex = getSelectedIndex();
		if (selectedIndex > -1) {
			// The PaintInfo carrying the selected pile is built once and shared, so every pile
			// sees the same selected pile.
			paintInfo = PaintInfoBuilder.builder(paintInfo).setSelectedPile(piles.get(selectedIndex)).build();
		}
		for (Pile pieu : piles) {
			// Piles are painted in list order, all against the same O3DReference.
			pieu.paint(g2d, reference, paintInfo);
		}
	}
	
	//-------------------------------------------------------------------------
	public Image getThumbnail(PaintInfo paintInfo) {
		return null;
	}

	//-------------------------------------------------------------------------
	public LabelModel getNameProvider(PaintInfo paintInfo) {
		return new SimpleNameProvider();
	}
}
