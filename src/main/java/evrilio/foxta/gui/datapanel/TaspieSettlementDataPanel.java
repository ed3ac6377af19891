/*
 * Builds the imposed-settlement tab for a TaspieVariant: a checkbox that turns the feature on, a
 * table of settlement levels with row buttons, and an import button that rebuilds the variant's
 * settlement list from Taspie+ or Tasseldo results chosen in a wizard. After table edits and
 * imports the variant's derived values are recomputed with calculateEQPieu then calculateYpMax,
 * and the input panel is notified; the checkbox also recomputes them and redraws the graphics. The
 * pile mode gates the whole tab: for a pile on an infinite network the checkbox, table and buttons
 * are disabled or hidden and tab index 4 is disabled. The panel also supplies the drawing setup:
 * one view type, bounds widened by pile inclination, and which objects are shown.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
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
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.SettlementLevel;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.file.TaspieRes02Decoder;
import evrilio.foxta.file.TaspieRes03Decoder;
import evrilio.foxta.file.TasseldoTASSDecoder;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.ARMIEButtonsPanel.ARMIEButton;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TaspieGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.TaspieSettlementTableModel;
import evrilio.foxta.gui.wizard.SettlementImportWizard;
import evrilio.foxta.gui.wizard.WizardResult;

/**
 * {@link DataPanel} relatatif a l'onglet tassements.
 *
 *
 */
public class TaspieSettlementDataPanel extends AbstractDataPanel<TaspieVariant> {

////////////////////////////////////////////////////////////////////////////////
// Attributs	                                                              //
////////////////////////////////////////////////////////////////////////////////

  /** Case a cocher activer tassements. */
  private final JCheckBox jchbActiverTassements = GUIFactory.createCheckBox(
      "activer_tassements",
      null,
      false,
      variant.getPileMode() != PileMode.PILE_ON_INFINITE_NETWORK ?
          "activer_tassements" :
          "activer_tassements_uniquement_pieu_isole");

////////////////////////////////////////////////////////////////////////////////
// Composants d'affichage                                                     //
////////////////////////////////////////////////////////////////////////////////

  /** Panel tassement. */
  private final JPanel jpTassement;

  /// Tableau des tassements imposes
  private final XTable _tableTassement;
  
  /** JScrollPane de la table. */
  private final JScrollPane tableTassementScrollPane;
  
  /** Panel des boutons. */
  private final ARMIEButtonsPanel pnlArdsTassement;
  
  /** Bouton d'assistant d'import. */
  final private JButton importButton;

////////////////////////////////////////////////////////////////////////////////
// Constructeurs                                                              //
////////////////////////////////////////////////////////////////////////////////

