/*
 * Swing panel showing a read-only summary of the inputs of a TASPLAQ case. The constructor does
 * all the work in one pass: it fills a two-column label grid with project data and calculation
 * parameters, and adds a header row with the case identifier and the supplied back button. It then
 * stacks titled tables for the soil layers and for each role and geometry group of entities inside
 * a vertical scroll pane. The rowCount field is shared between addDataLabels and the grid layout
 * call, so all label pairs are added before the grid is laid out.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Map;

import javafx.util.Pair;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.Tools;
import evrilio.foxta.business.Constants;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.EntityFilter;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.group.GroupGeometryWizard;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.SpringUtilities;
import evrilio.foxta.gui.datapanel.ColorRenderer;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.FoxtaRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.tablemodel.EntityTableModel;
import evrilio.foxta.gui.tablemodel.TasplaqSoilTableModel;

/**
 * Permet d'editer une synthesis des donnees d'entrees pour un calcul TASPLAQ.
 * 
 */
public class TasplaqInputSynthesisPanel extends JPanel {

  /**
   * Number of label/value pairs in the parameter grid; reset in the constructor and read once by
   * makeCompactGrid.
   */
  private int rowCount;

  /**
   * Adds a caption (resource label plus colon) and its value as two JLabels, filling one row of
   * the two-column SpringLayout grid, then counts that row.
   */
  private void addDataLabels(JPanel panel, String resTitle, String data) {
    panel.add(new JLabel(Resource.getLabel(resTitle) + ":"));
    panel.add(new JLabel(data));
    rowCount++;
  }

