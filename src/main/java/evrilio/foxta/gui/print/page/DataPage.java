package evrilio.foxta.gui.print.page;

import java.awt.Graphics2D;
import java.awt.print.PageFormat;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.gui.print.block.Block;
import evrilio.foxta.gui.print.block.TitleBlock;

public class DataPage extends AbstractPage implements ModifiablePage
{
	private final List2<Block>	_blocs;


	/**
	 * Constructeur permettant de générer une page avec la liste des blocs choisis
	 * @param blocs la liste
	 */
	public DataPage(Block[] blocs)
	{
		this(new SmartList<Block>(blocs), false, Resource.getLabel("donnees"));
	}

	/**
	 * Page avec les blocs choisis
	 * @param blocs la liste
	 */
	public DataPage(List2<Block> blocs)
	{
		this(blocs, true, Resource.getLabel("donnees"));
	}

	/**
	 * Constructeur permettant de générer une page avec la liste des blocs choisis
	 * et aussi de spécifier si on veut un titre à la page
	 * @param blocs la liste
	 */
	public DataPage(List2<Block> blocs, String newTitle, boolean withTitle)
	{
		this(blocs, withTitle, newTitle);
	}

	private DataPage(List2<Block> blocs, boolean withTitle, String pageTitle)
	{
		// Copies the list, so adding the title never changes the caller's list; the blocks
		// themselves are shared and get their positions set here.
		_blocs = new SmartList<>(blocs);

		// The title is inserted at index 0 so it is laid out first, at the top of the left column.
		if (withTitle)
			_blocs.add(0, new TitleBlock(pageTitle, false, 30));

		int	decalage = 5;
		boolean	aDroite = false;

		for (Block bloc : _blocs)
		{
			// The layout switches to the right column at most once: once aDroite is set it stays
			// set, so a block overflowing the right column is still placed there, below the page
			// limit.
			if (decalage + bloc.getHeight() > (getOrientation() == PageFormat.PORTRAIT ? MID_PAGE_X_PORTRAIT + 583 : 650))
			{
				aDroite = true;
				// The right column starts below the title band (title height 30 plus 5 of spacing)
				// only when a title was inserted; the left column keeps that title at its top.
				decalage = 5 + (withTitle ? 35 : 0);
			}

			bloc.setX(aDroite ? (getOrientation() == PageFormat.PORTRAIT ? MID_PAGE_X_PORTRAIT : MID_PAGE_X_LANDSCAPE) : TOP_LEFT_CORNER_X + 5);
			bloc.setY(TOP_LEFT_CORNER_Y + decalage);

			decalage += 5 + bloc.getHeight();
		}
	}

	@Override
	public Block getBlocUnder(int x, int y)
	{
		// Returns the first block in list order that contains the point; with overlapping blocks
		// the earlier one wins.
		for (int i = 0; i < _blocs.size(); i++)
			if (_blocs.get(i).contains(x, y))
				return _blocs.get(i);

		return null;
	}

	@Override
	protected void draw(Graphics2D g2d)
	{
		for (Block bloc : _blocs)
			bloc.dessineBloc(g2d);
	}

	/**
	 * Blocks added or removed after construction are not repositioned; an added block keeps
	 * whatever coordinates it already has.
	 */
	@Override
	public void addBloc(Block bloc)
	{
		_blocs.add(bloc);
	}

	@Override
	public void removeBloc(Block block)
	{
		_blocs.remove(block);
	}

	@Override
	public int getOrientation()
	{
		return PageFormat.LANDSCAPE;
	}
}