  /**
   * Construit un panel avec les données relatives au tassement.
   */
  public TaspieSettlementDataPanel(TaspieVariant taspieVariant) {
    // Field initializers, including the checkbox that reads the pile mode, run only after this
    // call returns, so they can use the variant stored here.
    super(Resource.getLabel("panel_data_tassements"), taspieVariant);

    // Panel d'activation du tassement.
    JPanel jpChbTassements = new JPanel(new BorderLayout());
    jpChbTassements.add(jchbActiverTassements, BorderLayout.WEST);
    // At construction the checkbox mirrors the variant's flag, but in infinite-network mode the
    // next line disables it whatever that flag holds.
    jchbActiverTassements.setSelected(variant.isTassementImposeActive());
    jchbActiverTassements.setEnabled(
        variant.getPileMode() != PileMode.PILE_ON_INFINITE_NETWORK);

    // Table tassement
    TaspieSettlementTableModel tstm = new TaspieSettlementTableModel(variant);
    _tableTassement = new DynamicXTable(tstm);
    // Every model change event refreshes the variant's derived values before the input panel hears
    // of it, so a cell edit is reflected at once.
    _tableTassement.getDirectTableModel().addTableModelListener(
      new TableModelListener() {
        @Override
        public void tableChanged(TableModelEvent e) {
          variant.calculateEQPieu();
          variant.calculateYpMax();
          notifyInputPanel();
        }
      }
    );
    tableTassementScrollPane = new JScrollPane(_tableTassement);
    tableTassementScrollPane.setHorizontalScrollBarPolicy(
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    tableTassementScrollPane.setVerticalScrollBarPolicy(
        ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

    // The table shows only when the pile is not on an infinite network and the feature is checked;
    // otherwise it stays hidden even if the flag is set.
    tableTassementScrollPane.setVisible(
        variant.getPileMode() != PileMode.PILE_ON_INFINITE_NETWORK ?
            jchbActiverTassements.isSelected() :
            false);

    // editeurs
    _tableTassement.setDefaultEditor(String.class, new SmartCellEditor());
    // Each type gets its own SmartCellEditor instance, so editing behaves the same whichever
    // column type is clicked.
    _tableTassement.setDefaultEditor(Double.class, new SmartCellEditor());
    _tableTassement.setDefaultEditor(Integer.class, new SmartCellEditor());
    
    // renderer
    _tableTassement.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tstm));
    _tableTassement.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));

    // Panel tassement
    JPanel jpTableTassement = new JPanel(new BorderLayout());

    // Panel des boutons du tassement
    JPanel jpBoutonsTassement = new JPanel(null);
    jpBoutonsTassement.setLayout(new BoxLayout(jpBoutonsTassement, BoxLayout.Y_AXIS));
    
    // Boutons ARMIE
    pnlArdsTassement = new ARMIEButtonsPanel(BoxLayout.Y_AXIS, false, true, true, false);
    // Binds the button panel to this table under the given label, so the buttons act on these
    // rows.
    pnlArdsTassement.setTable(_tableTassement, Resource.getLabel("table_tassements_imposes"));
    pnlArdsTassement.setEnabled(
        variant.getPileMode() != PileMode.PILE_ON_INFINITE_NETWORK ?
            jchbActiverTassements.isSelected() :
            false);    
    
    pnlArdsTassement.addActionListener(ARMIEButton.ADD_ROW, e -> {
      // After the row is added the scroll pane is revalidated so its size follows the new row
      // count.
      _tableTassement.getDirectTableModel().addDefaultRow();
      tableTassementScrollPane.revalidate();
      notifyInputPanel();
    });
    
    pnlArdsTassement.addActionListener(ARMIEButton.DELETE_ROW, e -> {
      // getSelectedRow returns -1 when nothing is selected; then no row is removed, though the
      // pane is still revalidated and the input panel still notified.
      if (_tableTassement.getSelectedRow() > -1) {
        _tableTassement.getDirectTableModel().removeRow(_tableTassement.getSelectedRow());
      }
      tableTassementScrollPane.revalidate();
      notifyInputPanel();
    });
    
    pnlArdsTassement.addActionListener(ARMIEButton.DELETE_ALL_ROWS, e -> {
      // Clears every settlement row in one step; an empty table is accepted by the rest of this
      // panel.
      _tableTassement.getDirectTableModel().removeAllRows();
      tableTassementScrollPane.revalidate();
      notifyInputPanel();
    });
    
    pnlArdsTassement.addActionListener(ARMIEButton.MODIFY_TABLE, e -> {
      // Opens the advanced editor on this table with the main frame as parent; nothing further is
      // done here when it closes.
      new AdvancedTableEditor(MainFrame.getMainFrame(), _tableTassement, this   );

    });

    // Sets the buttons from the flag alone, replacing the mode-aware state set above;
    // updateDataPanel applies the pile-mode check again later.
    pnlArdsTassement.setEnabled(variant.isTassementImposeActive());

    JPanel tempPanel = new JPanel();
    // Wrapping in a default FlowLayout panel keeps the buttons at their preferred size inside the
    // vertical BoxLayout column.
    tempPanel.add(pnlArdsTassement);
    jpBoutonsTassement.add(tempPanel);
    

    // Bouton d'assistant
    importButton = GUIFactory.createButton(null, Images.ASSISTANT_GROUPIE.getIcon(0.25f), "assistant_groupie", GUIConstants.DIM_30_30);
    // Runs the import wizard, gathers elevation, settlement and stress triples from the chosen
    // source, and replaces the variant's settlements only when at least two triples were found.
    importButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        try {
          /*
           * On recupere les données importées : liste de {@link SettlementValue}
           */
          List2<SettlementValue> settlementValues = new SmartList<SettlementValue>();
          // The decoder type found in the wizard result picks the source; if neither decoder is
          // present the listener returns and the variant is untouched.
          WizardResult wizardResult = new SettlementImportWizard().getWizardResult();
          if (wizardResult.contains(TaspieRes02Decoder.class)) {
            // Taspie+
            Common.getLogger().debug("Import from Taspie+");
            TaspieRes02Decoder decoder = wizardResult.get(TaspieRes02Decoder.class);
            // The two Taspie+ decoders are read with the same index, so result i of the second
            // must match result i of the first; it supplies the stress while the first supplies
            // elevation and settlement.
            TaspieRes03Decoder decoder03 = wizardResult.get(TaspieRes03Decoder.class);
            List2<Double> x = new SmartList<Double>();
            List2<Double> ys = new SmartList<Double>();
            List2<Double> s = new SmartList<Double>();
            for (int i = 0; i < decoder.getResultCount(); i++) {
              x.add(decoder.getResult(i).getZn());
              ys.add(decoder.getResult(i).getYs());
              s.add(decoder03.getResult(i).getSigmaS());
            }
            // Zips the three lists by index into triples, keeping the decoder's result order.
            for (int i = 0; i < x.size(); i++) settlementValues.add(
                    new SettlementValue(x.get(i), ys.get(i), s.get(i)));
          } else if (wizardResult.contains(TasseldoTASSDecoder.class)) {
            // Tasseldo
            Common.getLogger().debug("Import from Tasseldo");
            TasseldoTASSDecoder decoder = wizardResult.get(TasseldoTASSDecoder.class);
            // The wizard's index is compared after adding 1, so an index of 0 keeps results whose
            // calculation point index is 1.
            int calculationPointIndex = wizardResult.get(Integer.class);
            // Each kept result becomes one triple: for example cotation -3, vertical settlement
            // 12, effective constraint 50 and increment 20 give (-3, 0.012, 70).
            decoder
              .getResultStream()
              .filter(result -> result.getCalculationPointIndex() == (calculationPointIndex + 1))
              .forEach(result -> settlementValues
                .add(new SettlementValue(result.getCotation(),
                  result.getVerticalSettlement() / 1000.0, result.getEffectiveConstraint()
                    + result.getConstraintIncrement1D())));
          } else {
            return;
          }
          // With fewer than two triples the existing settlements stay as they were and a warning
          // is shown; otherwise the list is cleared and refilled in import order.
          if (settlementValues.size() >= 2) {
            (variant).getSettlements().clear();
            for (int j = 0; j < settlementValues.size(); j++) {
              (variant).getSettlements().add(
                  new SettlementLevel(
                      settlementValues.get(j).getZ(),
                      settlementValues.get(j).getT(),
                      settlementValues.get(j).getS()));
            }
            // Same recomputation as after a table edit, so imported levels feed the derived values
            // straight away.
            variant.calculateEQPieu();
            variant.calculateYpMax();
            notifyInputPanel();
          } else {
            JOptionPane.showMessageDialog(
                MainFrame.getMainFrame(),
                Resource.getLabel("avertissement_tassement_incalculable"));
          }
        } catch (Exception ex) {
          // Any exception from the wizard, decoders or update is printed and swallowed, so the
          // user sees no dialog for it.
          ex.printStackTrace();
        }
      }

      /**
       * Classe d'encapsulation des couples cote, tassement et contrainte.
       */
      class SettlementValue {
        /**
         * z, t and s are handed to SettlementLevel in this same order when the variant's list is
         * rebuilt.
         */
        private final double z;
        private final double t;
        private final double s;

        SettlementValue(double z, double t, double s) {
          this.z = z;
          this.t = t;
          this.s = s;
        }

        private double getZ() {
          return z;
        }

        private double getT() {
          return t;
        }

        private double getS() {
          return s;
        }
      }
    });
    // The same wrapper variable is reused for a second FlowLayout panel holding the import button
    // under the row buttons.
    tempPanel = new JPanel();
    tempPanel.add(importButton);
    jpBoutonsTassement.add(tempPanel);

    // Table in the centre, the button column to its right.
    jpTableTassement.add(tableTassementScrollPane, BorderLayout.CENTER);
    jpTableTassement.add(jpBoutonsTassement, BorderLayout.EAST);
    jpTableTassement.setBorder(
        BorderFactory.createTitledBorder(
            MainFrame.STANDARD_LINE_BORDER,
            Resource.getLabel("tassement_impose_bordure")));

    // Panel general tassement
    jpTassement = new JPanel(new BorderLayout());
    jpTassement.add(jpChbTassements, BorderLayout.NORTH);
    jpTassement.add(jpTableTassement, BorderLayout.CENTER);
    JPanel panelCentral = new JPanel();
    panelCentral.add(jpTassement);
    // A minimum size lets the surrounding layout shrink the tab without collapsing it to nothing.
    panelCentral.setMinimumSize(new Dimension(100, 100));
    addCentralPanel(panelCentral);

    // Ecouteurs
    jchbActiverTassements.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The flag is written first so the recomputation and redraw below see the new state;
        // updateAll lets the graphics add or drop the settlement curve, whose visibility depends
        // on this flag.
        variant.setTassementImposeActive(jchbActiverTassements.isSelected());
        tableTassementScrollPane.setVisible(jchbActiverTassements.isSelected());
        pnlArdsTassement.setEnabled(jchbActiverTassements.isSelected());
        importButton.setEnabled(jchbActiverTassements.isSelected());
        tableTassementScrollPane.revalidate();

        variant.calculateEQPieu();
        variant.calculateYpMax();

        revalidate();
        repaint();
        notifyInputPanel();
        MainFrame.getMainFrame().getGraphicalPanel().updateAll();
      }
    });
  }

