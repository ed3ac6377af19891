/*
 * Renders the header of one variant tab: the variant identifier with a validity icon, a close zone
 * and a context menu. All of these forward their actions to the owning InputPanel, which acts on
 * its current variant. The close zone reacts only while the tab is focused, because setFocused
 * adds or removes its mouse listener and swaps its icon. update refreshes the title and icon after
 * the variant changes, and showPopupMenu enables the shift items from the variant's position in
 * its module.
 */
package evrilio.foxta.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.images.Images;

public class CloseTabPanel extends JPanel {
  private final InputPanel inputPanel;
  private final JLabel titleLabel;
  private final JLabel closeZone;
  private final MouseListener closeZoneMouseListener;
  
  private final JPopupMenu popupMenu;
  private final JMenuItem switchToLeftMenuItem;
  private final JMenuItem switchToRightMenuItem;
  
  private final Variant<?> variant;
  private boolean focused;
  
  public CloseTabPanel(InputPanel inputPanel, Variant<?> variant) {
    this.inputPanel = inputPanel;
    
    this.variant = variant;
    // The identifier is underlined whenever the variant's result manager reports existing result
    // files; update applies the same rule later.
    if (variant.getResultManager().resultFilesExist()) titleLabel = new JLabel("<html><b><u>" + variant.getIdentifier() + "</u></b></html>");
    else titleLabel = new JLabel("<html><b>" + variant.getIdentifier() + "</b></html>");
    titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
    titleLabel.setIcon(Images.TICK_VERT.getIcon(.2f));
    add(titleLabel);
    
    closeZone = new JLabel(Images.CROIX_SIMPLE_TRANSPARENTE.getIcon(.04f));
    // Attached only while focused (see setFocused). The click handler still checks focused, and
    // hovering shows the gray border only when focused.
    closeZoneMouseListener = new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (focused && SwingUtilities.isLeftMouseButton(e)) inputPanel.deleteCurrentVariantAction();
      }
      @Override
      public void mouseExited(MouseEvent e) {
        closeZone.setBorder(TRANSPARENT_BORDER);
      }
      @Override
      public void mouseEntered(MouseEvent e) {
        closeZone.setBorder(focused ? MOUSE_HOVER_BORDER : TRANSPARENT_BORDER);
      }
    };
    // TRANSPARENT_BORDER and MOUSE_HOVER_BORDER are both one-pixel line borders, so swapping them
    // on hover does not change the close zone's size.
    closeZone.setBorder(TRANSPARENT_BORDER);
    closeZone.setToolTipText(Resource.getLabel("supprimer_variante"));
    
    setOpaque(false);
    add(closeZone);
    
    popupMenu = new JPopupMenu();
    JMenuItem duplicateMenuItem = new JMenuItem(Resource.getLabel("dupliquer_variante"));
    duplicateMenuItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        inputPanel.duplicateCurrentVariantAction();
      }
    });
    popupMenu.add(duplicateMenuItem);
    popupMenu.addSeparator();
    switchToLeftMenuItem = new JMenuItem(Resource.getLabel("decaler_variante_vers_gauche"));
    switchToLeftMenuItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        inputPanel.switchCurrentVariantToLeftAction();
      }
    });
    popupMenu.add(switchToLeftMenuItem);
    switchToRightMenuItem = new JMenuItem(Resource.getLabel("decaler_variante_vers_droite"));
    switchToRightMenuItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        inputPanel.switchCurrentVariantToRightAction();
      }
    });
    popupMenu.add(switchToRightMenuItem);
    popupMenu.addSeparator();
    JMenuItem deleteMenuItem = new JMenuItem(Resource.getLabel("supprimer_variante"));
    deleteMenuItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        inputPanel.deleteCurrentVariantAction();
      }
    });
    popupMenu.add(deleteMenuItem);
    
    focused = false;
  }
  
  /**
   * Rebuilds the title from the current identifier and result-file state, and shows a green tick
   * when valid or a red cross otherwise. revalidate lets the tab resize to fit the new text.
   */
  public void update(boolean valid) {
    if (variant.getResultManager().resultFilesExist()) titleLabel.setText("<html><b><u>" + variant.getIdentifier() + "</u></b></html>");
    else titleLabel.setText("<html><b>" + variant.getIdentifier() + "</b></html>");
    titleLabel.setIcon(valid ? Images.TICK_VERT.getIcon(.2f) : Images.CROIX_ROUGE.getIcon(.2f));
    revalidate();
  }
  
  /**
   * Shift-left is enabled unless the variant is first, and shift-right unless it is last; at index
   * 2 of 3, only shift-right is disabled. The menu position is moved into titleLabel's coordinates
   * by subtracting both offsets, so x 120 with the panel at 100 and the label at 5 gives 15.
   */
  public void showPopupMenu(int x, int y) {
    switchToLeftMenuItem.setEnabled(variant.getEnclosingModule().getVariantIndex2(variant) > 0);
    switchToRightMenuItem.setEnabled(variant.getEnclosingModule().getVariantIndex2(variant) < variant.getEnclosingModule().getVariantCount() - 1);
    popupMenu.show(titleLabel, x - titleLabel.getX() - getX(), y - titleLabel.getY() - getY());
  }
  
  /**
   * Adds or removes closeZoneMouseListener to match the focus state, so only the focused tab can
   * be deleted from its close zone. The tooltip is cleared when the tab is unfocused.
   */
  public void setFocused(boolean focused) {
    closeZone.setIcon(focused ? Images.CROIX_SIMPLE.getIcon(.04f) : Images.CROIX_SIMPLE_TRANSPARENTE.getIcon(.04f));
    closeZone.setToolTipText(focused ? Resource.getLabel("supprimer_variante") : null);
    if (focused) closeZone.addMouseListener(closeZoneMouseListener);
    else closeZone.removeMouseListener(closeZoneMouseListener);
    this.focused = focused;
  }
  
  private static final Border TRANSPARENT_BORDER = BorderFactory.createLineBorder(Tools.getAlphaizedColor(Color.WHITE));
  private static final Border MOUSE_HOVER_BORDER = BorderFactory.createLineBorder(Color.GRAY);
}
