/*
 * Swing data panel that edits the pile of a TaspieVariant: its type, its cross-section shape, its
 * inclination, optional constant values for module, diameter, section and perimeter, and a
 * per-soil-layer table. Every widget listener writes its value into the variant first. When the
 * matching constant flag is on, it copies that constant into every soil layer of the terrain. It
 * then calls calculateEQPieu before calculateYpMax, notifies the input panel, and for
 * shape-related inputs also refreshes data panel 3 of the current variant panel. updateDataPanel
 * pushes the variant state back into the widgets, isCorrectlyFilled checks that every value in use
 * is positive and the inclination is strictly inside (-90, 90), and getCoordinateSystemInfo sizes
 * the drawing area from the terrain cotations and the pile tilt.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.Family;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.StandardFamily;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TaspieGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.TaspiePileTableModel;

/**
 * Works on the variant given to the superclass constructor, read back through the variant field.
 * All widgets are final and built once; switching shape only moves the geometry widgets in and out
 * of jpParamPieu.
 */
public class TaspiePileDataPanel extends AbstractDataPanel<TaspieVariant> {
    /**
     * Backed by a TaspiePileTableModel over the same variant; any change in its model triggers the
     * same recalculation chain as the widgets.
     */
    private final DynamicXTable _table;
    /**
     * Vertical scrolling only; revalidated at the end of updateDataPanel so the table is laid out
     * again after a refresh.
     */
    private final JScrollPane tableScrollPane;

    // Composants liés au pieu
    private final GUIFactory.PJComboBox<GUIFactory.ItemWithAction> refoulementComboBox; // combo box 'sans refoulement'/'avec refoulement'
    private final GUIFactory.PJComboBox<GUIFactory.ItemWithAction> sectionComboBox; // combo box 'section circulaire'/'section quelconque'
    /**
     * Label and spinner for the inclination are enabled only when the pile mode is SINGLE_PILE,
     * both at construction and in updateDataPanel.
     */
    private final JLabel jlInclinaison;
    private final JSpinner jsInclinaison;
    /**
     * Each checkbox/spinner pair below works the same way: the checkbox sets the constant flag on
     * the variant and shows or hides its spinner, and the spinner holds the value copied into
     * every soil layer while the flag is on.
     */
    private final JCheckBox jchbEConstant;
    private final JSpinner jsEConstant;
    private final JCheckBox jchbDiametreConstant;
    private final JSpinner jsDiametreConstant;
    private final JCheckBox jchbSectionConstante;
    private final JSpinner jsSectionConstante;
    private final JCheckBox jchbPerimetreConstant;
    private final JSpinner jsPerimetreConstant;
    /**
     * The family checkbox starts unchecked and disabled, and the family combo starts hidden.
     */
    private final JCheckBox jchbFamille;
    private final GUIFactory.PJComboBox<Family> jcbFamille;

    /**
     * A two-column grid with 3 rows for a circular pile (inclination, module, diameter) or 4 rows
     * otherwise (inclination, module, section, perimeter); the row count must match the components
     * added, so updateParamPieuPanel resets both together.
     */
    private final JPanel jpParamPieu;
    /**
     * Holds the pile-type panel, the parameter panel and the table panel; revalidated after the
     * parameter panel is rebuilt.
     */
    private final JPanel jpCentral;