////////////////////////////////////////////////////////////////////////////////
// Methodes de la classe XDataPanel                                           //
////////////////////////////////////////////////////////////////////////////////

  /**
   * {@inheritDoc}
   */
@Override
  public void clearSelections() {
  }

  /**
   * {@inheritDoc}
   */
@Override
  public Sequence<ViewType> getViewTypes() {
    // Only the global front real view is offered, which also matches getDefaultViewType.
    return new SmartList<ViewType>()
      .add2(ViewType.GLOBAL_FRONT_REAL_VIEW);
  }

  /**
   * {@inheritDoc}
   */
@Override
  public ViewType getDefaultViewType() {
    return ViewType.GLOBAL_FRONT_REAL_VIEW;
  }

  /**
   * {@inheritDoc}
   */
@Override
  public CoordinateSystemInfo getCoordinateSystemInfo(
      ViewType viewType,
      VisibilityProvider visibilityProvider) {
    // Determination des bords gauche et droit
    double leftThickness = 6.67;
    // Default side margins; an inclined pile widens one side by the terrain height times the
    // tangent of its angle.
    double rightThickness = 6.67;

    // An empty cotation array throws ArrayIndexOutOfBoundsException, a subclass of the caught
    // exception, so the margins stay at 6.67.
    double[] cotations = variant.getTerrain().getCotationList();
    try {
      // Angles of ±90 degrees or beyond are skipped, which keeps the tangent finite. For example
      // 10 degrees with cotations from 0 to -20 adds 20 × tan(10°) ≈ 3.53 to the right margin,
      // giving about 10.20; a negative angle widens the left side the same way.
      if (variant.getPile().getInclinaison() > -90.
          && variant.getPile().getInclinaison() < 90.) {
        if (variant.getPile().getInclinaison() < 0.) {
          leftThickness += (cotations[0] - cotations[cotations.length - 1])
              * Math.tan(-variant.getPile().getInclinaison() * Math.PI / 180);
        } else {
          rightThickness += (cotations[0] - cotations[cotations.length - 1])
              * Math.tan(variant.getPile().getInclinaison() * Math.PI / 180);
        }
      }
    } catch (IndexOutOfBoundsException e) {
    }

    // With default margins the first two arguments span 0 to 26.01; the vertical range runs from
    // the last layer cotation to the reference cotation, collapsing to the reference alone when
    // the terrain is empty.
    GraphicalBounds graphicalBounds = new DefaultGraphicalBounds(
      8.67 - leftThickness - 2,
      8.67 + rightThickness + 10.67,
      !variant.getTerrain().isEmpty()
      ? variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1)
      : variant.getTerrain().getReferenceCotation(),
      variant.getTerrain().getReferenceCotation());

    // Ajout de la courbe de tassement
    if (visibilityProvider.isFoxtaObjectVisible(variant.getSettlementCurve())
        && variant.isTassementImposeActive()) {
      // This reads the last layer cotation with the same empty-terrain check used above.
      graphicalBounds.setAsUnionWith(
        new DefaultGraphicalBounds(
          8.67,
          15.33,
          !variant.getTerrain().isEmpty()
          ? variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1)
          : variant.getTerrain().getReferenceCotation(),
          variant.getTerrain().getReferenceCotation()));
    }

    // A vertical system whose Z axis increases, with no horizontal axis type, using the bounds
    // computed above.
    return CoordinateSystemInfoBuilder
      .instance()
      .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
      .setHorizontalCoordinateSystemType(
        CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
      .setVerticalCoordinateSystemType(
        CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
      .setHorizontalLabel("X")
      .setVerticalLabel("Z")
      .setGraphicalBounds(graphicalBounds)
      .build();
  }

  /**
   * {@inheritDoc}
   */
@Override
  public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
    // No view-specific transform is needed for the single view offered.
    return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
  }

  /**
   * {@inheritDoc}
   */
