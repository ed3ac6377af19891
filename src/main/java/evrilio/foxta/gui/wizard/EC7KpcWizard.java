/*
 * Dialog in which the user picks a Eurocode 7 pile class and a soil type, then sees and validates
 * the bearing coefficients that follow from them. pressiometricalMode picks the path: kp max in
 * pressiometric mode, or kc min and kc max in penetrometric mode. Each combo box starts with a
 * placeholder item that holds null. update() runs once at construction and again on every new
 * selection; it disables validation while any needed choice is still the placeholder, and
 * otherwise shows the values and the pile class comments. On validation the result goes to
 * resultConsumer when there is no soil layer, or is written into the layer, after a confirmation
 * if the soil type differs from the layer's.
 */
package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.function.DoubleConsumer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.fondprof.Comment;
import evrilio.foxta.business.module.fondprof.EC7PenetrometricalSoilType;
import evrilio.foxta.business.module.fondprof.EC7PileClass;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalSoilType;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;

/*
 * Classe permettant d'aider l'utilisateur dans le choix des valeurs de k_p / k_c pour l'Eurocode 7.
 * 
 */
public class EC7KpcWizard
extends Wizard {

   /**
    * When non-null, this layer's soil types and the variant's pile class preselect the combos, the
    * class combo is locked, and validation writes the coefficients into the layer; when null, the
    * value is handed to resultConsumer instead.
    */
   private final SoilLayer soilLayer; // Couche de sol dans laquelle il faut placer la saisie des coefficients de portance (peut être nul)

   /**
    * True takes the pressiometric path (kp max from pile class and pressiometric soil type); false
    * takes the penetrometric path (kc min from the soil type alone, kc max from pile class and
    * soil type). It decides which soil combo is shown and which branch update() and validation
    * follow.
    */
   private final boolean pressiometricalMode;

   private final GUIFactory.PJComboBox<PressiometricalSoilTypeItem> pressiometricalSoilTypeComboBox;  // ComboBox permettant de saisir le type de sol (pressiométrique)

   private final GUIFactory.PJComboBox<PenetrometricalSoilTypeItem> penetrometricalSoilTypeComboBox;  // ComboBox permettant de saisir le type de sol (pénétrométrique)

   /**
    * Shared by both modes; its item 0 holds a null class and acts as the prompt.
    */
   private final GUIFactory.PJComboBox<PileClassItem> pileClassComboBox;

   /**
    * Holds the HTML text built by update(), or an empty string while a needed choice is missing.
    */
   private final JLabel valueLabel;

   /**
    * Enabled by update() only when every selection the current mode needs is a real value, which
    * the validation code relies on to avoid null soil types or classes.
    */
   private final JButton sendButton;

   private final JTextPane messageTextPane;
   /**
    * Backs messageTextPane; update() empties it and refills it with the pile class comments for
    * the current selection.
    */
   private final DefaultStyledDocument document;

   private final JScrollPane messageTextPaneScrollPane;

   private final DoubleConsumer resultConsumer;

   public EC7KpcWizard(final FondprofVariant variant,
                       final SoilLayer soilLayer,
                       final boolean pressiometricalMode,
                       final DoubleConsumer resultConsumer) {
      super(Resource.getLabel(pressiometricalMode ? "assistant_kp_max" : "assistant_kc_min_max"), true);
      
      this.resultConsumer = resultConsumer; // Si la couche de sol est nulle, la valeur de kc ou kp est renvoyée via ce consumer lors de la validation.
      
      this.soilLayer =
      soilLayer;
      this.pressiometricalMode =
      pressiometricalMode;

      // Création et présélection des combobox : 
      pressiometricalSoilTypeComboBox = GUIFactory.createComboBox(createPressiometricalSoilTypeItems());
      if (soilLayer!=null) {
         // Item 0 of every combo is the null placeholder, so the enum position is shifted by one:
         // a soil type at index 2 of values() selects combo item 3.
         pressiometricalSoilTypeComboBox.setSelectedIndex(Tools.indexOf(EC7PressiometricalSoilType.values(),soilLayer.getPressiometricalSoilType())+1);
      }
      
      penetrometricalSoilTypeComboBox = GUIFactory.createComboBox(createPenetrometricalSoilTypeItems());
      if (soilLayer!=null) {
         penetrometricalSoilTypeComboBox.setSelectedIndex(Tools.indexOf(EC7PenetrometricalSoilType.values(),soilLayer.getPenetrometricalSoilType())+1);
      }
      
      pileClassComboBox = GUIFactory.createComboBox(createPileClassItems());
      if (soilLayer!=null) {
         // The variant is read only here, and only when a layer is given; its pile's class becomes
         // the fixed class choice.
         pileClassComboBox.setSelectedIndex(Tools.indexOf(EC7PileClass.values(),variant.getPile().getPileClass())+1);
      }
      if (soilLayer!=null) {
         pileClassComboBox.setEnabled(false); // la classe de pieu est celle du pieu de la variante
      }
      
      // Only SELECTED events call update(), because a change of selection also fires DESELECTED
      // for the previous item, and reacting to both would recompute twice.
      final ItemListener comboBoxesItemListener = new ItemListener() {
            @Override public void itemStateChanged(final ItemEvent e) {
               if (e.getStateChange()==ItemEvent.SELECTED) {
                  update();
               }
            }
         };
      // Listeners are attached after the preselection above, so that preselection does not trigger
      // update(); the explicit call near the end of the constructor covers the initial state.
      pressiometricalSoilTypeComboBox.addItemListener(comboBoxesItemListener);
      penetrometricalSoilTypeComboBox.addItemListener(comboBoxesItemListener);
      pileClassComboBox.addItemListener(comboBoxesItemListener);

      valueLabel = new JLabel("");
      valueLabel.setHorizontalAlignment(JLabel.RIGHT);

      sendButton = new JButton(Resource.getLabel("valider"));
      sendButton.setFont(sendButton.getFont().deriveFont(Font.BOLD));

      final JButton closeButton = new JButton(Resource.getLabel("annuler"));

      document = new DefaultStyledDocument(GUIConstants.STYLE_CONTEXT);
      messageTextPane = new JTextPane(document);
      messageTextPane.setBackground(new Color(228,233,238));
      messageTextPane.setEditable(false);
      messageTextPane.setPreferredSize(new Dimension(900,50));
      // Horizontal scrolling is turned off, so the text pane is held to the viewport width; a
      // vertical bar appears once the comments are taller than the pane.
      messageTextPaneScrollPane = new JScrollPane(messageTextPane,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      messageTextPaneScrollPane.setBorder(null);

      // Division en 3 sous-panels
      final JPanel jpTerrain = new JPanel();
      final JPanel jpKp    = new JPanel();
      final JPanel jpFermer = new JPanel();

      // : Terrain
      jpTerrain.add(Box.createHorizontalStrut(2));
      jpTerrain.add(pileClassComboBox);
      // Both soil combos are built and listened to, but only the one for the current mode is
      // placed; the other is never read by update() or validation in that mode.
      if (pressiometricalMode) {
         jpTerrain.add(pressiometricalSoilTypeComboBox);
      } else {
         jpTerrain.add(penetrometricalSoilTypeComboBox);
      }
      jpTerrain.add(Box.createHorizontalGlue());

      // : valeur de kp / kc
      final JPanel valuePanel = new JPanel(new GridLayout(1,1));
      valuePanel.add(valueLabel);
      jpKp.add(Box.createHorizontalStrut(2));
      jpKp.add(valuePanel);
      jpKp.add(Box.createHorizontalStrut(15));
      jpKp.add(Box.createHorizontalGlue());

      // Infos
      final JPanel jpInfos = new JPanel(new BorderLayout());      
      jpInfos.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,Resource.getLabel("infos")));
      jpInfos.add(messageTextPaneScrollPane,BorderLayout.CENTER);

      // Fermer :
      jpFermer.add(sendButton);
      jpFermer.add(Box.createHorizontalStrut(15));
      jpFermer.add(closeButton);

      // Assemblage des 4 sous-panels
      final JPanel jpTotal = new JPanel();
      jpTotal.setBorder(BorderFactory.createEmptyBorder(15,15,15,15));
      jpTotal.setLayout(new BoxLayout(jpTotal,BoxLayout.Y_AXIS));
      jpTotal.add(Box.createVerticalStrut(2));
      jpTotal.add(jpTerrain);
      jpTotal.add(Box.createVerticalStrut(4));
      jpTotal.add(jpKp);
      jpTotal.add(Box.createVerticalStrut(2));
      jpTotal.add(jpInfos);
      jpTotal.add(Box.createVerticalStrut(15));
      jpTotal.add(jpFermer);

      // Ajout au contenu de la fenêtre
      getContentPane().add(jpTotal);

      // Ajout des gestionnaires d'événements
      sendButton.addActionListener(new ActionListener() {
            @Override public void actionPerformed(final ActionEvent e) {
               // Standalone mode: no layer to write to, so the computed value goes to the consumer,
               // if any (Taspie's helper has none), and the dialog closes.
               if (soilLayer==null) { // Cas où cet assistant n'est lié à aucune couche de sol : la valeur est renvoyée au consumer
                  // Standalone branch: the value is computed the same way update() displays it,
                  // and the dialog closes even when no consumer was supplied.
                  if (pressiometricalMode) {
                     final double kpMax = pileClassComboBox.getSelectedItem2().getPileClass()
                                                                             .getKpMax(pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
                     if (resultConsumer!=null) resultConsumer.accept(kpMax);
                  } else {
                     @SuppressWarnings("unused") final double kcMin =penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType().getKcMin(); // calculé mais non utilisé
                     final double kcMax = pileClassComboBox.getSelectedItem2().getPileClass()                                          
                                                                            .getKcMax(penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
                     if (resultConsumer!=null) resultConsumer.accept(kcMax);                     
                  }
                  dispose();
                  return;
                  
               }

               // With a layer, a selected soil type that differs from the layer's prompts a
               // yes/no/cancel question. Cancel or closing the question keeps the wizard open with
               // nothing written. Yes also stores the new soil type in the layer. No keeps the
               // layer's soil type, but still writes coefficients computed from the selected type.
               if (pressiometricalMode &&
                   pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType()!=soilLayer.getPressiometricalSoilType()) {
                  final int res = JOptionPane.showConfirmDialog(EC7KpcWizard.this,Resource.getLabel("message_assistant_kpc_ec7_type_sol_change"),Resource.getLabel("question"),JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
                  if (res==JOptionPane.CANCEL_OPTION || res==JOptionPane.CLOSED_OPTION) {
                     return;
                  } else if (res==JOptionPane.YES_OPTION) {
                     soilLayer.setPressiometricalSoilType(pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
                  }
               } else if (!pressiometricalMode &&
                   penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType()!=soilLayer.getPenetrometricalSoilType()) {
                  final int res = JOptionPane.showConfirmDialog(EC7KpcWizard.this,Resource.getLabel("message_assistant_kpc_ec7_type_sol_change"),Resource.getLabel("question"),JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
                  if (res==JOptionPane.CANCEL_OPTION || res==JOptionPane.CLOSED_OPTION) {
                     return;
                  } else if (res==JOptionPane.YES_OPTION) {
                     soilLayer.setPenetrometricalSoilType(penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
                  }
               }

               // Selections are non-null here because sendButton is only enabled once update() has
               // seen a real class and soil type.
               if (pressiometricalMode) {
                  final double kpMax = pileClassComboBox.getSelectedItem2().getPileClass()
                                                                          .getKpMax(pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
                  soilLayer.setPressiometricalBearingCoefficient(kpMax);
               } else {
                  // The penetrometric path writes two values into the layer (kc min and kc max);
                  // the pressiometric path above writes only kp max.
                  final double kcMin = penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType()
                                                                                        .getKcMin();
                  soilLayer.setMinimalBearingCoefficient(kcMin);
                  final double kcMax = pileClassComboBox.getSelectedItem2().getPileClass()
                                                                          .getKcMax(penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
                  soilLayer.setMaximalBearingCoefficient(kcMax);
               }

               // Mise à jour de l'affichage :
               MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().updateDataPanel();

               dispose();
            }
         });
      closeButton.addActionListener(new ActionListener() {
            @Override public void actionPerformed(final ActionEvent e) {
               dispose();
            }
         });

      // Sets the label, the button state and the messages from the preselection. With no layer
      // every combo is still on its placeholder, so validation starts disabled.
      update();
      
      // Fenêtre :
      setPreferredSize(new Dimension(530,400));
      // pack() sizes the window from this preferred size before it is made non-resizable.
      pack();
      setResizable(false);
      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      setLocationRelativeTo(getParent());
      setVisible(true);

   }

   /*
    * Mise à jour du panneau.
    */
   private synchronized void update() {
      try 
      {
         // Only the combos for the current mode are checked. Example: with a class chosen but the
         // soil combo left on its prompt item, the label is emptied, the messages are cleared and
         // validation is disabled.
         if (pressiometricalMode && (pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType()==null || pileClassComboBox.getSelectedItem2().getPileClass()==null)
            || !pressiometricalMode  && (penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType()==null || pileClassComboBox.getSelectedItem2().getPileClass()==null)) {
            valueLabel.setText("");
            sendButton.setEnabled(false);
            document.remove(0,document.getLength());
            messageTextPaneScrollPane.revalidate();
            return;
         }
   
         sendButton.setEnabled(true);
   
         if (pressiometricalMode) {
            // The double is concatenated with Java's default text form, with no rounding; the HTML
            // wrapper exists for the subscript.
            valueLabel.setText("<html>k<sub>pmax</sub> = "+pileClassComboBox.getSelectedItem2().getPileClass()
                                                                              .getKpMax(pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType())+"</html>");
            document.remove(0,document.getLength());
            // Each comment is appended at the end of the document in list order, in its own style,
            // followed by a blank line that separates it from the next.
            for (final Comment comment : pileClassComboBox.getSelectedItem2().getPileClass()
                                                                            .getKpMaxComments(pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType())) {
               document.insertString(document.getLength(),comment.getMessage()+"\n\n",comment.getStyle());
            }
         } else {
            // Non-breaking spaces keep a visible gap between kc min and kc max, because HTML
            // rendering collapses ordinary spaces.
            valueLabel.setText("<html>k<sub>cmin</sub> = "+penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType().getKcMin()+"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
                               +"k<sub>cmax</sub> = "+pileClassComboBox.getSelectedItem2().getPileClass()
                                                                               .getKcMax(penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType())+"</html>");
            document.remove(0,document.getLength());
            for (final Comment comment : pileClassComboBox.getSelectedItem2().getPileClass()
                                                                            .getKcMaxComments(penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType())) {
               document.insertString(document.getLength(),comment.getMessage()+"\n\n",comment.getStyle());
            }
         }

         // Revalidation lets the scroll pane and window lay out again after the message text has
         // changed length.
         messageTextPaneScrollPane.revalidate();
         ((JPanel)getContentPane()).revalidate();

      } catch (final BadLocationException e) {
         // The exception is only logged, so the label and button may already show the new state
         // while the message text is partial.
         Common.getLogger().error(e,this);
      }
   }
   
   // Création des items de la combobox de type de sol (pressiom)
   private static PressiometricalSoilTypeItem[] createPressiometricalSoilTypeItems() {
      // The array is one slot longer than the enum: slot 0 is the null prompt, and slot i+1 wraps
      // values()[i]. The constructor's +1 preselection offset depends on this layout.
      final EC7PressiometricalSoilType[] soilTypes = EC7PressiometricalSoilType.values();
      final PressiometricalSoilTypeItem[] soilTypeItems = new PressiometricalSoilTypeItem[soilTypes.length+1];
      soilTypeItems[0] = new PressiometricalSoilTypeItem(null);
      for (int i=0; i<soilTypes.length; i++) {
         soilTypeItems[i+1] = new PressiometricalSoilTypeItem(soilTypes[i]);
      }
      return soilTypeItems;
   }
   
   // Création des items de la combobox de type de sol (penétrom)
   private static PenetrometricalSoilTypeItem[] createPenetrometricalSoilTypeItems() {
      // Same layout as the pressiometric items: a null prompt at 0, then each enum constant
      // shifted by one.
      final EC7PenetrometricalSoilType[] soilTypes = EC7PenetrometricalSoilType.values();
      final PenetrometricalSoilTypeItem[] soilTypeItems = new PenetrometricalSoilTypeItem[soilTypes.length+1];
      soilTypeItems[0] = new PenetrometricalSoilTypeItem(null);
      for (int i=0; i<soilTypes.length; i++) {
         soilTypeItems[i+1] = new PenetrometricalSoilTypeItem(soilTypes[i]);
      }
      return soilTypeItems;
   }   

   // Création des items de la combobox de type de classe (penétrom ou pressiom)
   private static PileClassItem[] createPileClassItems() {
      // Same null-first layout, so the +1 offset applied to the variant's pile class lines up with
      // these items.
      final EC7PileClass[] pileClasses = EC7PileClass.values();
      final PileClassItem[] pileClassItems = new PileClassItem[pileClasses.length+1];
      pileClassItems[0] = new PileClassItem(null);
      for (int i=0; i<pileClasses.length; i++) {
         pileClassItems[i+1] = new PileClassItem(pileClasses[i]);
      }
      return pileClassItems;
   }

   /**
    * Wraps a soil type so the combo can show prompt text for the null entry; getSoilType() returns
    * null for that entry, which update() tests.
    */
   private static class PressiometricalSoilTypeItem {

      private final EC7PressiometricalSoilType soilType;

      private PressiometricalSoilTypeItem(final EC7PressiometricalSoilType soilType) {
         this.soilType = soilType;
      }

      private EC7PressiometricalSoilType getSoilType() {
         return soilType;
      }

      @Override
      public String toString() {
         if (soilType==null) {
            return Resource.getLabel("veuillez_choisir_type_sol");
         } else {
            return soilType.toString();
         }
      }
   }
   
   private static class PenetrometricalSoilTypeItem {

      private final EC7PenetrometricalSoilType soilType;

      private PenetrometricalSoilTypeItem(final EC7PenetrometricalSoilType soilType) {
         this.soilType = soilType;
      }

      private EC7PenetrometricalSoilType getSoilType() {
         return soilType;
      }

      @Override
      public String toString() {
         if (soilType==null) {
            return Resource.getLabel("veuillez_choisir_type_sol");
         } else {
            return soilType.toString();
         }
      }
   }
   
   private static class PileClassItem {

      private final EC7PileClass pileClass;

      private PileClassItem(final EC7PileClass pileClass) {
         this.pileClass = pileClass;
      }

      private EC7PileClass getPileClass() {
         return pileClass;
      }

      /**
       * A real class shows a translated caption followed by the class; the null entry shows a
       * prompt asking the user to choose.
       */
      @Override
      public String toString() {
         if (pileClass==null) {
            return Resource.getLabel("veuillez_choisir_classe");
         } else {
            return Resource.getLabel("ec7_classe_pieu")+" : "+pileClass.toString();
         }
      }

   }

}