    /**
     * Widgets take their initial state from the variant before any listener is attached, so the
     * initial setSelectedIndex, setSelected and spinner values fire no recalculation. Constant
     * values already flagged on the variant are copied into the soil layers here, so the layers
     * agree with the panel from the start.
     */
    public TaspiePileDataPanel(TaspieVariant taspieVariant) {
        super(Resource.getLabel("panel_data_domaine_pieu_titre"),
                taspieVariant);

        // Type de pieu
        JPanel jpPieu = new JPanel(new GridLayout(2, 2));
        jpPieu.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("type_pieu")));

        // Item 0 means with refoulement and item 1 without; the index mapping used at construction
        // and in updateDataPanel relies on this order.
        refoulementComboBox = GUIFactory.createComboBox(new GUIFactory.CoolComboBoxModel(
                new GUIFactory.ItemWithAction[]{
                        new GUIFactory.ItemWithAction(Resource.getLabel("btn_avec_refoulement"),
                                Images.PIEU_REFOULANT.getIcon(24)) {
                            @Override
                            public void action() {
                                // The flag is set before the two calculations because they read it
                                // from the variant; calculateEQPieu always runs before
                                // calculateYpMax.
                                variant.setAvecRefoulement(true);
                                variant.calculateEQPieu();
                                variant.calculateYpMax();
                                notifyInputPanel();
                            }
                        },
                        new GUIFactory.ItemWithAction(Resource.getLabel("btn_sans_refoulement"),
                                Images.PIEU_NON_REFOULANT.getIcon(24)) {
                            @Override
                            public void action() {
                                variant.setAvecRefoulement(false);
                                variant.calculateEQPieu();
                                variant.calculateYpMax();
                                notifyInputPanel();
                            }
                        }
                }));
        refoulementComboBox.setRenderer(new GUIFactory.ItemWithActionRenderer());
        // Selecting the index before the item listener is attached near the end of the constructor
        // keeps this from running an item action.
        refoulementComboBox.setSelectedIndex(variant.isAvecRefoulement() ? 0 : 1);

        // Item 0 is circular and item 1 any other shape. Unlike the refoulement items, these
        // actions also rebuild the parameter panel, because circular piles show diameter while
        // other shapes show section and perimeter.
        sectionComboBox = GUIFactory.createComboBox(new GUIFactory.CoolComboBoxModel(
                new GUIFactory.ItemWithAction[]{
                        new GUIFactory.ItemWithAction(Resource.getLabel("btn_pieu_circulaire"),
                                Images.FORME_CIRCULAIRE.getIcon(24)) {
                            @Override
                            public void action() {
                                // setCircular must come first: updateParamPieuPanel and the
                                // calculations both read isCircular from the pile.
                                variant.getPile().setCircular(true);
                                updateParamPieuPanel();
                                variant.calculateEQPieu();
                                variant.calculateYpMax();
                                notifyInputPanel();
                                // Data panel 3 of the current variant panel depends on the shape,
                                // so it is refreshed after every shape change.
                                MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(3).updateDataPanel();
                            }
                        },
                        new GUIFactory.ItemWithAction(Resource.getLabel("btn_pieu_quelconque"),
                                Images.FORME_QUELCONQUE.getIcon(24)) {
                            @Override
                            public void action() {
                                variant.getPile().setCircular(false);
                                updateParamPieuPanel();
                                variant.calculateEQPieu();
                                variant.calculateYpMax();
                                notifyInputPanel();
                                MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(3).updateDataPanel();
                            }
                        }
                }));
        sectionComboBox.setRenderer(new GUIFactory.ItemWithActionRenderer());
        sectionComboBox.setSelectedIndex(variant.getPile().isCircular() ? 0 : 1);

        // With a 2x2 grid filled row by row, each label sits to the left of its combo.
        jpPieu.add(new JLabel(Resource.getLabel("refoulement") + " : "));
        jpPieu.add(refoulementComboBox);
        jpPieu.add(new JLabel(Resource.getLabel("section") + " : "));
        jpPieu.add(sectionComboBox);

        // Paramètres du pieu
        jpParamPieu = new JPanel(new GridLayout(variant.getPile().isCircular() ? 3 : 4, 2));
        jpParamPieu.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_pieu")));

        jlInclinaison = GUIFactory.createLabel("inclinaison_txt",
                "tip_inclinaison_txt");
        jlInclinaison.setEnabled(variant.getPileMode() == PileMode.SINGLE_PILE);
        // Range is -90 to 90 in steps of 1, shown with no decimals. Both ends can be entered, but
        // isCorrectlyFilled rejects exactly -90 and 90.
        jsInclinaison = GUIFactory.createSpinnerNum(
                variant.getPile().getInclinaison(), -90, 90, 1, 100,
                GUIFactory.DECIMAL_FORMATTER_0);
        jsInclinaison.setToolTipText(Resource.getLabel("tip_inclinaison_txt"));
        jsInclinaison.setEnabled(variant.getPileMode() == PileMode.SINGLE_PILE);

        // Module d'elasticite constant
        jchbEConstant = GUIFactory.createCheckBox(
                "valeur_e_constante", null,
                variant.isModuleConstant(),
                "affecter_valeur_constante_e");
        // With the module flag already on, every layer gets the constant now; with no soil layers
        // the loop does nothing.
        if (jchbEConstant.isSelected()) {
            for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
                variant.getTerrain().getSoilLayerAt(i).setPileModule(variant.getModuleConstant());
            }
        }
        // The spinner accepts zero and negative values down to -1e20; isCorrectlyFilled rejects
        // any value of zero or below while the flag is on.
        jsEConstant = GUIFactory.createSpinnerNum(variant.getModuleConstant(),
                -1e20, 1e20, 1000, 100,
                GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        jsEConstant.setToolTipText(Resource.getLabel("affecter_valeur_constante_e"));
        // The spinner is visible only while the constant flag is set; the item listener keeps the
        // two in step.
        jsEConstant.setVisible(variant.isModuleConstant());

        // Diamètre constant
        jchbDiametreConstant = GUIFactory.createCheckBox(
                "valeur_diametre_constante", null,
                variant.isDiametreConstant(),
                "affecter_valeur_constante_diametre");
        if (jchbDiametreConstant.isSelected()) {
            for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
                variant.getTerrain().getSoilLayerAt(i).setPileDiameter(variant.getDiametreConstant());
            }
        }
        // Diameter goes from 0 to 100 in steps of 0.1; 0 is reachable but fails isCorrectlyFilled
        // when the flag is on and the pile is circular.
        jsDiametreConstant = GUIFactory.createSpinnerNum(variant.getDiametreConstant(),
                0, 100, 0.1, 100,
                GUIFactory.DECIMAL_FORMATTER_00);
        jsDiametreConstant.setToolTipText(Resource.getLabel("affecter_valeur_constante_diametre"));
        jsDiametreConstant.setVisible(variant.isDiametreConstant());

        // Section constante
        jchbSectionConstante = GUIFactory.createCheckBox(
                "valeur_section_constante", null,
                variant.isSectionConstante(),
                "affecter_valeur_constante_section");
        if (jchbSectionConstante.isSelected()) {
            for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
                variant.getTerrain().getSoilLayerAt(i).setPileSection(variant.getSectionConstante());
            }
        }
        // Section goes from 0 to 10000 in steps of 0.1, shown with five decimals.
        jsSectionConstante = GUIFactory.createSpinnerNum(variant.getSectionConstante(),
                0, 10000, 0.1, 100,
                GUIFactory.DECIMAL_FORMATTER_00000);
        jsSectionConstante.setToolTipText(Resource.getLabel("affecter_valeur_constante_section"));
        jsSectionConstante.setVisible(variant.isSectionConstante());

        // Périmètre constant
        jchbPerimetreConstant = GUIFactory.createCheckBox(
                "valeur_perimetre_constante", null,
                variant.isPerimetreConstant(),
                "affecter_valeur_constante_perimetre");
        if (jchbPerimetreConstant.isSelected()) {
            for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
                variant.getTerrain().getSoilLayerAt(i).setPilePerimeter(variant.getPerimetreConstant());
            }
        }
        // Perimeter goes from 0 to 1000 in steps of 0.1, shown with two decimals.
        jsPerimetreConstant = GUIFactory.createSpinnerNum(variant.getPerimetreConstant(),
                0, 1000, 0.1, 100,
                GUIFactory.DECIMAL_FORMATTER_00);
        jsPerimetreConstant.setToolTipText(Resource.getLabel("affecter_valeur_constante_perimetre"));
        jsPerimetreConstant.setVisible(variant.isPerimetreConstant());

        // Paramètres liés aux familles de pieux
        jchbFamille = GUIFactory.createCheckBox(
                "ranger_pieu_famille", null, false,
                "tip_famille_pieu");
        jchbFamille.setEnabled(false);
        jcbFamille = GUIFactory.createComboBox(StandardFamily.getFamilyArray2());
        jcbFamille.setVisible(false);

        // Grid cells fill row by row, so each checkbox or label lands in the left column and its
        // spinner in the right one.
        jpParamPieu.add(jlInclinaison);
        jpParamPieu.add(jsInclinaison);
        jpParamPieu.add(jchbEConstant);
        jpParamPieu.add(jsEConstant);
        // Only one set of geometry widgets is placed in the panel; the other set is still built
        // and keeps its listeners, ready for updateParamPieuPanel.
        if (variant.getPile().isCircular()) {
            jpParamPieu.add(jchbDiametreConstant);
            jpParamPieu.add(jsDiametreConstant);
        } else {
            jpParamPieu.add(jchbSectionConstante);
            jpParamPieu.add(jsSectionConstante);
            jpParamPieu.add(jchbPerimetreConstant);
            jpParamPieu.add(jsPerimetreConstant);
        }

       // Tableau
        final TaspiePileTableModel tptm = new TaspiePileTableModel(variant);
        _table = new DynamicXTable(tptm);
        // Any table edit recomputes EQ then YpMax, notifies the input panel and refreshes data
        // panel 3, just like the geometry spinners.
        _table.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                variant.calculateEQPieu();
                variant.calculateYpMax();
                notifyInputPanel();
                MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(3).updateDataPanel();
            }
        });
        tableScrollPane = new JScrollPane(_table);
        // The horizontal bar is never shown, and the vertical bar appears only when the rows do
        // not fit.
        tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Editors and renderers are chosen by column class: Double cells use SmartCellEditor and a
        // renderer built on the model, and SoilLayer cells use SoilRenderer.
        _table.setDefaultEditor(Double.class, new SmartCellEditor());
        _table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tptm));
        _table.setDefaultRenderer(SoilLayer.class, new SoilRenderer());

        // Panel qui enveloppe la table et ses boutons.
        JPanel jpTable = new JPanel(new BorderLayout());
        jpTable.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("definition_pieu_dans_chaque_couche")));
        JPanel jpARDS = new JPanel();
        ARMIEButtonsPanel pbARDS = new ARMIEButtonsPanel(1, false, true, false, false);
        pbARDS.setTable(_table, Resource.getLabel("table_pieu"));
        // The modify-table button opens an AdvancedTableEditor on the main frame, this table and
        // this panel.
        pbARDS.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new AdvancedTableEditor(MainFrame.getMainFrame(), _table, TaspiePileDataPanel.this);
            }
        });
        jpARDS.add(pbARDS);
        jpTable.add(tableScrollPane, BorderLayout.CENTER);
        jpTable.add(jpARDS, BorderLayout.EAST);

        // A plain JPanel uses FlowLayout, so the three sub-panels are laid out side by side and
        // wrap when space runs out.
        jpCentral = new JPanel();
        jpCentral.add(jpPieu);
        jpCentral.add(jpParamPieu);
        jpCentral.add(jpTable);

        jpCentral.setMinimumSize(new Dimension(100, 100));
        addCentralPanel(jpCentral);

        // Listeners sur les widgets du panel
        ItemListener itemListener = new GUIFactory.ItemWithActionListener();
        refoulementComboBox.addItemListener(itemListener);
        sectionComboBox.addItemListener(itemListener);

        // The cast expects the spinner model to return a Double; any other value type would throw
        // ClassCastException.
        jsInclinaison.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                variant.getPile().setInclinaison((Double) jsInclinaison.getValue());
                variant.calculateEQPieu();
                variant.calculateYpMax();
                notifyInputPanel();
            }
        });

        // The value is always stored on the variant, but it reaches the layers only while the flag
        // is on, so a value typed while the flag is off is applied once the box is ticked. Module
        // changes do not refresh data panel 3.
        jsEConstant.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                variant.setModuleConstant((Double) jsEConstant.getValue());
                if (variant.isModuleConstant()) {
                    for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
                        variant.getTerrain().getSoilLayerAt(i).setPileModule(variant.getModuleConstant());
                    }
                }
                variant.calculateEQPieu();
                variant.calculateYpMax();
                notifyInputPanel();
            }
        });

        // setModuleConstant is called here with a boolean flag, while the spinner listener passes
        // a double value. Unticking leaves each layer holding the last constant it received;
        // earlier per-layer values are not restored.
        jchbEConstant.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                repaint();
                jsEConstant.setVisible(jchbEConstant.isSelected());
                variant.setModuleConstant(jchbEConstant.isSelected());
                if (jchbEConstant.isSelected()) {
                    for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
                        variant.getTerrain().getSoilLayerAt(i).setPileModule(variant.getModuleConstant());
                    }
                }
                variant.calculateEQPieu();
                variant.calculateYpMax();
                notifyInputPanel();
            }
        });

        // Same flow as the module spinner, with data panel 3 refreshed at the end because diameter
        // is a shape input.
        jsDiametreConstant.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                variant.setDiametreConstant((Double) jsDiametreConstant
                        .getValue());
                if (variant.isDiametreConstant()) {
                    for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
                        variant.getTerrain().getSoilLayerAt(i).setPileDiameter(variant.getDiametreConstant());
                    }
                }
                variant.calculateEQPieu();
                variant.calculateYpMax();
                notifyInputPanel();
                MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(3).updateDataPanel();
            }
        });

        // Ticking overwrites every layer's diameter with the constant. For example, with 3 layers
        // and a constant of 0.8, all three layers get 0.8 before the recalculation.
        jchbDiametreConstant.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                repaint();
                jsDiametreConstant.setVisible(jchbDiametreConstant.isSelected());
                variant.setDiametreConstant(jchbDiametreConstant.isSelected());
                if (jchbDiametreConstant.isSelected()) {
                    for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
                        variant.getTerrain().getSoilLayerAt(i).setPileDiameter(variant.getDiametreConstant());
                    }
                }
                variant.calculateEQPieu();
                variant.calculateYpMax();
                notifyInputPanel();
                MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(3).updateDataPanel();
            }
        });

        // Same flow for the section constant, used only when the pile is not circular.
        jsSectionConstante.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                variant.setSectionConstante((Double) jsSectionConstante.getValue());
                if (variant.isSectionConstante()) {
                    for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
                        variant.getTerrain().getSoilLayerAt(i).setPileSection(variant.getSectionConstante());
                    }
                }
                variant.calculateEQPieu();
                variant.calculateYpMax();
                notifyInputPanel();
                MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(3).updateDataPanel();
            }
        });

        // Same toggle logic as the diameter checkbox, applied to each layer's pile section.
        jchbSectionConstante.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                repaint();
                jsSectionConstante.setVisible(jchbSectionConstante.isSelected());
                variant.setSectionConstante(jchbSectionConstante.isSelected());
                if (jchbSectionConstante.isSelected()) {
                    for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
                        variant.getTerrain().getSoilLayerAt(i).setPileSection(variant.getSectionConstante());
                    }
                }
                variant.calculateEQPieu();
                variant.calculateYpMax();
                notifyInputPanel();
                MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(3).updateDataPanel();
            }
        });

        // Same flow for the perimeter constant, used only when the pile is not circular.
        jsPerimetreConstant.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                variant.setPerimetreConstant((Double) jsPerimetreConstant.getValue());
                if (variant.isPerimetreConstant()) {
                    for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
                        variant.getTerrain().getSoilLayerAt(i).setPilePerimeter(variant.getPerimetreConstant());
                    }
                }
                variant.calculateEQPieu();
                variant.calculateYpMax();
                notifyInputPanel();
                MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(3).updateDataPanel();
            }
        });

        // Same toggle logic, applied to each layer's pile perimeter.
        jchbPerimetreConstant.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                repaint();
                jsPerimetreConstant.setVisible(jchbPerimetreConstant.isSelected());
                variant.setPerimetreConstant(jchbPerimetreConstant.isSelected());
                if (jchbPerimetreConstant.isSelected()) {
                    for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
                        variant.getTerrain().getSoilLayerAt(i).setPilePerimeter(variant.getPerimetreConstant());
                    }
                }
                variant.calculateEQPieu();
                variant.calculateYpMax();
                notifyInputPanel();
                MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(3).updateDataPanel();
            }
        });
    }


    /**
     * Removes all six geometry widgets, including those not currently in the panel, since
     * Container.remove on a non-child does nothing. It then re-adds the set for the current shape
     * and resets the row count. Example: circular to other takes the panel from 6 cells and 3 rows
     * to 8 cells and 4 rows.
     */
    private void updateParamPieuPanel() {
        jpParamPieu.remove(jchbDiametreConstant);
        jpParamPieu.remove(jsDiametreConstant);
        jpParamPieu.remove(jchbSectionConstante);
        jpParamPieu.remove(jsSectionConstante);
        jpParamPieu.remove(jchbPerimetreConstant);
        jpParamPieu.remove(jsPerimetreConstant);

        if (variant.getPile().isCircular()) {
            jpParamPieu.add(jchbDiametreConstant);
            jpParamPieu.add(jsDiametreConstant);
        } else {
            jpParamPieu.add(jchbSectionConstante);
            jpParamPieu.add(jsSectionConstante);
            jpParamPieu.add(jchbPerimetreConstant);
            jpParamPieu.add(jsPerimetreConstant);
        }
        // The layout must be replaced together with the components; a 3-row grid holding 8
        // components would lay them out differently from the intended two columns.
        jpParamPieu.setLayout(new GridLayout(variant.getPile().isCircular() ? 3 : 4, 2));
        jpParamPieu.revalidate();
        jpCentral.revalidate();
    }

    public void clearSelections() {
    }

    /**
     * Only the global front real view is offered, and it is also the default.
     */
    public Sequence<ViewType> getViewTypes() {
        return new SmartList<ViewType>().add2(ViewType.GLOBAL_FRONT_REAL_VIEW);
    }

    public ViewType getDefaultViewType() {
        return ViewType.GLOBAL_FRONT_REAL_VIEW;
    }

    /**
     * Horizontal extent starts from half-widths of 6.67 on each side and widens the side the pile
     * leans toward by the depth span times the tangent of the inclination. Example: cotations 0
     * and -10 with inclination 30 give rightThickness = 6.67 + 10 * tan(30°) ≈ 12.44, while the
     * left side stays at 6.67.
     */
    public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {

        double leftThickness = 6.67;
        double rightThickness = 6.67;
        double[] cotations = variant.getTerrain().getCotationList();

        try {
            // The strict range test skips widening at exactly ±90 degrees, where the tangent grows
            // without bound. Inclination 0 goes to the right branch and adds 0.
            if (variant.getPile().getInclinaison()  > -90 && variant.getPile().getInclinaison() < 90) {
                if (variant.getPile().getInclinaison() < 0) {
                    leftThickness = leftThickness + (cotations[0] - cotations[cotations.length - 1]) * Math.tan(-variant.getPile().getInclinaison() * Math.PI / 180);
                } else {
                    rightThickness = rightThickness + (cotations[0] - cotations[cotations.length - 1])* Math.tan(variant.getPile().getInclinaison() * Math.PI / 180);
                }
            }
        } catch (IndexOutOfBoundsException e) { }

        // With no tilt, x runs from 8.67 - 6.67 - 2 = 0 to 8.67 + 6.67 + 10.67 = 26.01. The third
        // argument is the last layer's cotation, or the reference cotation when the terrain is
        // empty, and the fourth is the reference cotation.
        GraphicalBounds graphicalBounds = new DefaultGraphicalBounds(8.67 - leftThickness - 2, 8.67 + rightThickness + 10.67,
                !variant.getTerrain().isEmpty() ? variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1) : variant.getTerrain().getReferenceCotation(),
                variant.getTerrain().getReferenceCotation());
        // This union reads the last layer cotation with the same emptiness check.
        if (visibilityProvider.isFoxtaObjectVisible(variant.getSettlementCurve()) && variant.isTassementImposeActive()) {
            // Only when the settlement curve is visible and imposed settlement is active, the
            // bounds are joined with a fixed band from 8.67 to 15.33 over the same depth range.
            graphicalBounds.setAsUnionWith(new DefaultGraphicalBounds(8.67, 15.33,
                    !variant.getTerrain().isEmpty() ? variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1) : variant.getTerrain().getReferenceCotation(),
                    variant.getTerrain().getReferenceCotation()));
        }

        // A vertical coordinate system with an increasing Z axis, labelled X horizontally and Z
        // vertically.
        return CoordinateSystemInfoBuilder.instance()
                .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
                .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
                .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                .setHorizontalLabel("X")
                .setVerticalLabel("Z")
                .setGraphicalBounds(graphicalBounds)
                .build();
    }

    public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }


    /**
     * Checks run in this order: enabled constants must be positive, then each layer's own value
     * where no constant covers it, then the inclination. Only the values for the current shape are
     * tested: diameter when circular, perimeter and section otherwise. With no soil layers the
     * loop is skipped. Example: circular, no constant diameter, one layer of diameter 0 returns
     * false.
     */
    public boolean isCorrectlyFilled() {
        if (variant.isModuleConstant()) {
            if (variant.getModuleConstant() <= 0) {
                return false;
            }
        }

        if (variant.getPile().isCircular()) {
            if (variant.isDiametreConstant()) {
                if (variant.getDiametreConstant() <= 0) {
                    return false;
                }
            }
        } else {
            if (variant.isPerimetreConstant()) {
                if (variant.getPerimetreConstant() <= 0) {
                    return false;
                }
            }

            if (variant.isSectionConstante()) {
                if (variant.getSectionConstante() <= 0) {
                    return false;
                }
            }
        }

        for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
            if (!variant.isModuleConstant()) {
                if (variant.getTerrain().getSoilLayerAt(i).getPileModule() <= 0) {
                    return false;
                }
            }
            if (variant.getPile().isCircular()) {
                if (!variant.isDiametreConstant()) {
                    if (variant.getTerrain().getSoilLayerAt(i).getPileDiameter() <= 0) {
                        return false;
                    }
                }
            } else {
                if (!variant.isPerimetreConstant()) {
                    if (variant.getTerrain().getSoilLayerAt(i).getPilePerimeter() <= 0) {
                        return false;
                    }
                }
                if (!variant.isSectionConstante()) {
                    if (variant.getTerrain().getSoilLayerAt(i).getPileSection() <= 0) {
                        return false;
                    }
                }
            }
        }

        // Exactly ±90 is invalid even though the spinner allows it, matching the strict range used
        // in getCoordinateSystemInfo.
        if (variant.getPile().getInclinaison() >= 90 || variant.getPile().getInclinaison() <= -90) {
            return false;
        }
        return true;
    }

    /**
     * Single tooltip key for this tab, whichever check failed.
     */
    public String getErrorTooltip() {
        return Resource.getLabel("tip_taspie_onglet_pieu");
    }

    /**
     * Setting combo indexes, checkbox states and spinner values may fire the listeners attached in
     * the constructor when a value actually changes, which can run the recalculation chain again
     * during a refresh.
     */
    public void updateDataPanel() {
        refoulementComboBox.setSelectedIndex(variant.isAvecRefoulement() ? 0 : 1);

        sectionComboBox.setSelectedIndex(variant.getPile().isCircular() ? 0 : 1);
        jsInclinaison.setValue(variant.getPile().getInclinaison());
        jsInclinaison.setEnabled(variant.getPileMode() == PileMode.SINGLE_PILE);
        jlInclinaison.setEnabled(variant.getPileMode() == PileMode.SINGLE_PILE);

        // As in the constructor, constants flagged on the variant are copied into every layer, so
        // the table shows the constant values after a refresh.
        jchbEConstant.setSelected(variant.isModuleConstant());
        if (jchbEConstant.isSelected()) {
            for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
                variant.getTerrain().getSoilLayerAt(i).setPileModule(variant.getModuleConstant());
            }
        }
        jsEConstant.setValue(variant.getModuleConstant());

        jchbDiametreConstant.setSelected(variant.isDiametreConstant());
        if (jchbDiametreConstant.isSelected()) {
            for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
                variant.getTerrain().getSoilLayerAt(i).setPileDiameter(variant.getDiametreConstant());
            }
        }
        jsDiametreConstant.setValue(variant.getDiametreConstant());

        jchbSectionConstante.setSelected(variant.isSectionConstante());
        if (jchbSectionConstante.isSelected()) {
            for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
                variant.getTerrain().getSoilLayerAt(i).setPileSection(variant.getSectionConstante());
            }
        }
        jsSectionConstante.setValue(variant.getSectionConstante());

        jchbPerimetreConstant.setSelected(variant.isPerimetreConstant());
        if (jchbPerimetreConstant.isSelected()) {
            for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
                variant.getTerrain().getSoilLayerAt(i).setPilePerimeter(variant.getPerimetreConstant());
            }
        }
        jsPerimetreConstant.setValue(variant.getPerimetreConstant());

        // Rebuilt on every refresh, since the variant's shape may have changed without going
        // through the section combo.
        updateParamPieuPanel();

        tableScrollPane.revalidate();
    }

    /**
     * Printing uses the graphical panel's current object visibilities and view type, not the
     * default ones from this panel.
     */
    public GraphicsPrintShot<TaspieVariant> getGraphicsPrintShot() {
        return new TaspieGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
                MainFrame.getMainFrame().getGraphicalPanel().getViewType());
    }

    /**
     * Terrain and pile are listed as visible by default and the subdivisioning as hidden. The
     * settlement curve is listed, hidden by default, only when the mode is not
     * PILE_ON_INFINITE_NETWORK and imposed settlement is active.
     */
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
        List2<FoxtaObjectVisibility> list = new SmartList<FoxtaObjectVisibility>();
        list.add(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true));
        list.add(new DefaultFoxtaObjectVisibility(variant.getPile(), true));
        list.add(new DefaultFoxtaObjectVisibility(variant.getPile().getSubdivisioning(), false));
        if (variant.getPileMode() != PileMode.PILE_ON_INFINITE_NETWORK &&
                variant.isTassementImposeActive()) {
            list.add(new DefaultFoxtaObjectVisibility(variant.getSettlementCurve(), false));
        }
        return list;
    }

    /**
     * No hover information: callers receive null for every point and view type.
     */
    public MouseHoverInfo getMouseHoverInfo(Point componentPoint, Point2D realPoint, ViewType viewType) {
        return null;
    }

    /**
     * No configuration panel exists for any view type; callers must accept null.
     */
    public JPanel getConfigurationPanel(ViewType viewType) {
        return null;
    }

}