@Override
  public boolean isCorrectlyFilled() {
    // This tab never blocks the variant as incomplete, so the tooltip below is the same in every
    // state.
    return true;
  }

  /**
   * {@inheritDoc}
   */
@Override
  public String getErrorTooltip() {
    return Resource.getLabel("tip_taspie_onglet_tassement_impose");
  }

  /**
   * {@inheritDoc}
   */
@Override
  public void updateDataPanel() {
    // Resyncs every control from the variant and the pile mode, so state set elsewhere, such as an
    // imported settlement list or a mode change, is shown correctly.
    if (variant.getPileMode() != PileMode.PILE_ON_INFINITE_NETWORK) {
      jchbActiverTassements.setEnabled(true);
      jchbActiverTassements.setSelected(variant.isTassementImposeActive());
      jchbActiverTassements.setToolTipText(Resource.getLabel("activer_tassements"));

      tableTassementScrollPane.setVisible(jchbActiverTassements.isSelected());
      pnlArdsTassement.setEnabled(jchbActiverTassements.isSelected());
      importButton.setEnabled(jchbActiverTassements.isSelected());
    } else { // Impossible de calculer les tassements si le pieu est en reseau infini
      // The checkbox is forced off for display only; the variant's own flag is left unchanged
      // here.
      jchbActiverTassements.setSelected(false);
      jchbActiverTassements.setEnabled(false);
      jchbActiverTassements.setToolTipText(
          Resource.getLabel("activer_tassements_uniquement_pieu_isole"));
      tableTassementScrollPane.setVisible(false);
      pnlArdsTassement.setEnabled(false);
      importButton.setEnabled(false);
    }
    tableTassementScrollPane.revalidate();
    _tableTassement.repaint();
    // Tab index 4 of the current variant panel is enabled only outside infinite-network mode.
    MainFrame.getMainFrame().getInputPanel()
      .getCurrentVariantPanel().setEnabledAt(4, variant.getPileMode() != PileMode.PILE_ON_INFINITE_NETWORK);
    if (variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK) {
      // A disabled tab must not stay selected, so if index 4 is open in infinite-network mode the
      // selection moves to index 5.
      if (MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel()
          .getSelectedDataPanelIndex() == 4) {
        MainFrame.getMainFrame().getInputPanel()
          .getCurrentVariantPanel().setSelectedDataPanelIndex(5);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
@Override
  public GraphicsPrintShot<TaspieVariant> getGraphicsPrintShot() {
    // The print shot takes the graphical panel's current visibilities and view type, so the
    // printout matches the screen.
    return new TaspieGraphicsPrintShot(
        variant,
        this,
        MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
        MainFrame.getMainFrame().getGraphicalPanel().getViewType());
  }

  /**
   * {@inheritDoc}
   */
@Override
  public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
    // Terrain and pile are shown and the subdivisioning is listed but hidden; the settlement curve
    // is added only when the mode allows settlements and the flag is set.
    List2<FoxtaObjectVisibility> list = new SmartList<FoxtaObjectVisibility>();
    list.add(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true));
    list.add(new DefaultFoxtaObjectVisibility(variant.getPile(), true));
    list.add(new DefaultFoxtaObjectVisibility(variant.getPile().getSubdivisioning(), false));
    if (variant.getPileMode() != PileMode.PILE_ON_INFINITE_NETWORK
        && variant.isTassementImposeActive()) {
      list.add(new DefaultFoxtaObjectVisibility(variant.getSettlementCurve(), true));
    }
    return list;
  }

  /**
   * {@inheritDoc}
   */
@Override
  public MouseHoverInfo getMouseHoverInfo(Point componentPoint, Point2D realPoint, ViewType viewType) {
    // No hover information is given for this tab; null is returned for every point.
    return null;
  }

  /**
   * {@inheritDoc}
   */
@Override
  public JPanel getConfigurationPanel(ViewType viewType) {
    // This tab offers no configuration panel for any view type.
    return null;
  }
}
