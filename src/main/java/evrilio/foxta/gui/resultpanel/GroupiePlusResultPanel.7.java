package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import evrilio.common.GUIFactory;
import evrilio.common.LoggedDialog;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.event.ActionListenerWithArguments;
import evrilio.foxta.business.module.groupie.ExternalLoad;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.XTable;

public class GroupiePlusResultPanel extends AbstractResultPanel<GroupieVariant> {

   public static class ExternalLoadRenderer extends DefaultListCellRenderer {
      private final GroupieVariant variant;

      public ExternalLoadRenderer( GroupieVariant variant ) {
         this.variant = variant;
      }

      @Override
      public Component getListCellRendererComponent( final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus ) {
         // The super call applies the selection and focus colours; only the text is replaced
         // afterwards.
         super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
         // Every list element rendered here must be an ExternalLoad, or this cast throws.
         final ExternalLoad externalLoad = (ExternalLoad)value;

         setText( getText( externalLoad, variant ) );

         return this;
      }

      private static String getText( final ExternalLoad externalLoad, final GroupieVariant variant ) {
         // The case number is the 1-based position of this load in the variant's load list, so the
         // renderer needs the variant, not only the value.
         String s = Resource.getLabel( "cas_charge" ) + " " + (Tools.indexOf( variant.getExternalLoads(), externalLoad ) + 1) + " : ";
         s += Tools.convertToPretty( Resource.getLabel( "tx_symbole" ) ) + "=";

         // Each component is formatted on its own, and a ParseException writes "#" in its place so
         // the other five values still appear.
         try {
            s += GUIFactory.DECIMAL_FORMATTER_00.valueToString( externalLoad.getTx() );
         }
         catch( final ParseException e ) {
            s += "#";
         }

         s += " kN, ";
         s += Tools.convertToPretty( Resource.getLabel( "my_symbole" ) ) + "=";

         try {
            s += GUIFactory.DECIMAL_FORMATTER_00.valueToString( externalLoad.getMy() );
         }
         catch( final ParseException e ) {
            s += "#";
         }

         s += " kN.m, ";
         s += Tools.convertToPretty( Resource.getLabel( "ty_symbole" ) ) + "=";

         try {
            s += GUIFactory.DECIMAL_FORMATTER_00.valueToString( externalLoad.getTy() );
         }
         catch( final ParseException e ) {
            s += "#";
         }

         s += " kN, ";
         s += Tools.convertToPretty( Resource.getLabel( "mx_symbole" ) ) + "=";

         try {
            s += GUIFactory.DECIMAL_FORMATTER_00.valueToString( externalLoad.getMx() );
         }
         catch( final ParseException e ) {
            s += "#";
         }

         s += " kN.m, ";
         s += Tools.convertToPretty( Resource.getLabel( "tz_symbole" ) ) + "=";

         try {
            s += GUIFactory.DECIMAL_FORMATTER_00.valueToString( externalLoad.getTz() );
         }
         catch( final ParseException e ) {
            s += "#";
         }

         s += " kN, ";
         s += Tools.convertToPretty( Resource.getLabel( "mz_symbole" ) ) + "=";

         try {
            s += GUIFactory.DECIMAL_FORMATTER_00.valueToString( externalLoad.getMz() );
         }
         catch( final ParseException e ) {
            s += "#";
         }
         s += " kN.m";

         return s;
      }
   }

   private static class ExcelExportDialog extends LoggedDialog {
      private boolean validated = false;
      private ExcelExportType excelExportType;

      private ExcelExportDialog( final XTable loadTable, final XTable pileTable, final GroupieVariant variant ) {
         super( MainFrame.getMainFrame(), Resource.getLabel( "question" ), true);

         final JPanel mainPanel = new JPanel( new BorderLayout() );
         setContentPane( mainPanel );
         // button panel
         final JPanel buttonPanel = new JPanel();
         mainPanel.add( buttonPanel, BorderLayout.SOUTH );

         // OK button
         final JButton okButton = new JButton( Resource.getLabel( "ok" ) );
         okButton.setFont( okButton.getFont().deriveFont( Font.BOLD ) );
         okButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed( final ActionEvent e ) {
               // Only OK sets this flag; cancel and the window close button both leave it false.
               validated = true;
               dispose();
            }
         } );
         buttonPanel.add( okButton );

