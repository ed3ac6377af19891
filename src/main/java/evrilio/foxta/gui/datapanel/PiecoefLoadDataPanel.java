/*
 * Builds and drives the load-input tab for a PiecoefVariant: a table of concentrated loads with
 * optional imposed translation and rotation, a switchable table of multiple head loads with an
 * import wizard, and a switchable table of distributed loads, all placed in one flow panel. Each
 * edit is written into the variant, through the table models or the listeners, and followed by
 * notifyInputPanel(). updateDataPanel() pulls the variant's state back into the widgets and then
 * calls updateAffichage(), which decides what is shown and enabled. Whenever isFlambement(),
 * isErroneous() or multiple head loads hold, the imposed-movement flags are forced off. The other
 * overrides supply the drawing setup (a single front view, bounds from the pile inclination,
 * terrain cotations and optional Gz values, and object visibilities) and the validity check
 * isCorrectlyFilled().
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import evrilio.common.Common;
import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.model.ReadOnlyLabelModel;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.LocalLoad;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.file.CHGDecoder;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.PiecoefGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.PiecoefConcentratedLoadTableModel;
import evrilio.foxta.gui.tablemodel.PiecoefDistributedLoadTableModel;
import evrilio.foxta.gui.tablemodel.PiecoefHeadLoadTableModel;
import evrilio.foxta.gui.wizard.MultipleHeadLoadsImportWizard;
import evrilio.foxta.gui.wizard.WizardResult;

/**
 * DataPanel pour les charges
 *
 */
public class PiecoefLoadDataPanel extends AbstractDataPanel<PiecoefVariant> {

  // Composants de la table
  private final DynamicXTable chargesPonctuellesTable;
  /**
   * Scroll pane around chargesPonctuellesTable; updateAffichage() revalidates it after layout
   * changes.
   */
  private final JScrollPane chargesPonctuellesScrollPane;
  private final XTable chargesRepartiesTable;
  private final JScrollPane chargesRepartiesScrollPane;
  /**
   * Mirrors the variant's distributed-loads flag. While it is unselected, its scroll pane is taken
   * out of chargesRepartiesPanel and the MODIFY_TABLE buttons are disabled.
   */
  private final JCheckBox chargesRepartiesCheckBox;
  private final JPanel mainPanel = new JPanel(new FlowLayout());
  private final JPanel chargesRepartiesPanel;

  /**
   * Each spinner is editable only while its checkbox is selected. Both the checkbox listeners and
   * updateAffichage() enforce this pairing.
   */
  private final JSpinner translationImposeeSpinner, rotationImposeeSpinner;
  private final JCheckBox translationImposeeCheckBox, rotationImposeeCheckBox;
  private final ARMIEButtonsPanel repartiesArdsPanel;
  /**
   * Bordered box for the multiple-head-load option. Its CENTER slot holds headLoadsScrollPane only
   * while headLoadsCheckBox is selected.
   */
  private final JPanel headLoadsPanel;
  private final XTable headLoadsTable;
  private final JScrollPane headLoadsScrollPane;
  private final JCheckBox headLoadsCheckBox;
  private final ARMIEButtonsPanel headLoadsArdsPanel;
  private final JButton headLoadsImportButton ;
  private final JButton jbAide2;
  private final GUIFactory.PJLabel familyLabel;
  /**
   * Holds the imposed translation and rotation controls. It is hidden under the same condition
   * that forces both flags to false.
   */
  private final JPanel imposePanel;

