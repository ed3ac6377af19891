/*
 * Swing row for one object's visibility entry, with a 32x32 thumbnail on the left, the object's
 * name in the middle (truncated when needed) and a visibility check box on the right. The name and
 * the thumbnail both come from the object through a PaintInfo that the owning ShowList's graphical
 * panel builds at 32x32 with an identity transform and the default local transform. Toggling the
 * box writes the new state to the FoxtaObjectVisibility and asks the main frame's graphical panel
 * to update its coordinate system and recenter the camera. The box's enabled state follows whether
 * the main view type is 2D, read at construction and again in updateEnabledState.
 */
package evrilio.foxta.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.foxtaobject.DefaultVisibilityProvider;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.paintinfo.PaintInfo;

public class Element extends JPanel{

	private final ShowList showList;
	private final FoxtaObjectVisibility foxtaObjectVisibility;
	private final JCheckBox visibleCheckBox;
	private final GUIFactory.PJLabel label;
	private final JLabel keyPicture;

	
	public Element( final ShowList showList, final FoxtaObjectVisibility foxtaObjectVisibility ) {
		super( new BorderLayout( 1, 3 ) );
		this.showList = showList;
		this.foxtaObjectVisibility = foxtaObjectVisibility;
		visibleCheckBox = new JCheckBox();
		visibleCheckBox.setSelected( foxtaObjectVisibility.isVisible() );
		
		PaintInfo paintInfo = showList.getGraphicalPanel().constructPaintInfo(
				new AffineTransform(), new Dimension( 32, 32 ),
				LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION, 1, null, null, null,
				new DefaultVisibilityProvider( showList.getFoxtaObjectVisibilities() ) );
		visibleCheckBox.setToolTipText( Resource.getLabel( "voir_masquer_objet" ) + " : "
				+ foxtaObjectVisibility.getFoxtaObject().getNameProvider( paintInfo ).getText() );
		visibleCheckBox.setMargin( new Insets( -1, 5, -1, 5 ) );
		visibleCheckBox.setHorizontalAlignment( SwingConstants.CENTER );
		visibleCheckBox.setPreferredSize( new Dimension( 32, 28 ) );
		visibleCheckBox.setEnabled( MainFrame.getMainFrame().getGraphicalPanel().getViewType().is2D() );
		
		
		final TruncatingLabelModel model = new TruncatingLabelModel(
				foxtaObjectVisibility.getFoxtaObject().getNameProvider( paintInfo ) );
		label = new GUIFactory.PJLabel( model );
		label.setPreferredSize( new Dimension( 120, 28 ) );
		label.setMaximumSize( new Dimension( 120, 28 ) );
		label.setHorizontalAlignment( SwingConstants.CENTER );
		// The full name is offered as a tooltip only when the label model will shorten it.
		if( model.willTruncate() )	label.setToolTipText( model.getOriginalText() );
		

		// Created without an icon; updateThumbnail fills it before the panel is assembled.
		keyPicture = new JLabel( (Icon) null );
		updateThumbnail();

		add( keyPicture, BorderLayout.WEST );
		add( label, BorderLayout.CENTER );
		add( visibleCheckBox, BorderLayout.EAST );

		visibleCheckBox.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				// Element.this is needed because the anonymous listener has its own this; the
				// visibility is updated before the graphical panel recomputes, so the
				// recomputation sees the new state.
				Element.this.foxtaObjectVisibility.setVisible( visibleCheckBox.isSelected() );
				MainFrame.getMainFrame().getGraphicalPanel().updateCoordinateSystemAndCenterCamera();
			}
		});
	}
	
	
	public FoxtaObjectVisibility getFoxtaObjectVisibility() {
		return foxtaObjectVisibility;
	}
	

	/**
	 * Re-renders the thumbnail through a fresh 32x32 PaintInfo and can be called again whenever
	 * the object changes; a null thumbnail falls back to the shared transparent placeholder.
	 */
	public void updateThumbnail() {
		final Image thumbnail = foxtaObjectVisibility.getFoxtaObject().getThumbnail(
				showList.getGraphicalPanel().constructPaintInfo(
						new AffineTransform(), new Dimension( 32, 32 ),
						LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION, 1, null, null, null,
						new DefaultVisibilityProvider( showList.getFoxtaObjectVisibilities() ) ) );

		if( thumbnail != null ) keyPicture.setIcon( new ImageIcon( thumbnail ) );
		else								keyPicture.setIcon( EMPTY_THUMBNAIL );
	}
	
	
	public void updateEnabledState(){
		visibleCheckBox.setEnabled( MainFrame.getMainFrame().getGraphicalPanel().getViewType().is2D() );
	}

	public boolean getVisibleState(){
		return visibleCheckBox.isSelected();
	}

	/**
	 * Changes only the check box: setSelected fires no ActionEvent, so neither the visibility
	 * object nor the graphical panel is updated by this call.
	 */
	public void setVisibleState( boolean state ){
		visibleCheckBox.setSelected( state );
	}
	
	
	/**
	 * Shared 32x32 ARGB placeholder; a newly created TYPE_INT_ARGB image starts fully transparent,
	 * so it draws nothing.
	 */
	private static final ImageIcon EMPTY_THUMBNAIL;
	static{
		BufferedImage img = new BufferedImage( 32, 32, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setBackground( new Color( 0, 0, 0, 0 ) );
		g.dispose();
		EMPTY_THUMBNAIL = new ImageIcon( img );
	}
}