         // annuler button
         final JButton cancelButton = new JButton( Resource.getLabel( "annuler" ) );
         cancelButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed( final ActionEvent e ) {
               dispose();
            }
         } );
         buttonPanel.add( cancelButton );

         // radio button panel
         final JPanel radioPanel = new JPanel( new GridLayout( ExcelExportType.values().length, 1 ) );

         // charger les radios
         final ButtonGroup buttonGroup = new ButtonGroup();
         for( final ExcelExportType type : ExcelExportType.values() ) {
            final JRadioButton radioButton = new JRadioButton( type.toString( loadTable, pileTable, variant ) );
            radioButton.addActionListener( new ActionListenerWithArguments( new Object[] { type } ) {
               @Override
               public void actionPerformed( final ActionEvent e ) {
                  // doClick() on the first enabled radio runs this listener too, so a type is
                  // already chosen when the dialog appears.
                  excelExportType = (ExcelExportType)getArgument( 0 );
               }

            } );
            buttonGroup.add( radioButton );
            radioPanel.add( radioButton );
         }

         // activer ou desactiver les radios
         final int selectedLoadCount = loadTable.getSelectedRowCount();
         final int totalLoadCount = loadTable.getRowCount();
         final int selectedPileCount = pileTable.getSelectedRowCount();
         // The total pile count comes from the variant rather than from the pile table's row
         // count.
         final int totalPileCount = variant.getPileCount();

         // Each radio is looked up by position, and the radios were added in
         // ExcelExportType.values() order, so indices 0 to 3 mean SELECTION, ALL_LOADS, ALL_PILES
         // and ALL. An option is enabled only if both counts are positive, loads ≤ 50, piles ≤ 100
         // and loads × piles ≤ 1000; for example 40 loads × 30 piles = 1200 disables it.
         radioPanel.getComponent( 0 ).setEnabled( selectedLoadCount > 0 && selectedPileCount > 0 && selectedLoadCount * selectedPileCount <= 1000 && selectedLoadCount <= 50 && selectedPileCount <= 100 );
         radioPanel.getComponent( 1 ).setEnabled( totalLoadCount > 0 && selectedPileCount > 0 && totalLoadCount * selectedPileCount <= 1000 && totalLoadCount <= 50 && selectedPileCount <= 100 );
         radioPanel.getComponent( 2 ).setEnabled( selectedLoadCount > 0 && totalPileCount > 0 && selectedLoadCount * totalPileCount <= 1000 && selectedLoadCount <= 50 && totalPileCount <= 100 );
         radioPanel.getComponent( 3 ).setEnabled( totalLoadCount > 0 && totalPileCount > 0 && totalLoadCount * totalPileCount <= 1000 && totalLoadCount <= 50 && totalPileCount <= 100 );

         // activer le premier bouton radio activé
         if( radioPanel.getComponent( 0 ).isEnabled() ) {
            ((JRadioButton)radioPanel.getComponent( 0 )).doClick();
         }
         else if( radioPanel.getComponent( 1 ).isEnabled() ) {
            ((JRadioButton)radioPanel.getComponent( 1 )).doClick();
         }
         else if( radioPanel.getComponent( 2 ).isEnabled() ) {
            ((JRadioButton)radioPanel.getComponent( 2 )).doClick();
         }
         else if( radioPanel.getComponent( 3 ).isEnabled() ) {
            ((JRadioButton)radioPanel.getComponent( 3 )).doClick();
         }
         else {
            // No option fits the limits, so no radio was clicked and excelExportType stays null;
            // disabling OK keeps validated false.
            okButton.setEnabled( false );
         }

         radioPanel.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );
         mainPanel.add( radioPanel, BorderLayout.CENTER );

         setSize( 520, 200 );
         setDefaultCloseOperation( DISPOSE_ON_CLOSE );
         setResizable( false );
         setLocationRelativeTo( MainFrame.getMainFrame() );
         // The dialog is modal, so this call blocks until OK, cancel or window close disposes it.
         // It must come last, so that callers read isValidated() and getExcelExportType() only
         // after the user has chosen.
         setVisible( true );
      }

      /**
       * @return the validated
       */
      private boolean isValidated() {
         return validated;
      }

      /**
       * @return the excelExportType
       */
      private ExcelExportType getExcelExportType() {
         return excelExportType;
      }

      /**
       * The constant order fixes the radio indices used in the enabling rules, so reordering the
       * constants changes which rule applies to which option.
       */
      private enum ExcelExportType {
         SELECTION {
            @Override
            protected String toString( final XTable loadTable, final XTable pileTable, final GroupieVariant variant ) {
               // The product shown here must match the enabling rule at the same index, or the
               // label and the limit check disagree.
               return Resource.getLabel( "exporter_selection", new String[] { "%c", "" + loadTable.getSelectedRowCount()*pileTable.getSelectedRowCount() } );
            }
         },
         ALL_LOADS {
            @Override
            protected String toString( final XTable loadTable, final XTable pileTable, final GroupieVariant variant ) {
               return Resource.getLabel( "exporter_tous_cas_chargement", new String[] { "%c", "" + loadTable.getRowCount()*pileTable.getSelectedRowCount() } );
            }
         },
         ALL_PILES {
            @Override
            protected String toString( final XTable loadTable, final XTable pileTable, final GroupieVariant variant ) {
               return Resource.getLabel( "exporter_tous_pieux", new String[] { "%c", "" + loadTable.getSelectedRowCount()*variant.getPileCount() } );
            }
         },
         ALL {
            @Override
            protected String toString( final XTable loadTable, final XTable pileTable, final GroupieVariant variant ) {
               return Resource.getLabel( "tout_exporter", new String[] { "%c", "" + loadTable.getRowCount()*variant.getPileCount() });
            }
         };

         protected abstract String toString( final XTable loadTable, final XTable pileTable, final GroupieVariant variant );
      }
   }
}
