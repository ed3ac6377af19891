/*
 * Tabbed pane that holds one DataPanel per tab for a module. It reports selection changes through
 * a PropertyChangeListenerProxy, and it keeps each tab's icon, tooltip and the module's
 * calculation readiness in step with the panels' fill state. Tabs are added through the insertTab
 * overload, which fills in a default title and tooltip, gives the first nine tab positions the
 * keys 1 to 9 as mnemonics and can attach a tab component with a button. Tabs can be removed and
 * later put back by id through a map of saved tab data. reload refreshes every panel with the
 * AbstractModifiable king flag turned off, then calls checkIf0k, which sets icons and tooltips and
 * passes the overall result to the module.
 */
package evrilio.foxta.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicButtonUI;

import evrilio.common.GUIFactory;
import evrilio.common.ModeledLabel;
import evrilio.common.Resource;
import evrilio.common.event.PropertyChangeListenerProxy;
import evrilio.foxta.gui.datapanel.DataPanel;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.metier.AbstractModifiable;
import evrilio.foxta.metier.module.Module;

public class ModuleTabsPanel<M extends Module> extends GUIFactory.PJTabbedPane
    implements PropertyChangeListenerProxy.Proxyable<DataPanel<M, ? extends DataPanel<M, ?>>> {

    private final String _nomOnglets;
    /**
     * Maps an id to the saved contents of a removed tab. A second deletion with the same id
     * replaces the first entry.
     */
    private final HashMap<String, DeletedTab> deletedTabs;

    /**
     * Index of the tab whose button was last clicked, set in TabButton.actionPerformed; it is 0
     * before any click.
     */
    private int _numOnglet = 0;

    private final PropertyChangeListenerProxy<DataPanel<M, ? extends DataPanel<M, ?>>, ModuleTabsPanel<M>>
        propertyChangeListenerProxy;

    /**
     * Cycled by getColorAt with a 1-based index.
     */
    private static final Color[] _TAB_COULEURS = new Color[]{
        new Color(255, 204, 153) /* Beige */,
        new Color(255, 255, 153) /* Jaune */,
        new Color(255, 255, 204) /* Jaune pale */,
        new Color(153, 255, 153) /* Vert */,
        new Color(153, 255, 255) /* Cyan */,
        new Color(204, 255, 255)/* Cyan pale */,
        new Color(204, 204, 255) /* Bleu pale */,
        new Color(255, 204, 255) /* Rose pale */,
        new Color(255, 204, 204) /* Rouge pale */
    };

    /**
     * Mnemonic keys by tab position: position 0 uses VK_1 and position 8 uses VK_9.
     */
    private final int[] tabCodesRaccourci = new int[]{
        KeyEvent.VK_1,
        KeyEvent.VK_2,
        KeyEvent.VK_3,
        KeyEvent.VK_4,
        KeyEvent.VK_5,
        KeyEvent.VK_6,
        KeyEvent.VK_7,
        KeyEvent.VK_8,
        KeyEvent.VK_9,
        KeyEvent.VK_0
    };

    /**
     * Shared listener that shows a button's border only while the mouse is over it.
     */
    private static final MouseListener LISTENER = new MouseAdapter() {

        @Override
        public void mouseEntered (MouseEvent e) {
            Component component = e.getComponent();
            if (component instanceof AbstractButton) {
                AbstractButton button = (AbstractButton) component;
                button.setBorderPainted(true);
            }
        }

        @Override
        public void mouseExited (MouseEvent e) {
            Component component = e.getComponent();
            if (component instanceof AbstractButton) {
                AbstractButton button = (AbstractButton) component;
                button.setBorderPainted(false);
            }
        }
    };

    public final static String SELECTED_TAB_CHANGED_PROPERTY = "selectedTabChanged";

    public ModuleTabsPanel (String nomOnglets, PropertyChangeListener... propertyChangeListeners) {
        // Sets the look-and-feel client property for tab previews to a NullTabPreviewPainter.
        putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());

        deletedTabs = new HashMap<String, DeletedTab>();
        propertyChangeListenerProxy = new PropertyChangeListenerProxy<DataPanel<M, ? extends DataPanel<M, ?>>, ModuleTabsPanel<M>>
            (this, SELECTED_TAB_CHANGED_PROPERTY);
        for (PropertyChangeListener propertyChangeListener : propertyChangeListeners)
            propertyChangeListenerProxy.addPropertyChangeListener(propertyChangeListener);
        // The proxy is registered on the selection model, so every change of selected tab reaches
        // it; the value it carries comes from getValueForProxy.
        getModel().addChangeListener(propertyChangeListenerProxy);
        // Base text for default titles and tooltips, read through Resource.getLabel.
        _nomOnglets = Resource.getLabel(nomOnglets);
    }

    public PropertyChangeListenerProxy<DataPanel<M, ? extends DataPanel<M, ?>>, ModuleTabsPanel<M>>
    getPropertyChangeListenerProxy () {
        return propertyChangeListenerProxy;
    }

    /**
     * Appends a tab with a scaled red-cross icon, no tooltip key and no button.
     */
    public void addTab2 (String title, DataPanel<M, ? extends DataPanel<M, ?>> dataPanel){
        addTab2(title, Images.CROIX_ROUGE.getIcon(.2f), dataPanel, null, false);
    }

    /**
     * Appends a tab with no icon; withBtn decides whether a CloseTabPanel is set as its tab
     * component.
     */
    public void addTab2 (String title, DataPanel<M, ? extends DataPanel<M, ?>> dataPanel, boolean withBtn){
        addTab2(title, null, dataPanel, null, withBtn);
    }

    public void addTab2 (String title, Icon icon, DataPanel<M, ? extends DataPanel<M, ?>> dataPanel, String tooltip, boolean withBtn){
        insertTab(title, icon, dataPanel, tooltip, getTabCount(), withBtn);
    }

    /**
     * An index out of range gives null instead of an exception.
     */
    public DataPanel getDataPanelAt (int index) {
        try {
            return (DataPanel) getComponentAt(index);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Every tab's component is cast to DataPanel, so a tab holding anything else makes this throw
     * ClassCastException.
     */
    public DataPanel[] getDataPanels (){
        final DataPanel[] dataPanels = new DataPanel[getTabCount()];
        for (int i = 0; i < dataPanels.length; i++)
            dataPanels[i] = (DataPanel) getComponentAt(i);
        return dataPanels;
    }

    /**
     * For each tab, refreshes the calculation button and shows a green tick with the
     * "onglet_valide" tooltip if the panel is correctly filled, or a red cross with the panel's
     * own "what is needed" tooltip if not. The module is ready only if every tab passed and no
     * exception occurred.
     */
    public void checkIf0k (){
        boolean tous0k = true;
        try{
            for (int i = 0;i<getTabCount();i++){
                ((DataPanel) getComponentAt(i)).updateCalculationButton();
                if (((DataPanel) getComponentAt(i)).isCorrectlyFilled()){
                    setIconAt(i, Images.TICK_VERT.getIcon(.2f));
                    setToolTipTextAt(i, Resource.getLabel("onglet_valide"));
                }
                else{
                    setIconAt(i, Images.CROIX_ROUGE.getIcon(.2f));
                    setToolTipTextAt(i, ((DataPanel) getComponentAt(i)).getWhatIsNeededTooltip());
                    tous0k = false;
                }
            }
        }catch(Exception e){
            // Any exception while checking the tabs counts as not ready.
            tous0k = false;
        }
        // The readiness is given to the module of the first tab. With no tabs, getComponentAt(0)
        // throws, and the main frame's current module is used instead; if that is null, the
        // NullPointerException is ignored and nothing is set.
        try{
            ((DataPanel) getComponentAt(0)).getModule().setReadyForCalculation(tous0k);
        }catch(IndexOutOfBoundsException e){
            try{
                MainFrame.getMainFrame().getCurrentModule().setReadyForCalculation(tous0k);
            }catch(NullPointerException npe){}
        }
    }

    /**
     * Defaults are numbered from the tab count before insertion. With two tabs already present, a
     * null title and a null tip both become the base label plus " 3". A non-null tip is treated as
     * a resource key and translated.
     */
    public void insertTab(String title, Icon icon, Component comp, String tip, int index, boolean withBtn){
        int nbTab = this.getTabCount();
        if(title == null){
            title = _nomOnglets + " " + (nbTab+1);
        }
        if(tip == null){
            tip = _nomOnglets + " " + (nbTab+1);
        }else{
            tip = Resource.getLabel(tip);
        }
        // On an empty pane the tab is added at position 0 whatever index was passed.
        if(nbTab == 0){
            this.addTab(title, icon, comp, tip);
        }else{
            this.insertTab(title, icon, comp, tip, index);
        }
        // Only the first nine positions (nbTab from 0 to 8) get a mnemonic. It is set at position
        // nbTab, which is the new tab's position only when the tab was appended at the end.
        if (nbTab+1<10)
            setMnemonicAt(nbTab, tabCodesRaccourci[nbTab]);
        // The tab component is placed at the requested index, which holds the new tab when the
        // pane already had tabs.
        if(withBtn){
            super.setTabComponentAt(index, new CloseTabPanel(title, withBtn));
        }
    }

    // TODO A voir si on utilise encore cela ...
    public void showIconAt(int endroit){
        ((CloseTabPanel) this.getTabComponentAt(endroit)).afficheIcon(true);
    }

    // TODO A voir si on utilise encore cela ...
    public void hideIconAt(int endroit){
        ((CloseTabPanel) this.getTabComponentAt(endroit)).afficheIcon(false);
    }

    /**
     * index must be at least 1: an index of 1 gives the first colour, 9 the last and 10 the first
     * again, while 0 gives a negative array index.
     */
    static Color getColorAt (int index) {
        return _TAB_COULEURS[(index-1)%_TAB_COULEURS.length];
    }

    /**
     * Refreshes each panel from its model, then rechecks validity. The king flag is turned off
     * around each update only if it was on, and is turned back on afterwards, so its value is the
     * same before and after the call.
     */
    void reload (){
        for (int i = 0 ; i<getTabCount() ; i++){
            DataPanel<M, ? extends DataPanel<M, ?>> dataPanel = (DataPanel) getComponentAt(i);
            boolean kingBooleanWasAlreadyDisabled = false;
            if (!AbstractModifiable.isUserCurrentlyTheKing()) {
                kingBooleanWasAlreadyDisabled = true;
            }
            if (!kingBooleanWasAlreadyDisabled) {
                AbstractModifiable.setUserCurrentlyTheKing(false);
            }
            dataPanel.updateDataPanel();
            if (!kingBooleanWasAlreadyDisabled) {
                AbstractModifiable.setUserCurrentlyTheKing(true);
            }
        }
        checkIf0k();
    }

    /**
     * Same refresh as reload(), but it skips the given panel and always sets the king flag to
     * false before each update and true after it.
     */
    void reload (DataPanel<? extends Module, ? extends DataPanel<?, ?>> withoutThisOne){
        for (int i = 0 ; i<getTabCount() ; i++){
            DataPanel<M, ? extends DataPanel<M, ?>> dataPanel = (DataPanel) getComponentAt(i);
            if (dataPanel==withoutThisOne)
                continue;
            AbstractModifiable.setUserCurrentlyTheKing(false);
            dataPanel.updateDataPanel();
            AbstractModifiable.setUserCurrentlyTheKing(true);
        }
        checkIf0k();
    }

    @Override
    public DataPanel<M, ? extends DataPanel<M, ?>> getValueForProxy (){
        // Cast to DataPanel; null when no tab is selected.
        return (DataPanel) getSelectedComponent();
    }

    /**
     * Saves the tab's component, title, tooltip and icon under id before removing the tab, so
     * restoreTabAt can rebuild it. The map is locked for both steps.
     */
    public void deleteTabAt (int index, String id) {
        synchronized (deletedTabs) {
            deletedTabs.put(
                id,
                new DeletedTab(getComponentAt(index), getTitleAt(index),
                               getToolTipTextAt(index), getIconAt(index), id)
            );
            removeTabAt(index);
        }
    }

    /**
     * Takes the saved tab out of the map and inserts it with JTabbedPane's five-argument
     * insertTab, so no defaults, mnemonic or button are applied. If newIndex is out of range, the
     * tab is appended at the end.
     */
    public void restoreTabAt (String id, int newIndex) {
        synchronized (deletedTabs) {
            DeletedTab deletedTab = deletedTabs.remove(id);
            try {
                insertTab(
                    deletedTab.getTitle(), deletedTab.getIcon(),
                    deletedTab.getComponent(), deletedTab.getTooltip(),
                    newIndex
                );
            } catch (IndexOutOfBoundsException e) {
                insertTab(
                    deletedTab.getTitle(), deletedTab.getIcon(),
                    deletedTab.getComponent(), deletedTab.getTooltip(),
                    getTabCount()
                );
            }
        }
    }

    /**
     * Immutable record of a removed tab's component and appearance, keyed by id.
     */
    private static class DeletedTab {

        private final Component component;
        private final String title;
        private final String tooltip;
        private final Icon icon;
        private final String id;

        private DeletedTab(Component component, String title, String tooltip,
                           Icon icon, String id) {
            this.component = component;
            this.title = title;
            this.tooltip = tooltip;
            this.icon = icon;
            this.id = id;
        }

        private Icon getIcon() {
            return icon;
        }

        private String getId() {
            return id;
        }

        private Component getComponent() {
            return component;
        }

        private String getTitle() {
            return title;
        }

        private String getTooltip() {
            return tooltip;
        }
    }

    /**
     * Tab header made of a label and, when asked for, a TabButton.
     */
    class CloseTabPanel extends JPanel{
        JButton button;
        public CloseTabPanel (String titre){
            this(titre, true);
        }
        public CloseTabPanel (String titre, boolean b){
            // Left-aligned flow with a 10-pixel horizontal gap and no vertical gap.
            super(new FlowLayout(FlowLayout.LEFT, 10, 0));
            ModeledLabel label = new ModeledLabel(titre);
            this.add(label);
            button = new TabButton("voir_options");
            setOpaque(false);      
            if(b)
                this.add(button);
            setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
        }
        /**
         * Uses the component count to see whether the button is present: a count of 1 means only
         * the label is there.
         */
        public void afficheIcon(boolean b){
            if(b){
                if(this.getComponentCount() == 1){
                    this.add(button);
                }
            }else{
                if(this.getComponentCount() > 1){
                    this.remove(button);
                }
            }
        }
    }

    /**
     * @return le numéro d'onglet
     */
    public int getNumOnglet() {
        // Each call writes the current value to standard output before returning it.
        System.out.println("<PanelOngletModules> numéro d'onglet : "+_numOnglet);
        return _numOnglet;
    }

    /**
     * Small borderless button that paints a plus sign; its border shows only on hover, through
     * LISTENER.
     */
    class TabButton extends JButton implements ActionListener{

        private static final int DELTA = 4;
        private static final int _SIZE = 13;

        public TabButton (String tip){
            this.setPreferredSize(new Dimension(_SIZE, _SIZE));
            this.setToolTipText(Resource.getLabel(tip));
            this.setUI(new BasicButtonUI());
            this.setContentAreaFilled(false);
            this.setFocusable(false);
            this.setBorder(BorderFactory.createEtchedBorder());
            this.setBorderPainted(false);
            addActionListener(this);
            addMouseListener(ModuleTabsPanel.LISTENER);
        }
        public void actionPerformed(ActionEvent e){
            // Records the index of the tab whose tab component contains this button, or -1 if the
            // parent is not a tab component.
            _numOnglet = indexOfTabComponent(this.getParent());
        }
        /**
         * Empty, so a look-and-feel update keeps the BasicButtonUI set in the constructor.
         */
        public void updateUI(){}
        protected void paintComponent(Graphics g){
            super.paintComponent(g);
            // Draws on a copy so that the translation and stroke do not change the caller's
            // Graphics; the copy is disposed after drawing.
            Graphics2D g2 = (Graphics2D) g.create();
            //shift the image for pressed buttons
            if(getModel().isPressed()){
                g2.translate(1, 1);
            }
            g2.setStroke(new BasicStroke(2));
            dessineCroix(g2);
            g2.dispose();
        }
        private void dessineCroix(Graphics2D g2){
            g2.setColor(Color.BLACK);
            if(getModel().isRollover()) {
                g2.setColor(Color.MAGENTA);
            }
            // At the preferred 13 by 13 size, the vertical line is at x 6 from y 4 to 8 and the
            // horizontal line is at y 6 from x 4 to 8. The colour is magenta while hovered and
            // black otherwise.
            g2.drawLine(getWidth()/2, DELTA, getWidth()/2, getHeight()-DELTA-1);
            g2.drawLine(DELTA, getHeight()/2, getWidth()-DELTA-1, getHeight()/2);
        }
    }
}