  /**
   * Construit une synthesis des donnees d'entrees pour un calcul TASPLAQ.
   *
   */
  public TasplaqInputSynthesisPanel(JButton backwardButton, TasplaqVariant variant) {
    Plate.PlateMode plateMode = variant.getPlate().getPlateMode();

    JPanel paramPanel = new JPanel(new SpringLayout());
    rowCount = 0;
    int colCount = 2;
    int gridMargin = 6;
    int cellPadding = 6;

    addDataLabels(paramPanel, "titre_projet", MainFrame.getMainFrame().getProject().getTitle());
    addDataLabels(paramPanel, "numero_d_affaire", MainFrame.getMainFrame().getProject().getBusinessNumber());
    addDataLabels(paramPanel, "commentaires", MainFrame.getMainFrame().getProject().getComments());

    // 3D when the plate mode is usable in TASPLAQ 3D, 2D otherwise.
    addDataLabels(paramPanel, "nb_dimension", (plateMode.isUsableInTasplaq3D() ? "3D" : "2D"));
    addDataLabels(paramPanel, "seuil_decollement", Tools.formatValue(variant.getSeuilDecollement(), GUIFactory.INTEGER_FORMATTER));
    addDataLabels(paramPanel, "seuil_plastification", Tools.formatValue(variant.getSeuilPlastification(), GUIFactory.INTEGER_FORMATTER));
    addDataLabels(paramPanel, "calcul_automatique", (variant.needsCalculIteratif() ? Resource.getLabel("oui") : Resource.getLabel("non")));
    addDataLabels(paramPanel, "pas_maximal_m", Tools.formatValue(variant.getMaximalStep(), GUIFactory.DECIMAL_FORMATTER_00));

    // These five settings are listed only when isAvancesActive() is true.
    if (variant.isAvancesActive()) {
      addDataLabels(paramPanel, "reprise_matrice_raideur", (variant.needsReprendreMatrice() ? Resource.getLabel("oui") : Resource.getLabel("non")));
      addDataLabels(paramPanel, "sauvegarde_matrices", (variant.needsSauvegardeMatrice() ? Resource.getLabel("oui") : Resource.getLabel("non")));
      addDataLabels(paramPanel, "type_impression", Constants.getTypeImpression(variant.getTypeImpression()));
      addDataLabels(paramPanel, "decollement_plastification_manuel", (variant.getPlate().isDecollementPlastificationManuel() ? Resource.getLabel("oui") : Resource.getLabel("non")));
      addDataLabels(paramPanel, "methode_resolution", (variant.isDirectResolution() ? Resource.getLabel("directe") : Resource.getLabel("iterative")));
    }

    addDataLabels(paramPanel, "cote_de_reference", Tools.formatValue(variant.getTerrain().getReferenceCotation(), GUIFactory.DECIMAL_FORMATTER_00));
    // Must follow the last addDataLabels call, because rowCount sizes the grid: 9 rows normally (3
    // project, 5 parameter, 1 reference level), 14 with the advanced block, matching the
    // components added.
    SpringUtilities.makeCompactGrid(paramPanel, rowCount, colCount, gridMargin, gridMargin, cellPadding, cellPadding);
    // Ajout du titre
    JPanel jpBouton = new JPanel();
    jpBouton.setLayout(new BoxLayout(jpBouton, BoxLayout.LINE_AXIS));
    // Header shows the case identifier, quoted after the localized "cas" label, in bold 15 pt.
    JLabel label = new JLabel(Resource.getLabel("cas")+" \""+variant.getIdentifier()+"\"");
    label.setFont(label.getFont().deriveFont(Font.BOLD, 15f));
    jpBouton.add(label);
    // The glue takes the free width, pushing the back button to the right edge, with 5 px struts
    // on each side.
    jpBouton.add(Box.createHorizontalGlue());
    jpBouton.add(Box.createHorizontalStrut(5));
    jpBouton.add(backwardButton);
    jpBouton.add(Box.createHorizontalStrut(5));
    setLayout(new BorderLayout(5, 5));
    add(jpBouton, BorderLayout.NORTH);
    
    // Ajout des donnees d'entree
    JPanel layoutPanel = new JPanel(new BorderLayout(5, 5));
    layoutPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("donnees")));
    
    // Synthesis des donnees d'entree
    // TASPLAQ
    JPanel innerLayout = new JPanel();
    // Sections stack top to bottom: parameters, then soil layers if any, then one table per entity
    // group.
    innerLayout.setLayout(new BoxLayout(innerLayout, BoxLayout.PAGE_AXIS));

    // Parametres
    JPanel tempPanel = new JPanel(new BorderLayout());
    tempPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres")));
    tempPanel.add(paramPanel);
    innerLayout.add(tempPanel);
    
    // Modele de sol
    if (!variant.getTerrain().isEmpty()) {
      // Local subclass reusing the soil table model but reporting every cell as not editable, so
      // the summary cannot change the variant through this table.
      class ReadOnlyTasplaqSoilTableModel extends TasplaqSoilTableModel {
        public ReadOnlyTasplaqSoilTableModel(TasplaqVariant variant) {super(variant);}
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {return false;}
      }
      TasplaqSoilTableModel tstm=new ReadOnlyTasplaqSoilTableModel(variant);
      XTable tableSoil = new XTable(tstm);
      // Renderers are picked by column class: ColorRenderer for Color, a ColumnedFormattedRenderer
      // tied to this model for Double, FoxtaRenderer for String, and a centered FoxtaRenderer for
      // Integer.
      tableSoil.setDefaultRenderer(Color.class, new ColorRenderer());
      tableSoil.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tstm));
      tableSoil.setDefaultRenderer(String.class, new FoxtaRenderer());
      tableSoil.setDefaultRenderer(Integer.class, new FoxtaRenderer(JLabel.CENTER));
      
      tempPanel=new JPanel(new BorderLayout());
      tempPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("definition_couches_sol")));
      tempPanel.add(GUIFactory.createWheelFastScrollPane(tableSoil), BorderLayout.WEST);
      // Height grows with the row count, 60 px plus 19 px per row at a fixed 500 px width: a
      // 4-layer soil model asks for 136 px.
      tempPanel.setPreferredSize(new Dimension(500, 60+tstm.getRowCount()*19));
      innerLayout.add(tempPanel);
    }

    // Tous les roles
    EntityFilter entityFilter = new EntityFilter(variant.entitiesProperty());
    // The filter supplies the role/wizard keys in sorted order and, for each key, the entities
    // grouped by geometry class; the loops below follow that order.
    Sequence<Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>>> roles = entityFilter.getSortedRolesClasses();
    Map<Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>>, Map<Class<? extends Geometry>, List2<AloneEntity>>> entitiesMap = entityFilter.getMappedEntities();
    // Elements lies au sol ou a la plaque
    for (Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>> roleKey : roles) {
      // One table per geometry class under each role; its title joins the role and geometry type
      // names read from the group's first entity, so each group must hold at least one entity.
      for (Class<? extends Geometry> geomKey : entitiesMap.get(roleKey).keySet()) {
        // Definition du titre
        String title = entitiesMap.get(roleKey).get(geomKey).get(0).getRole().getTypeName()+
                    " - "+entitiesMap.get(roleKey).get(geomKey).get(0).getGeometry().getTypeName();
        
        // Definition de la table
        EntityTableModel tetm = new EntityTableModel(entitiesMap.get(roleKey).get(geomKey));
        XTable tableEntity = new XTable(tetm);
        tableEntity.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tetm));
        tableEntity.setDefaultRenderer(String.class, new FoxtaRenderer());
        tableEntity.setDefaultRenderer(Integer.class, new FoxtaRenderer(JLabel.CENTER));
        
        // Ajout de la table
        tempPanel=new JPanel(new BorderLayout());
        tempPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, title));
        tempPanel.add(GUIFactory.createWheelFastScrollPane(tableEntity), BorderLayout.WEST);
        // Same sizing rule as the soil table: 60 px plus 19 px per entity row.
        tempPanel.setPreferredSize(new Dimension(500, 60+tetm.getRowCount()*19));
        innerLayout.add(tempPanel);
      }
    }
    // Placed NORTH so the stacked sections keep their preferred heights instead of stretching to
    // fill the scroll viewport.
    layoutPanel.add(innerLayout, BorderLayout.NORTH);
    
    // on construit le scrollPane associe
    JScrollPane sp = new JScrollPane(layoutPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    add(sp, BorderLayout.CENTER);
  }
}