  /**
   * Constructeur
   *
   * @param piecoefVariant : la variante concernée
   */
  public PiecoefLoadDataPanel( PiecoefVariant piecoefVariant ) {
    // The label key passed to the superclass is the distributed-loads one, even though this panel
    // holds all three load tables.
    super( Resource.getLabel( "panel_data_charges_reparties" ), piecoefVariant );

    mainPanel.setMinimumSize( new Dimension( 100, 100 ) );
    // On ajoute le panel principal comme JPanel central
    addCentralPanel( mainPanel );

    // The model is bound to the variant, so cell edits reach it directly. The listener only
    // reports each model change to the input panel.
    PiecoefConcentratedLoadTableModel piecoefConcentratedLoadTableModel = new PiecoefConcentratedLoadTableModel(variant) ;
    chargesPonctuellesTable = new DynamicXTable( piecoefConcentratedLoadTableModel ) ;
    chargesPonctuellesTable.getModel().addTableModelListener( new TableModelListener() {
      @Override
      public void tableChanged( TableModelEvent e ) {
        notifyInputPanel();
      }
    } );

    chargesPonctuellesScrollPane = new JScrollPane( chargesPonctuellesTable ) ;
    chargesPonctuellesScrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED ) ;
    chargesPonctuellesScrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED ) ;

    chargesPonctuellesTable.setDefaultRenderer( Integer.class, new FoxtaRenderer( SwingConstants.CENTER ) );
    chargesPonctuellesTable.setDefaultRenderer( String.class, new FoxtaRenderer( SwingConstants.LEFT ) );
    // Double cells get a renderer built from the model, and one SmartCellEditor instance is shared
    // by the String and Double columns.
    chargesPonctuellesTable.setDefaultRenderer( Double.class, new ColumnedFormattedRenderer(piecoefConcentratedLoadTableModel) );
    SmartCellEditor chargesPonctuellesSmartCellEditor = new SmartCellEditor() ;
    chargesPonctuellesTable.setDefaultEditor( String.class, chargesPonctuellesSmartCellEditor );
    chargesPonctuellesTable.setDefaultEditor( Double.class, chargesPonctuellesSmartCellEditor ) ;

    JPanel chargesPonctuellesPanel = new JPanel( new BorderLayout() ) ;
    chargesPonctuellesPanel.setBorder( BorderFactory.createTitledBorder( MainFrame.STANDARD_LINE_BORDER, Resource.getLabel( "charges_ponctuelles_normales_au_pieu" ) ) );
    chargesPonctuellesPanel.add( chargesPonctuellesScrollPane, BorderLayout.CENTER ) ;

    // Only MODIFY_TABLE gets a listener here. It opens AdvancedTableEditor on this table with this
    // panel as the owner.
    ARMIEButtonsPanel ponctuellesArdsPanel = new ARMIEButtonsPanel( 1, false, true, false, false ) ;
    ponctuellesArdsPanel.setTable( chargesPonctuellesTable, Resource.getLabel( "table_charges_ponctuelles" ) ) ;
    ponctuellesArdsPanel.addActionListener( ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent e ) {
        // Ouverture du dialog
        new AdvancedTableEditor( MainFrame.getMainFrame(), chargesPonctuellesTable, PiecoefLoadDataPanel.this );
      }
    } ) ;
    JPanel ponctuellesArdsPanelPanel = new JPanel( new BorderLayout() ) ;
    ponctuellesArdsPanelPanel.add( ponctuellesArdsPanel, BorderLayout.NORTH ) ;

    jbAide2 = GUIFactory.createButton( Images.POINT_INTERROGATION.getIcon( .4f ), "aide_charges" );
    jbAide2.addActionListener( new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent e ) {

        // The help image depends on the manager's language: "FR" selects the French picture, and
        // any other value selects the English one.
        GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_charges", false,
            MainFrame.getMainFrame().getManager().getLangue().equals( "FR" ) ? Images.AIDE_TASPLAQ_CHARGES_PONCTUELLES.getIcon( 1 ).getImage() :
                Images.AIDE_TASPLAQ_CHARGES_PONCTUELLES_EN.getIcon( 1 ).getImage());
      }
    } );
    ponctuellesArdsPanelPanel.add( jbAide2, BorderLayout.SOUTH );

    chargesPonctuellesPanel.add( ponctuellesArdsPanelPanel, BorderLayout.EAST ) ;
    mainPanel.add( chargesPonctuellesPanel );

    // Imposed translation and rotation are not allowed with isFlambement(), isErroneous() or
    // multiple head loads. The flags are cleared in the variant before any widget reads them.
    if ( variant.getTypeCalcul().isFlambement() || variant.getTypeCalcul().isErroneous() || variant.isMultipleHeadLoads() ) {
      variant.setTranslationForced(false);
      variant.setRotationForced(false);
    }

    imposePanel = new JPanel() ;
    imposePanel.setLayout( new BoxLayout( imposePanel, BoxLayout.X_AXIS ) ) ;
    // Starts at 0.0 and ranges from -1E10 to 1E10 in 0.1 steps. It is disabled until the
    // translation checkbox is selected.
    translationImposeeSpinner = GUIFactory.createSpinnerNum( 0.0,
        -1E10,
        1E10,
        .1,
        80,
        GUIFactory.DECIMAL_FORMATTER_00 );
    translationImposeeSpinner.setEnabled( false );
    // Each value change is stored in the variant at once. No separate commit step exists.
    translationImposeeSpinner.addChangeListener( new ChangeListener() {
      @Override
      public void stateChanged( ChangeEvent e ) {
        PiecoefLoadDataPanel.this.variant.setTranslationForcedValue( (Double) translationImposeeSpinner.getValue() );
        notifyInputPanel();
      }
    } );
    translationImposeeCheckBox = new JCheckBox( Resource.getLabel( "translation_imposee" ) );
    translationImposeeCheckBox.setToolTipText( Resource.getLabel( "tip_translation_imposee" ) );
    // Toggling the box enables the spinner, stores the flag in the variant and redraws the
    // concentrated-load table. The same steps run when doClick() is called on it from the
    // head-loads listener.
    translationImposeeCheckBox.addActionListener( new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent e ) {
        boolean newState = ((JCheckBox) e.getSource()).isSelected();
        translationImposeeSpinner.setEnabled( newState );
        PiecoefLoadDataPanel.this.variant.setTranslationForced(newState ) ;
        chargesPonctuellesTable.repaint();
        notifyInputPanel();
      }
    } );

    // Construction du panel
    imposePanel.add( Box.createHorizontalGlue() ) ;
    // BoxLayout on the X axis places children in the order they are added: glue, checkbox, glue,
    // spinner, then the rotation group after a 20-pixel strut.
    imposePanel.add( translationImposeeCheckBox, BorderLayout.WEST );
    imposePanel.add( Box.createHorizontalGlue() ) ;
    imposePanel.add( translationImposeeSpinner, BorderLayout.WEST ) ;

    rotationImposeeSpinner = GUIFactory.createSpinnerNum( 0.0,
        -1E10,
        1E10,
        .1,
        80,
        GUIFactory.DECIMAL_FORMATTER_00 );
    rotationImposeeSpinner.setEnabled( false );
    rotationImposeeSpinner.addChangeListener( new ChangeListener() {
      @Override
      public void stateChanged( ChangeEvent e ) {
        PiecoefLoadDataPanel.this.variant.setRotationForcedValue( (Double) rotationImposeeSpinner.getValue() );
        notifyInputPanel();
      }
    } );
    rotationImposeeCheckBox = new JCheckBox( Resource.getLabel( "rotation_imposee" ) );
    rotationImposeeCheckBox.setToolTipText( Resource.getLabel( "tip_rotation_imposee" ) );
    rotationImposeeCheckBox.addActionListener( new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent e ) {
        boolean newState = ((JCheckBox) e.getSource()).isSelected();
        rotationImposeeSpinner.setEnabled( newState );
        PiecoefLoadDataPanel.this.variant.setRotationForced(newState ) ;
        chargesPonctuellesTable.repaint();
        notifyInputPanel();
      }
    } );

    // Construction du panel
    imposePanel.add( Box.createHorizontalStrut( 20 ) ) ;
    imposePanel.add( rotationImposeeCheckBox, BorderLayout.EAST ) ;
    imposePanel.add( Box.createHorizontalGlue() ) ;
    imposePanel.add( rotationImposeeSpinner, BorderLayout.EAST ) ;
    imposePanel.add( Box.createHorizontalGlue() ) ;


    imposePanel.setBorder( BorderFactory.createTitledBorder(  MainFrame.STANDARD_LINE_BORDER, Resource.getLabel( "mouvements_imposes" ) ) );
    // Visibility uses the same condition as the flag reset above. The panel therefore never shows
    // controls whose flags were just forced off.
    imposePanel.setVisible( ! (variant.getTypeCalcul().isFlambement() || variant.getTypeCalcul().isErroneous() || variant.isMultipleHeadLoads()) );
    chargesPonctuellesPanel.add( imposePanel, BorderLayout.SOUTH );

    ///////////
    // Charges multiples
    headLoadsCheckBox = new JCheckBox( Resource.getLabel( "activer_chargement_multiple_en_tete" ) ) ;
    // The initial selection and enabled state come from the variant. The box is disabled for
    // isFlambement() or isErroneous(), but still shows the stored value.
    headLoadsCheckBox.setSelected( variant.isMultipleHeadLoads() );
    headLoadsCheckBox.setEnabled( ! (variant.getTypeCalcul().isFlambement() || variant.getTypeCalcul().isErroneous()) );
    // Fields such as headLoadsPanel and headLoadsImportButton are assigned further down the
    // constructor. They are read only when an event fires, so the box must not be clicked before
    // construction ends.
    headLoadsCheckBox.addActionListener( new ActionListener() {
      @Override
      public synchronized void actionPerformed( ActionEvent e ) {
        if(headLoadsCheckBox.isSelected() ) {
          headLoadsPanel.add( headLoadsScrollPane, BorderLayout.CENTER ) ;
        } else {
          headLoadsPanel.remove( headLoadsScrollPane ) ;
        }
      PiecoefLoadDataPanel.this.variant.setMultipleHeadLoads(headLoadsCheckBox.isSelected() );
      headLoadsArdsPanel.setVisible( headLoadsCheckBox.isSelected() ) ;
      headLoadsImportButton.setVisible( headLoadsCheckBox.isSelected() );
      familyLabel.setVisible( headLoadsCheckBox.isSelected() ) ;
      headLoadsPanel.revalidate();
      // Turning multiple head loads on hides imposePanel. Any selected imposed-movement box is
      // then clicked off, and its own listener clears the variant flag and disables the spinner.
      imposePanel.setVisible( ! (variant.getTypeCalcul().isFlambement() || variant.getTypeCalcul().isErroneous() || variant.isMultipleHeadLoads()) ) ;
      if ( ! imposePanel.isVisible() ) {
        if ( translationImposeeCheckBox.isSelected() ) {
          translationImposeeCheckBox.doClick();
        }
        if ( rotationImposeeCheckBox.isSelected() ) {
          rotationImposeeCheckBox.doClick();
        }
      }
      repaint();
      notifyInputPanel();
    }
    } ) ;

    // Unlike the other two sections, the head-load scroll pane is placed in the panel only when
    // the box starts selected. Otherwise the listener adds it later.
    headLoadsPanel = new JPanel( new BorderLayout() ) ;
    PiecoefHeadLoadTableModel phltm = new PiecoefHeadLoadTableModel( variant ) ;
    headLoadsTable = new XTable( phltm ) ;
    phltm.addTableModelListener( new TableModelListener() {
      @Override
      public void tableChanged( TableModelEvent e ) {
        notifyInputPanel();
      }
    } );

    headLoadsScrollPane = new JScrollPane( headLoadsTable ) ;
    headLoadsScrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED ) ;
    headLoadsScrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED ) ;

    headLoadsTable.setDefaultRenderer( Integer.class, new FoxtaRenderer( SwingConstants.CENTER ) );
    headLoadsTable.setDefaultRenderer( Double.class, new ColumnedFormattedRenderer(phltm) );
    headLoadsTable.setDefaultEditor( Double.class, new SmartCellEditor() ) ;

    headLoadsPanel.setBorder( BorderFactory.createTitledBorder(  MainFrame.STANDARD_LINE_BORDER, Resource.getLabel( "chargement_multiple_en_tete" ) ) );
    headLoadsPanel.add( headLoadsCheckBox, BorderLayout.NORTH ) ;
    if ( headLoadsCheckBox.isSelected() ) {
      headLoadsPanel.add( headLoadsScrollPane, BorderLayout.CENTER ) ;
    }
    // Add, delete-one, delete-all and modify listeners act on the head-load model directly, then
    // revalidate the scroll pane so the row count change is laid out.
    headLoadsArdsPanel = new ARMIEButtonsPanel( 0, false, true, true, false ) ;
    headLoadsArdsPanel.setTable( headLoadsTable, Resource.getLabel( "table_chargement_multiple" ) ) ;
    headLoadsArdsPanel.addActionListener( ARMIEButtonsPanel.ARMIEButton.ADD_ROW, new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent e ) {
        headLoadsTable.getDirectTableModel().addDefaultRow();
        headLoadsScrollPane.revalidate();
        notifyInputPanel();
      }
    } );
    headLoadsArdsPanel.addActionListener( ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent e ) {
        // getSelectedRow() gives -1 when no row is selected. In that case nothing is removed, but
        // the revalidate and notification still run.
        if ( headLoadsTable.getSelectedRow() > -1 ) {
          headLoadsTable.getDirectTableModel().removeRow( headLoadsTable.getSelectedRow() );
        }
        headLoadsScrollPane.revalidate();
        notifyInputPanel();
      }
    } ) ;
    headLoadsArdsPanel.addActionListener( ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent e ) {
        headLoadsTable.getDirectTableModel().removeAllRows();
        headLoadsScrollPane.revalidate();
        notifyInputPanel();
      }
    } ) ;
    headLoadsArdsPanel.addActionListener( ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent e ) {
        // Ouverture du dialog
        new AdvancedTableEditor( MainFrame.getMainFrame(), headLoadsTable, PiecoefLoadDataPanel.this );
      }
    } ) ;
    JPanel headLoadsArdsPanelPanel = new JPanel( new FlowLayout( FlowLayout.RIGHT ) ) ;
    headLoadsArdsPanelPanel.add( headLoadsArdsPanel ) ;

    JPanel headLoadsButtonsPanel = new JPanel( new BorderLayout() ) ;
    headLoadsPanel.add( headLoadsButtonsPanel, BorderLayout.SOUTH ) ;
    headLoadsButtonsPanel.add( headLoadsArdsPanelPanel, BorderLayout.EAST ) ;

    mainPanel.add( headLoadsPanel );

    headLoadsImportButton = GUIFactory.createButton( null, Images.ASSISTANT_GROUPIE.getIcon( .25f ), "assistant_groupie", GUIConstants.DIM_30_30 ) ;
    headLoadsImportButton.addActionListener( new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent e ) {
        // If the wizard returns a CHGDecoder, each of its loads is appended as a (T, M) head load.
        // With the REPLACE action, the existing head loads are removed first. Otherwise the
        // existing rows stay and the new ones follow them.
        WizardResult wizardResult = new MultipleHeadLoadsImportWizard( variant.getFamily() ).getWizardResult() ;
        if ( wizardResult.contains( CHGDecoder.class ) ) {
          Common.getLogger().debug( "Import from Groupie" ) ;
          CHGDecoder decoder = wizardResult.get( CHGDecoder.class ) ;
          if ( wizardResult.get( MultipleHeadLoadsImportWizard.MultipleHeadLoadsImportAction.class ) == MultipleHeadLoadsImportWizard.MultipleHeadLoadsImportAction.REPLACE ) {
            variant.removeAllHeadLoads();
          }
          for ( int i = 0 ; i < decoder.getLoadsCount() ; i++ ) {
            variant.addHeadLoad( decoder.getT( i ), decoder.getM( i ) );
          }
        }
        // The table's parent is the viewport and the viewport's parent is the scroll pane, so this
        // cast reaches headLoadsScrollPane.
        JScrollPane scrollPane = (JScrollPane) headLoadsTable.getParent().getParent() ;
        scrollPane.revalidate();
        notifyInputPanel();
        updateAffichage() ;
      }
    } ) ;
    // Import needs a pile family. The button stays disabled while getFamily() is empty, and
    // updateDataPanel() re-evaluates this.
    headLoadsImportButton.setEnabled( ! variant.getFamily().isEmpty() );
    headLoadsImportButton.setPreferredSize( new Dimension( 30, 30 ) );
    // The text is rebuilt on each getText() call, so it follows the variant's current family. An
    // empty family shows the "pas_de_famille" label.
    familyLabel = new GUIFactory.PJLabel( new ReadOnlyLabelModel() {
      @Override
      public String getText() {
        String family = variant.getFamily() ;
        return Resource.getLabel( "famille_pieu" ) + " : " + ( family.isEmpty() ? Resource.getLabel( "pas_de_famille" ) : family ) ;
      }
    } ) ;
    familyLabel.setPreferredSize( new Dimension( 160, 25 ) );
    headLoadsButtonsPanel.add( familyLabel, BorderLayout.WEST );
    JPanel tempPanel = new JPanel() ;
    tempPanel.add( headLoadsImportButton ) ;
    headLoadsButtonsPanel.add( tempPanel, BorderLayout.CENTER );
    // The buttons, import button and family label are shown only with multiple head loads. The
    // checkbox listener keeps them in step afterwards.
    headLoadsArdsPanel.setVisible( headLoadsCheckBox.isSelected() ) ;
    headLoadsImportButton.setVisible( headLoadsCheckBox.isSelected() ) ;
    familyLabel.setVisible( headLoadsCheckBox.isSelected() ) ;

    /////////////

    // Panel des charges réparties
    chargesRepartiesCheckBox = GUIFactory.createCheckBox( "activer_charges_reparties", null, false, "activer_charges_reparties" );
    chargesRepartiesCheckBox.addActionListener( new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent e ) {
        if ( chargesRepartiesCheckBox.isSelected() )
          chargesRepartiesPanel.add( chargesRepartiesScrollPane, BorderLayout.CENTER );
        else
          chargesRepartiesPanel.remove( chargesRepartiesScrollPane );
        PiecoefLoadDataPanel.this.variant.setChargesRepartiesActivated(chargesRepartiesCheckBox.isSelected() );
        repartiesArdsPanel.setEnabled( chargesRepartiesCheckBox.isSelected() ) ;
        chargesRepartiesPanel.revalidate();
        repaint();
        // The graphical panel is refreshed because getFoxtaObjectVisibilities() includes the
        // distributed loads only while this flag is set.
        MainFrame.getMainFrame().getGraphicalPanel().updateAll();
        notifyInputPanel();
      }

    } );

    PiecoefDistributedLoadTableModel piecoefDistributedLoadTableModel = new PiecoefDistributedLoadTableModel( variant ) ;
    chargesRepartiesTable = new XTable( piecoefDistributedLoadTableModel ) ;
    chargesRepartiesTable.getModel().addTableModelListener( new TableModelListener() {
      @Override
      public void tableChanged( TableModelEvent e ) {
        notifyInputPanel();
      }
    } );

    chargesRepartiesScrollPane = new JScrollPane( chargesRepartiesTable ) ;
    chargesRepartiesScrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED ) ;
    chargesRepartiesScrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED ) ;

    chargesRepartiesTable.setDefaultRenderer( Integer.class, new FoxtaRenderer( SwingConstants.CENTER )  );
    chargesRepartiesTable.setDefaultRenderer( String.class, new FoxtaRenderer( SwingConstants.LEFT ) );
    chargesRepartiesTable.setDefaultRenderer( Double.class, new ColumnedFormattedRenderer(piecoefDistributedLoadTableModel) );
    SmartCellEditor chargesRepartiesSmartCellEditor = new SmartCellEditor() ;
    chargesRepartiesTable.setDefaultEditor( String.class, chargesRepartiesSmartCellEditor );
    chargesRepartiesTable.setDefaultEditor( Double.class, chargesRepartiesSmartCellEditor ) ;

    chargesRepartiesPanel = new JPanel( new BorderLayout() ) ;
    chargesRepartiesPanel.setBorder( BorderFactory.createTitledBorder( MainFrame.STANDARD_LINE_BORDER, Resource.getLabel( "charges_reparties_normales_pieu" ) ) );
    chargesRepartiesPanel.add( chargesRepartiesCheckBox, BorderLayout.NORTH ) ;
    chargesRepartiesPanel.add( chargesRepartiesScrollPane, BorderLayout.CENTER ) ;

    repartiesArdsPanel = new ARMIEButtonsPanel( 1, false, true, false, false ) ;
    // Disabled from the start, because the checkbox begins unselected.
    repartiesArdsPanel.setEnabled( chargesRepartiesCheckBox.isSelected() );
    repartiesArdsPanel.setTable( chargesRepartiesTable, Resource.getLabel( "table_charges_reparties" ) ) ;
    repartiesArdsPanel.addActionListener( ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent e ) {
        // Ouverture du dialog
        new AdvancedTableEditor( MainFrame.getMainFrame(), chargesRepartiesTable, PiecoefLoadDataPanel.this );
      }
    } ) ;
    JPanel repartiesArdsPanelPanel = new JPanel() ;
    repartiesArdsPanelPanel.add( repartiesArdsPanel ) ;
    chargesRepartiesPanel.add( repartiesArdsPanelPanel, BorderLayout.EAST ) ;

    mainPanel.add( chargesRepartiesPanel );
  }

  @Override
  public void clearSelections() {
  }

  @Override
  public Sequence<ViewType> getViewTypes() {
    // Exactly one view type is offered, and it is also the default.
    return ( new SmartList() ).add2( ViewType.GLOBAL_FRONT_REAL_VIEW ) ;
  }

  @Override
  public ViewType getDefaultViewType() {
    return ViewType.GLOBAL_FRONT_REAL_VIEW;
  }

  @Override
  public CoordinateSystemInfo getCoordinateSystemInfo( ViewType viewType, VisibilityProvider visibilityProvider ) {
    // Each side gets a base margin of 6.67, widened on the side toward which the pile leans by the
    // pile's horizontal offset over the terrain depth.
    double leftThickness = 6.67;
    double rightThickness = 6.67;

    double [] cotations = variant.getTerrain().getCotationList();
    try {
      // Inclinations of exactly ±90 are skipped, which keeps tan() away from its pole. Example:
      // cotations [0, -10] and an inclination of 10° give 10 × tan(10°) ≈ 1.76 on the right, so
      // rightThickness ≈ 8.43.
      if ( variant.getPile().getInclinaison() > -90 && variant.getPile().getInclinaison() < 90 ) {
        if ( variant.getPile().getInclinaison() < 0 )
          leftThickness += (cotations[0] - cotations[cotations.length - 1]) * Math.tan( -variant.getPile().getInclinaison() * Math.PI / 180D );
        else
          rightThickness += (cotations[0] - cotations[cotations.length - 1]) * Math.tan( variant.getPile().getInclinaison() * Math.PI / 180D );
      }
    } catch ( IndexOutOfBoundsException e ) {}

    // The horizontal extent runs from 8.67 - left - 2 to 8.67 + right + 10.67. With no inclination
    // that is 0 to 26.01. The vertical extent runs from the last soil layer's cotation, or the
    // reference cotation if the terrain is empty, up to the reference cotation.
    GraphicalBounds graphicalBounds = new DefaultGraphicalBounds( 8.67 - leftThickness - 2D,
                                                                  8.67 + rightThickness + 10.67,
                                                                  ( ! variant.getTerrain().isEmpty()
                                                                    ? variant.getTerrain().getCotationAt( variant.getTerrain().getSoilLayerCount() - 1 )
                                                                    : variant.getTerrain().getReferenceCotation() ),
                                                                  variant.getTerrain().getReferenceCotation() );

    // The Gz range is merged in only if the provider currently shows the Gz curve.
    // getFoxtaObjectVisibilities() lists that curve as hidden, so it has no effect until the curve
    // is made visible.
    if ( visibilityProvider.isFoxtaObjectVisible( variant.getGzCurve() ) && variant.isDeformeeImposeeActivated() ) {
      // The Integer sentinels are replaced by the first value. With no Gz values, min and max both
      // collapse to the reference cotation.
      double max = Integer.MIN_VALUE;
      double min = Integer.MAX_VALUE;
      if ( variant.getGzValuesCount() > 0 ) {
        for ( int i = 0; i < variant.getGzValuesCount(); i++ ) {
          if ( variant.getGzValueAt( i ).getZ() > max ) max = variant.getGzValueAt( i ).getZ();
          if ( variant.getGzValueAt( i ).getZ() < min ) min = variant.getGzValueAt( i ).getZ();
        }
      } else {
        max = min = variant.getTerrain().getReferenceCotation();
      }
      graphicalBounds.setAsUnionWith( new DefaultGraphicalBounds( 8.67,
                                                                 15.33,
                                                                 min,
                                                                 max ) );
    }

    return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType( CoordinateSystemInfo.CoordinateSystemType.VERTICAL )
        .setHorizontalCoordinateSystemType( CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A )
        .setVerticalCoordinateSystemType( CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS )
        .setHorizontalLabel( "X" )
        .setVerticalLabel( "Z" )
        .setGraphicalBounds( graphicalBounds ).build();
  }

  @Override
  public LocalTransformSpecification getLocalTransformSpecification( ViewType viewType ) {
    return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
  }

  /**
   * Règle l'IHM pour correspondre aux données de la variante
   */
  @Override
  public void updateDataPanel() {
    // doClick() rather than setSelected() is used here, so the checkbox listener also rebuilds the
    // head-load panel and writes the flag back. Because the new selection equals the variant's
    // value, the write changes nothing.
    if ( headLoadsCheckBox.isSelected() != variant.isMultipleHeadLoads() ) {
      headLoadsCheckBox.doClick();
    }
    headLoadsImportButton.setEnabled( ! variant.getFamily().isEmpty() ) ;
    headLoadsCheckBox.setEnabled( ! (variant.getTypeCalcul().isFlambement() || variant.getTypeCalcul().isErroneous()) );
    // The flags are reset before the checkboxes are read back from them. This stops a stored flag
    // from reappearing after a mode that forbids it.
    if ( variant.getTypeCalcul().isFlambement() || variant.getTypeCalcul().isErroneous() || variant.isMultipleHeadLoads() ) {
      variant.setTranslationForced(false);
      variant.setRotationForced(false);
    }
    // setSelected() fires no action event, so the spinners are enabled later by updateAffichage()
    // rather than by the checkbox listeners.
    translationImposeeCheckBox.setSelected( variant.isTranslationForced() ) ;
    rotationImposeeCheckBox.setSelected( variant.isRotationForced() ) ;
    // setValue() notifies the spinner listener only when the value actually changes. That listener
    // writes the same value back to the variant.
    translationImposeeSpinner.setValue( variant.getTranslationForcedValue() ) ;
    rotationImposeeSpinner.setValue( variant.getRotationForcedValue() ) ;
    chargesRepartiesCheckBox.setSelected( variant.isChargesRepartiesActivated() ) ;
    boolean flambement = variant.getTypeCalcul().isFlambement() || variant.getTypeCalcul().isErroneous() ;
    translationImposeeCheckBox.setEnabled( ! flambement );
    rotationImposeeCheckBox.setEnabled( ! flambement );
    chargesRepartiesCheckBox.setEnabled( ! flambement );
    // The distributed-load buttons need both a non-flambement mode and an active distributed-loads
    // flag.
    repartiesArdsPanel.setEnabled( ! flambement&& chargesRepartiesCheckBox.isSelected() );
    imposePanel.setVisible( ! (flambement || variant.isMultipleHeadLoads()) ) ;
    updateAffichage();
  }

  @Override
  public boolean isCorrectlyFilled() {
    // Multiple head loads need at least one row, and no row may have both T and M equal to zero.
    // For example, a single row with T = 0 and M = 0 makes the tab invalid.
    if ( variant.isMultipleHeadLoads() && variant.getHeadLoadsCount() == 0 ) {
      return false ;
    }
    if ( variant.isMultipleHeadLoads() ) {
      for ( int i = 0 ; i < variant.getHeadLoadsCount() ; i++ ) {
        if ( variant.getHeadLoadAt( i ).getT() == 0 && variant.getHeadLoadAt( i ).getM() == 0 ) {
          return false ;
        }
      }
    }
    boolean correctlyFilled = true;
    // Every concentrated load must have non-negative translation (K) and rotation (C) stiffnesses.
    // A single negative value fails the check, and an empty group passes.
    for ( int i = 0; i < variant.getChargesPonctuellesGroupe().getLoadCount(); i++ ) {
      LocalLoad charge = variant.getChargesPonctuellesGroupe().getLoad( i ) ;
      double K = charge.getRaideurRappelPonctuelleTranslation() ;
      double C = charge.getRaideurRappelPonctuelleRotation() ;
      if ( K < 0 || C < 0 ) {
        correctlyFilled = false;
        break;
      }
    }
    return correctlyFilled;
  }

  @Override
  public String getErrorTooltip() {
    return Resource.getLabel( "tip_piecoef_onglet_charges" );
  }

  /**
   * Adding the scroll pane again when it is already present is harmless, because Container.add
   * first detaches the component from its current parent. This keeps the CENTER slot in step with
   * the checkbox in both directions.
   */
  private void updateAffichage() {
    // Afficher ou pas les données
    if ( chargesRepartiesCheckBox.isSelected() )
      chargesRepartiesPanel.add( chargesRepartiesScrollPane, BorderLayout.CENTER );
    else
      chargesRepartiesPanel.remove( chargesRepartiesScrollPane );
    // The spinners follow their checkboxes here because updateDataPanel() sets the selection
    // without firing the listeners.
    translationImposeeSpinner.setEnabled( translationImposeeCheckBox.isSelected() );
    rotationImposeeSpinner.setEnabled( rotationImposeeCheckBox.isSelected() );
    // On revalide pour rendre les modifications
    chargesRepartiesPanel.revalidate();
    mainPanel.revalidate() ;
    chargesRepartiesScrollPane.revalidate() ;
    chargesPonctuellesScrollPane.revalidate() ;
    repaint();
    notifyInputPanel();
  }

  @Override
  public GraphicsPrintShot<PiecoefVariant> getGraphicsPrintShot() {
    // The print shot uses the visibilities and view type currently set in the main frame's
    // graphical panel. Any choices the user has made there are therefore carried into the print.
    return new PiecoefGraphicsPrintShot( variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), MainFrame.getMainFrame().getGraphicalPanel().getViewType() );
  }

  @Override
  public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities( ViewType viewType ) {
    // The order is always terrain, pile, subdivisioning, distributed loads (when included),
    // concentrated loads, then the Gz curve (when included). Subdivisioning and the Gz curve start
    // hidden, and the others start shown.
    List2<FoxtaObjectVisibility> list = new SmartList() ;

    // With isFlambement(), distributed loads are never listed, even if their flag is still set.
    if ( variant.getTypeCalcul().isFlambement() ) {
      if ( variant.isDeformeeImposeeActivated() ) {
        list.add( new DefaultFoxtaObjectVisibility( variant.getTerrain(), true ) ) ;
        list.add( new DefaultFoxtaObjectVisibility( variant.getPile(), true ) ) ;
        list.add( new DefaultFoxtaObjectVisibility( variant.getPile().getSubdivisioning(), false ) ) ;
        list.add( new DefaultFoxtaObjectVisibility( variant.getChargesPonctuellesGroupe(), true ) ) ;
        list.add( new DefaultFoxtaObjectVisibility( variant.getGzCurve(), false ) ) ;
      } else {
        list.add( new DefaultFoxtaObjectVisibility( variant.getTerrain(), true ) ) ;
        list.add( new DefaultFoxtaObjectVisibility( variant.getPile(), true ) ) ;
        list.add( new DefaultFoxtaObjectVisibility( variant.getPile().getSubdivisioning(), false ) ) ;
        list.add( new DefaultFoxtaObjectVisibility( variant.getChargesPonctuellesGroupe(), true ) ) ;
      }
    } else {
      // Otherwise the distributed loads are listed only while isChargesRepartiesActivated() holds.
      // In every branch, the Gz curve is listed only while isDeformeeImposeeActivated() holds.
      if ( variant.isChargesRepartiesActivated()  ) {
        if ( variant.isDeformeeImposeeActivated() ) {
          list.add( new DefaultFoxtaObjectVisibility( variant.getTerrain(), true ) ) ;
          list.add( new DefaultFoxtaObjectVisibility( variant.getPile(), true ) ) ;
          list.add( new DefaultFoxtaObjectVisibility( variant.getPile().getSubdivisioning(), false ) ) ;
          list.add( new DefaultFoxtaObjectVisibility( variant.getChargesRepartiesGroupe(), true ) ) ;
          list.add( new DefaultFoxtaObjectVisibility( variant.getChargesPonctuellesGroupe(), true ) ) ;
          list.add( new DefaultFoxtaObjectVisibility( variant.getGzCurve(), false ) ) ;
        } else {
          list.add( new DefaultFoxtaObjectVisibility( variant.getTerrain(), true ) ) ;
          list.add( new DefaultFoxtaObjectVisibility( variant.getPile(), true ) ) ;
          list.add( new DefaultFoxtaObjectVisibility( variant.getPile().getSubdivisioning(), false ) ) ;
          list.add( new DefaultFoxtaObjectVisibility( variant.getChargesRepartiesGroupe(), true ) ) ;
          list.add( new DefaultFoxtaObjectVisibility( variant.getChargesPonctuellesGroupe(), true ) ) ;
        }
      } else {
        if ( variant.isDeformeeImposeeActivated()  ) {
          list.add( new DefaultFoxtaObjectVisibility( variant.getTerrain(), true ) ) ;
          list.add( new DefaultFoxtaObjectVisibility( variant.getPile(), true ) ) ;
          list.add( new DefaultFoxtaObjectVisibility( variant.getPile().getSubdivisioning(), false ) ) ;
          list.add( new DefaultFoxtaObjectVisibility( variant.getChargesPonctuellesGroupe(), true ) ) ;
          list.add( new DefaultFoxtaObjectVisibility( variant.getGzCurve(), false ) ) ;
        } else {
          list.add( new DefaultFoxtaObjectVisibility( variant.getTerrain(), true ) ) ;
          list.add( new DefaultFoxtaObjectVisibility( variant.getPile(), true ) ) ;
          list.add( new DefaultFoxtaObjectVisibility( variant.getPile().getSubdivisioning(), false ) ) ;
          list.add( new DefaultFoxtaObjectVisibility( variant.getChargesPonctuellesGroupe(), true ) ) ;
        }
      }
    }
    return list ;
  }

  @Override
  public JPanel getConfigurationPanel( ViewType viewType ) {
    // No configuration panel is offered for any view type.
    return ( null ) ;
  }

  @Override
  public MouseHoverInfo getMouseHoverInfo( Point componentPoint, Point2D realPoint, ViewType viewType ) {
    // No hover information is given for any point or view type.
    return null;
  }
}
