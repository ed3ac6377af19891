package evrilio.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import evrilio.common.model.LabelModel;

/**
 * Factory of the Swing widgets of the applications: the texts and the tooltips are given as keys of
 * {@link Resource}, the numbers are shown and read with the shared formatters below (decimal comma,
 * non breakable space as grouping separator).
 */
public final class GUIFactory {

	/** Symbols shared by every formatter: decimal comma and non breakable space. */
	private static final DecimalFormatSymbols SYMBOLS = createSymbols();

	/** Patterns "0.0" to "0.000000": 2.5 is shown "2,50" by DECIMAL_FORMATTER_00. */
	public static final SmartNumberFormatter DECIMAL_FORMATTER_0 = new SmartNumberFormatter(createFormat("0.0"));
	public static final SmartNumberFormatter DECIMAL_FORMATTER_00 = new SmartNumberFormatter(createFormat("0.00"));
	public static final SmartNumberFormatter DECIMAL_FORMATTER_000 = new SmartNumberFormatter(createFormat("0.000"));
	public static final SmartNumberFormatter DECIMAL_FORMATTER_0000 = new SmartNumberFormatter(createFormat("0.0000"));
	public static final SmartNumberFormatter DECIMAL_FORMATTER_00000 = new SmartNumberFormatter(createFormat("0.00000"));
	public static final SmartNumberFormatter DECIMAL_FORMATTER_000000 = new SmartNumberFormatter(createFormat("0.000000"));

	/** Patterns "0.0E00" to "0.0000E00": 12345 is shown "1,23E04" by SCIENTIFIC_FORMATTER_00E00. */
	public static final SmartNumberFormatter SCIENTIFIC_FORMATTER_0E00 = new SmartNumberFormatter(createFormat("0.0E00"));
	public static final SmartNumberFormatter SCIENTIFIC_FORMATTER_00E00 = new SmartNumberFormatter(createFormat("0.00E00"));
	public static final SmartNumberFormatter SCIENTIFIC_FORMATTER_000E00 = new SmartNumberFormatter(createFormat("0.000E00"));
	public static final SmartNumberFormatter SCIENTIFIC_FORMATTER_0000E00 = new SmartNumberFormatter(createFormat("0.0000E00"));

	/** Pattern "0": 2.6 is shown "3". */
	public static final SmartNumberFormatter INTEGER_FORMATTER = new SmartNumberFormatter(createFormat("0"));

	/** Unit increment of the scroll panes built here, in pixels per wheel notch. */
	private static final int FAST_SCROLL_INCREMENT = 16;

	/** Private constructor */
	private GUIFactory() {
	}

	private static DecimalFormatSymbols createSymbols() {
		// Every symbol the formats use is set below, so the text shown does not depend on the
		// French locale data of the running Java.
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.FRENCH);
		symbols.setDecimalSeparator(',');
		symbols.setMonetaryDecimalSeparator(',');
		// None of the patterns below groups digits, so this separator only shows in a format built
		// with grouping.
		symbols.setGroupingSeparator('\u00A0');
		symbols.setMinusSign('-');
		// Upper case E; normalize turns a typed 'e' into it so that the text matches this
		// separator.
		symbols.setExponentSeparator("E");
		return symbols;
	}

	private static DecimalFormat createFormat(String pattern) {
		return new DecimalFormat(pattern, SYMBOLS);
	}

	/**
	 * @return The label of the key; a text that is no key (some callers pass a label already) is
	 *         used as given, as the print blocks do; null for a null key
	 */
	private static String label(String key) {
		// Resource is asked first, so a label passed as text stays as it is: "Total" gives "Total"
		// when no key Total is defined.
		return key == null || !Resource.isDefined(key) ? key : Resource.getLabel(key);
	}

	/**
	 * Sets the tooltip of the key (or the text, see label) on the component; a null or blank key
	 * leaves it without tooltip.
	 */
	private static void setToolTip(JComponent component, String toolTipKey) {
		if (toolTipKey != null && !toolTipKey.trim().isEmpty())
			component.setToolTipText(label(toolTipKey));
	}

	private static void setSize(JComponent component, Dimension size) {
		if (size != null) {
			// The maximum size too, so that a BoxLayout panel does not stretch the component
			// beyond it.
			component.setPreferredSize(size);
			component.setMaximumSize(size);
		}
	}

	private static void addTo(Container parent, Component component) {
		if (parent != null)
			parent.add(component);
	}

	// BUTTONS ///////////////////////////////////////////////////////////////

	/**
	 * @param labelKey
	 *            Key of the text, null for none
	 * @param icon
	 *            Icon, null for none
	 * @param toolTipKey
	 *            Key of the tooltip, null for none
	 * @param size
	 *            Preferred and largest size, null to keep the natural one
	 */
	public static JButton createButton(String labelKey, Icon icon, String toolTipKey, Dimension size) {
		JButton button = new JButton(label(labelKey), icon);
		if (labelKey == null || size != null) // an icon alone or a fixed size: no margin, so that it fits its place
			button.setMargin(new Insets(0, 0, 0, 0));
		setToolTip(button, toolTipKey);
		setSize(button, size);
		return button;
	}

	/**
	 * Same as {@link #createButton(String, Icon, String, Dimension)}, the button being added to the
	 * parent (a tool bar for example) when it is not null.
	 */
	public static JButton createButton(Container parent, String labelKey, Icon icon, String toolTipKey, Dimension size) {
		JButton button = createButton(labelKey, icon, toolTipKey, size);
		addTo(parent, button);
		return button;
	}

	public static JButton createButton(String labelKey, Icon icon, String toolTipKey) {
		return createButton(labelKey, icon, toolTipKey, null);
	}

	/**
	 * Button with an icon only.
	 */
	public static JButton createButton(Icon icon, String toolTipKey) {
		return createButton(null, icon, toolTipKey, null);
	}

	public static JButton createButton(Icon icon) {
		return createButton(null, icon, null, null);
	}

	public static JButton createButton(String labelKey) {
		return createButton(labelKey, null, null, null);
	}

	/**
	 * Button with its text under its icon, as in the main tool bar.
	 */
	public static JButton createUnderButton(Icon icon, String labelKey, String toolTipKey) {
		JButton button = createButton(labelKey, icon, toolTipKey, null);
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		return button;
	}

	/**
	 * @param parent
	 *            Container the button is added to, null for none
	 * @param group
	 *            Group the button joins, null for none
	 * @param size
	 *            Preferred and largest size, null to keep the natural one
	 */
	public static JToggleButton createToggleButton(Container parent, ButtonGroup group, String labelKey, String toolTipKey,
			Icon icon, Dimension size) {
		JToggleButton button = new JToggleButton(label(labelKey), icon);
		setToolTip(button, toolTipKey);
		setSize(button, size);
		if (group != null)
			group.add(button);
		addTo(parent, button);
		return button;
	}

	public static JToggleButton createToggleButton(Container parent, ButtonGroup group, String labelKey, String toolTipKey,
			Icon icon) {
		return createToggleButton(parent, group, labelKey, toolTipKey, icon, null);
	}

	/**
	 * Toggle button with its text under its icon.
	 */
	public static JToggleButton createUnderToggleButton(Container parent, Icon icon, ButtonGroup group, String labelKey,
			String toolTipKey) {
		JToggleButton button = createToggleButton(parent, group, labelKey, toolTipKey, icon, null);
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		return button;
	}

	/**
	 * @param parent
	 *            Container the button is added to, null for none
	 * @param group
	 *            Group the button joins, null for none
	 * @param selected
	 *            Initial state
	 */
	public static JRadioButton createRadioButton(Container parent, ButtonGroup group, String labelKey, String toolTipKey,
			Icon icon, boolean selected) {
		JRadioButton button = new JRadioButton(label(labelKey), icon, selected);
		setToolTip(button, toolTipKey);
		if (group != null)
			group.add(button);
		addTo(parent, button);
		return button;
	}

	/**
	 * Radio button not selected, in no group.
	 */
	public static JRadioButton createRadioButton(String labelKey) {
		return createRadioButton(null, null, labelKey, null, null, false);
	}

	/**
	 * One radio button per constant of the enum, in their order, all in one group; the text is the
	 * constant's toString and none is selected.
	 */
	public static <E extends Enum<E>> JRadioButton[] createLinkedRadioButtons(Class<E> enumClass) {
		E[] constants = enumClass.getEnumConstants();
		JRadioButton[] buttons = new JRadioButton[constants.length];
		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < constants.length; i++) {
			// The enum's toString is shown as it is, without going through Resource.
			buttons[i] = new JRadioButton(constants[i].toString());
			group.add(buttons[i]);
		}
		return buttons;
	}

	public static JCheckBox createCheckBox(String labelKey, Icon icon, boolean selected, String toolTipKey) {
		JCheckBox checkBox = new JCheckBox(label(labelKey), icon, selected);
		setToolTip(checkBox, toolTipKey);
		return checkBox;
	}

	// MENUS /////////////////////////////////////////////////////////////////

	/**
	 * @param parent
	 *            Menu or pop-up menu the item is added to, null for none
	 */
	public static JMenuItem createMenuItem(JComponent parent, String labelKey, Icon icon) {
		JMenuItem item = new JMenuItem(label(labelKey), icon);
		addTo(parent, item);
		return item;
	}

	public static JMenuItem createMenuItem(JComponent parent, String labelKey) {
		return createMenuItem(parent, labelKey, null);
	}

	/**
	 * @param keyCode
	 *            Key of the accelerator, e.g. (int) 'N' or KeyEvent.VK_F4
	 * @param modifiers
	 *            Modifiers of the accelerator, e.g. KeyEvent.CTRL_MASK
	 */
	public static JMenuItem createMenuItem(JComponent parent, String labelKey, Icon icon, int keyCode, int modifiers) {
		JMenuItem item = createMenuItem(parent, labelKey, icon);
		item.setAccelerator(KeyStroke.getKeyStroke(keyCode, modifiers));
		return item;
	}

	public static JMenu createMenu(JComponent parent, String labelKey) {
		JMenu menu = new JMenu(label(labelKey));
		addTo(parent, menu);
		return menu;
	}

	/**
	 * @param labelKey
	 *            Key of the title of the menu, null for none
	 * @param itemKeys
	 *            Keys of the items
	 * @param actionListeners
	 *            Listener of each item, at the same index
	 */
	public static JPopupMenu createPopupMenu(String labelKey, String[] itemKeys, ActionListener[] actionListeners) {
		JPopupMenu popupMenu = new JPopupMenu(label(labelKey));
		for (int i = 0; i < itemKeys.length; i++) {
			JMenuItem item = createMenuItem(popupMenu, itemKeys[i]);
			// Fewer listeners than items is allowed; the extra items, and those with a null
			// listener, get none.
			if (i < actionListeners.length && actionListeners[i] != null)
				item.addActionListener(actionListeners[i]);
		}
		return popupMenu;
	}

	// LABELS ////////////////////////////////////////////////////////////////

	/**
	 * @param labelKey
	 *            Key of the text
	 * @param toolTipKey
	 *            Key of the tooltip, null or blank for none
	 * @param icon
	 *            Icon, null for none
	 * @param size
	 *            Preferred and largest size, null to keep the natural one
	 */
	public static PJLabel createLabel(String labelKey, String toolTipKey, Icon icon, Dimension size) {
		// Unlike label(), the key is always looked up in Resource, with no fallback to the text
		// itself.
		PJLabel label = new PJLabel(labelKey == null ? "" : Resource.getLabel(labelKey));
		label.setIcon(icon);
		setToolTip(label, toolTipKey);
		setSize(label, size);
		return label;
	}

	public static PJLabel createLabel(String labelKey, String toolTipKey) {
		return createLabel(labelKey, toolTipKey, null, null);
	}

	public static PJLabel createLabel(String labelKey, Dimension size) {
		return createLabel(labelKey, null, null, size);
	}

	/**
	 * Label of a text which is not a key.
	 * 
	 * @param text
	 *            Text shown
	 * @param toolTip
	 *            Tooltip shown, null for none
	 */
	public static PJLabel createLabel2(String text, String toolTip) {
		PJLabel label = new PJLabel(text);
		if (toolTip != null)
			label.setToolTipText(toolTip);
		return label;
	}

	/**
	 * Label whose text comes from the model at each paint.
	 * 
	 * @param sizingText
	 *            Text giving the preferred size of the label (the longest text expected), blank to
	 *            keep the size following the model's text
	 */
	public static PJLabel createLabel2(String sizingText, String toolTip, LabelModel model) {
		PJLabel label = createLabel2(sizingText, toolTip);
		if (sizingText != null && !sizingText.isEmpty())
			label.setPreferredSize(label.getPreferredSize());
		label.setModel(model);
		// Layout and paint are asked again so that the model's text shows at once.
		label.revalidate();
		label.repaint();
		return label;
	}

	// SPINNERS //////////////////////////////////////////////////////////////

	/**
	 * Spinner of doubles: getValue always returns a Double.
	 * 
	 * @param value
	 *            Initial value, kept even outside the bounds
	 * @param min
	 *            Lowest value reached by the arrows or accepted when typed
	 * @param max
	 *            Highest value reached by the arrows or accepted when typed
	 * @param step
	 *            Step of the arrows
	 * @param width
	 *            Preferred width in pixels
	 * @param formatter
	 *            Format of the value shown and typed
	 */
	public static PJSpinner createSpinnerNum(double value, double min, double max, double step, int width,
			Formatter formatter) {
		return new PJSpinner(new SmartSpinnerNumberModel(false, value, min, max, step), formatter, width);
	}

	/**
	 * Spinner of integers: getValue always returns an Integer, shown with INTEGER_FORMATTER.
	 */
	public static PJSpinner createSpinnerNum(int value, int min, int max, int step, int width) {
		return new PJSpinner(new SmartSpinnerNumberModel(true, value, min, max, step), INTEGER_FORMATTER, width);
	}

	// COMBO BOXES ///////////////////////////////////////////////////////////

	@SafeVarargs
	public static <T> PJComboBox<T> createComboBox(T... items) {
		return new PJComboBox<T>(items);
	}

	/**
	 * @param widePopup
	 *            When true, the opened list is as wide as its widest item even when the combo box
	 *            is narrower
	 */
	public static <T> PJComboBox<T> createComboBox(T[] items, boolean widePopup) {
		PJComboBox<T> comboBox = new PJComboBox<T>(items);
		if (widePopup)
			comboBox.addPopupMenuListener(new WidePopupListener(comboBox));
		return comboBox;
	}

	/**
	 * Combo box of all the constants of the enum, in their order.
	 */
	public static <E extends Enum<E>> PJComboBox<E> createComboBox(Class<E> enumClass) {
		return new PJComboBox<E>(enumClass.getEnumConstants());
	}

	/**
	 * Combo box of the constants of the enum kept by the selector, in their order.
	 */
	public static <E extends Enum<E>> PJComboBox<E> createComboBox(Class<E> enumClass, Selector<E> selector) {
		return new PJComboBox<E>(select(enumClass.getEnumConstants(), selector));
	}

	/**
	 * Combo box of items running an action when they are selected (see
	 * {@link ItemWithActionListener}).
	 */
	public static PJComboBox<ItemWithAction> createComboBox(CoolComboBoxModel model) {
		return new PJComboBox<ItemWithAction>(model);
	}

	/**
	 * Combo box showing the icon given by the linker beside each item.
	 */
	public static <T> PJComboBox<T> createImageComboBox(T[] items, Linker<T, ImageIcon> linker) {
		PJComboBox<T> comboBox = new PJComboBox<T>(items);
		comboBox.setRenderer(new ImageListCellRenderer<T>(comboBox.getRenderer(), linker));
		return comboBox;
	}

	/**
	 * Combo box showing icons[i] beside items[i].
	 */
	public static <T> PJComboBox<T> createImageComboBox(final T[] items, final ImageIcon[] icons) {
		return createImageComboBox(items, new Linker<T, ImageIcon>() {
			@Override
			public ImageIcon link(T item) {
				// Items beyond the end of icons get no icon; for equal items the icon of the first
				// match is used.
				for (int i = 0; i < items.length && i < icons.length; i++) {
					if (items[i] == null ? item == null : items[i].equals(item))
						return icons[i];
				}
				return null;
			}
		});
	}

	public static <E extends Enum<E>> PJComboBox<E> createImageComboBox(Class<E> enumClass, Linker<E, ImageIcon> linker) {
		return createImageComboBox(enumClass.getEnumConstants(), linker);
	}

	@SuppressWarnings("unchecked")
	private static <E> E[] select(E[] items, Selector<E> selector) {
		List<E> selected = new ArrayList<E>();
		for (E item : items) {
			if (selector.shouldSelect(item))
				selected.add(item);
		}
		// The array has the component type of items, not Object, so the cast to the caller's E[]
		// holds; an empty selection gives an empty array.
		return selected.toArray((E[]) java.lang.reflect.Array.newInstance(items.getClass().getComponentType(), 0));
	}

	// PANELS ////////////////////////////////////////////////////////////////

	/**
	 * Panel laying out its components in a row (or a column), each at most at its maximum size.
	 * 
	 * @param vertical
	 *            True for a column, false for a row
	 * @param opaque
	 *            False to let the background of the parent show through
	 */
	public static PJPanel createPanel(boolean vertical, boolean opaque) {
		PJPanel panel = new PJPanel();
		// PAGE_AXIS and LINE_AXIS follow the component orientation, so a right to left orientation
		// reverses the row.
		panel.setLayout(new BoxLayout(panel, vertical ? BoxLayout.PAGE_AXIS : BoxLayout.LINE_AXIS));
		panel.setOpaque(opaque);
		return panel;
	}

	/**
	 * Row of the components, from left to right.
	 */
	public static PJPanel createPanel(Component... components) {
		PJPanel panel = createPanel(false, true);
		for (Component component : components)
			panel.add(component);
		return panel;
	}

	/**
	 * Panel of the components added in order with the layout.
	 */
	public static PJPanel createPanel(LayoutManager layout, Component... components) {
		PJPanel panel = new PJPanel(layout);
		for (Component component : components)
			panel.add(component);
		return panel;
	}

	/**
	 * Sets the cell and the span of the constraints, the other fields being kept.
	 * 
	 * @return The same constraints
	 */
	public static GridBagConstraints buildConstraints(GridBagConstraints gbc, int gridx, int gridy, int gridwidth,
			int gridheight) {
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;
		return gbc;
	}

	/**
	 * Same as {@link #buildConstraints(GridBagConstraints, int, int, int, int)}, with the anchor.
	 */
	public static GridBagConstraints buildConstraints(GridBagConstraints gbc, int gridx, int gridy, int gridwidth,
			int gridheight, int anchor) {
		buildConstraints(gbc, gridx, gridy, gridwidth, gridheight);
		gbc.anchor = anchor;
		return gbc;
	}

	/**
	 * Scroll pane moving 16 pixels per wheel notch instead of Swing's single pixel.
	 */
	public static JScrollPane createWheelFastScrollPane(Component view) {
		return createWheelFastScrollPane(view, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	}

	/**
	 * @param verticalPolicy
	 *            ScrollPaneConstants.VERTICAL_SCROLLBAR_...
	 * @param horizontalPolicy
	 *            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_...
	 */
	public static JScrollPane createWheelFastScrollPane(Component view, int verticalPolicy, int horizontalPolicy) {
		JScrollPane scrollPane = new JScrollPane(view, verticalPolicy, horizontalPolicy);
		scrollPane.getVerticalScrollBar().setUnitIncrement(FAST_SCROLL_INCREMENT);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(FAST_SCROLL_INCREMENT);
		return scrollPane;
	}

	/**
	 * Tabbed pane whose tabs scroll on one line and are changed with the mouse wheel over them.
	 */
	public static PJTabbedPane getMouseWheelScrollableTabbedPane() {
		PJTabbedPane tabbedPane = new PJTabbedPane();
		tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		return tabbedPane;
	}

	// DIALOGS ///////////////////////////////////////////////////////////////

	/**
	 * Opens a dialog showing the image (a help figure for example), scrolled when larger than the
	 * screen; it is disposed when closed.
	 * 
	 * @param owner
	 *            Window the dialog belongs to
	 * @param titleKey
	 *            Key of the title
	 * @param modal
	 *            True to block the owner until the dialog is closed
	 * @return The dialog, already visible
	 */
	public static JDialog createImageDialog(Window owner, String titleKey, boolean modal, Image image) {
		JDialog dialog = new JDialog(owner, label(titleKey),
				modal ? JDialog.DEFAULT_MODALITY_TYPE : JDialog.ModalityType.MODELESS);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.setContentPane(createWheelFastScrollPane(new JLabel(new ImageIcon(image))));
		// Packing first gives the image's full size, which is then cut to the usable screen area;
		// the scroll pane shows the rest.
		dialog.pack();
		// Without a screen the bounds cannot be read, so the packed size is kept.
		if (!GraphicsEnvironment.isHeadless()) {
			Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
			dialog.setSize(Math.min(dialog.getWidth(), screen.width), Math.min(dialog.getHeight(), screen.height));
		}
		// Placed after sizing, so that the centring uses the final size.
		dialog.setLocationRelativeTo(owner);
		// For a modal dialog this call returns only once the dialog is closed.
		dialog.setVisible(true);
		return dialog;
	}

	/**
	 * Asks for a text.
	 * 
	 * @param title
	 *            Title of the dialog (not a key)
	 * @param message
	 *            Question (not a key)
	 * @param initialValue
	 *            Text proposed
	 * @return The text entered, null when cancelled
	 */
	public static String createSimpleDialog(Component parent, String title, String message, String initialValue) {
		// Without selection values the dialog shows a text field, so the result is a String, or
		// null when cancelled.
		return (String) JOptionPane.showInputDialog(parent, message, title, JOptionPane.QUESTION_MESSAGE, null, null,
				initialValue);
	}

	// NESTED TYPES //////////////////////////////////////////////////////////

	/**
	 * Number formatter of the applications. It reads both the decimal comma and the decimal point,
	 * ignores spaces (grouping) and a lower case exponent, and always gives a Double. The decimal
	 * format is locked while used, DecimalFormat not being thread-safe.
	 */
	@SuppressWarnings("serial")
	public static class SmartNumberFormatter extends NumberFormatter implements Formatter {
		private final DecimalFormat decimalFormat;

		public SmartNumberFormatter(DecimalFormat decimalFormat) {
			super(decimalFormat);
			this.decimalFormat = decimalFormat;
			// Double is declared as the value class, matching what stringToValue returns.
			setValueClass(Double.class);
		}

		public DecimalFormat getDecimalFormat() {
			return decimalFormat;
		}

		/**
		 * @return The pattern of the decimal format, e.g. "0.00"
		 */
		public String getPattern() {
			return decimalFormat.toPattern();
		}

		/**
		 * @return The value as text, e.g. "2,50" for 2.5 with DECIMAL_FORMATTER_00
		 */
		@Override
		public String format(double value) {
			// DecimalFormat keeps state while formatting and parsing, so every use of it from any
			// thread takes this lock.
			synchronized (decimalFormat) {
				return decimalFormat.format(value);
			}
		}

		@Override
		public String valueToString(double value) throws ParseException {
			return format(value);
		}

		@Override
		public Double truncate(Double value) throws ParseException {
			// Rounds through the text: with "0.00", 2.456 gives 2.46.
			return (Double) stringToValue(format(value));
		}

		/**
		 * A null value gives an empty text, a number its formatted text, any other value its
		 * toString.
		 */
		@Override
		public String valueToString(Object value) throws ParseException {
			if (value == null)
				return "";
			if (value instanceof Number)
				return format(((Number) value).doubleValue());
			return value.toString();
		}

		/**
		 * @return The Double read in the whole text
		 * @throws ParseException
		 *             When the text is blank or is not entirely a number
		 */
		@Override
		public Object stringToValue(String text) throws ParseException {
			if (text == null)
				throw new ParseException("null", 0);
			// For example "2 500.5" becomes "2500,5" and "1.5e+3" becomes "1,5E3".
			String normalized = normalize(text);
			if (normalized.isEmpty())
				throw new ParseException(text, 0);
			Number number;
			ParsePosition position = new ParsePosition(0);
			synchronized (decimalFormat) {
				number = decimalFormat.parse(normalized, position);
			}
			// The whole text must be read: "12abc" stops at index 2 and is refused instead of
			// giving 12.
			if (number == null || position.getIndex() != normalized.length())
				throw new ParseException(text, position.getErrorIndex() >= 0 ? position.getErrorIndex() : position.getIndex());
			return Double.valueOf(number.doubleValue());
		}

		/**
		 * Puts the text in the shape of the decimal format: no spaces, the format's decimal
		 * separator, an upper case exponent without "+".
		 */
		private String normalize(String text) {
			DecimalFormatSymbols symbols;
			String positivePrefix;
			// Read under the same lock as format and parse.
			synchronized (decimalFormat) {
				symbols = decimalFormat.getDecimalFormatSymbols();
				positivePrefix = decimalFormat.getPositivePrefix();
			}
			char decimalSeparator = symbols.getDecimalSeparator();
			char groupingSeparator = symbols.getGroupingSeparator();
			StringBuilder builder = new StringBuilder(text.length());
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (Character.isWhitespace(c) || Character.isSpaceChar(c))
					continue; // spaces and non breakable spaces are grouping
				// ',' and '.' both become the decimal separator unless one of them is the grouping
				// separator, so "2.5" and "2,5" both give 2.5. "1.234,5" then holds two decimal
				// separators and is refused.
				if ((c == ',' || c == '.') && c != groupingSeparator)
					c = decimalSeparator;
				else if (c == 'e')
					c = 'E';
				else if (c == '\u2212')
					c = '-';
				builder.append(c);
			}
			String normalized = builder.toString();
			String exponent = symbols.getExponentSeparator();
			// The exponent is kept without '+', as the format writes it: "1,5E+3" becomes "1,5E3".
			normalized = normalized.replace(exponent + "+", exponent);
			// A leading '+' is dropped only when the format has no positive prefix of its own.
			if (positivePrefix.isEmpty() && normalized.startsWith("+"))
				normalized = normalized.substring(1);
			return normalized;
		}
	}

	/**
	 * Model of the spinners built here: it keeps its values and bounds as Integer or Double whatever
	 * Number it is given, so getValue can be cast.
	 */
	@SuppressWarnings("serial")
	private static class SmartSpinnerNumberModel extends SpinnerNumberModel {
		private final boolean integer;

		private SmartSpinnerNumberModel(boolean integer, double value, double min, double max, double step) {
			// The no-argument constructor starts with no bounds; every field is then set through
			// the converting setters below.
			super();
			this.integer = integer;
			// Bounds come before the value, and setValue does not check them, so an initial value
			// outside the bounds is kept.
			setMinimum(min);
			setMaximum(max);
			setStepSize(convert(step));
			setValue(value);
		}

		private Number convert(Object value) {
			if (!(value instanceof Number))
				throw new IllegalArgumentException("illegal value " + value);
			Number number = (Number) value;
			// intValue truncates: a step of 2.7 in an integer spinner becomes 2.
			if (integer)
				return Integer.valueOf(number.intValue());
			return Double.valueOf(number.doubleValue());
		}

		@SuppressWarnings({"rawtypes", "unchecked"})
		private Comparable convertBound(Comparable bound) {
			// Null stays null, which SpinnerNumberModel takes as no bound.
			return bound == null ? null : (Comparable) convert(bound);
		}

		@Override
		@SuppressWarnings("rawtypes")
		public void setMinimum(Comparable minimum) {
			super.setMinimum(convertBound(minimum));
		}

		@Override
		@SuppressWarnings("rawtypes")
		public void setMaximum(Comparable maximum) {
			super.setMaximum(convertBound(maximum));
		}

		@Override
		public void setStepSize(Number stepSize) {
			super.setStepSize(convert(stepSize));
		}

		@Override
		public void setValue(Object value) {
			super.setValue(convert(value));
		}

		@SuppressWarnings({"rawtypes", "unchecked"})
		private boolean isInBounds(Object value) {
			Comparable minimum = getMinimum(), maximum = getMaximum();
			// After convert the bounds and the value are both Integer or both Double, so compareTo
			// compares like with like; a null bound is open.
			return (minimum == null || minimum.compareTo(value) <= 0) && (maximum == null || maximum.compareTo(value) >= 0);
		}

		private boolean isInteger() {
			return integer;
		}
	}

	/**
	 * Formatter of the text field of a spinner, over the spinner's Formatter: a typed value outside
	 * the bounds of the spinner is refused and the field goes back to the spinner's value. Its
	 * format, which NumberEditor.getFormat() hands back, is this spinner's own copy of the
	 * Formatter's one, through which a SmartNumberFormatter shows and reads the value.
	 */
	@SuppressWarnings("serial")
	private static class SpinnerFormatter extends NumberFormatter {
		private final SmartSpinnerNumberModel model;
		private final Formatter formatter;

		private SpinnerFormatter(SmartSpinnerNumberModel model, Formatter formatter) {
			// The spinner's own copy of the format; Formatter.getFormat() must give a
			// NumberFormat, or this cast throws.
			super((NumberFormat) formatter.getFormat().clone());
			// typing stays free, the text is read when committed
			setAllowsInvalid(true);
			this.model = model;
			// A SmartNumberFormatter is rebuilt over the copy, so showing and reading go through
			// the format NumberEditor.getFormat() returns. Any other Formatter is used as it is.
			this.formatter = formatter instanceof SmartNumberFormatter ? new SmartNumberFormatter((DecimalFormat) getFormat()) : formatter;
		}

		@Override
		public Object stringToValue(String text) throws ParseException {
			Object value = formatter.stringToValue(text);
			if (!(value instanceof Number))
				throw new ParseException(text, 0);
			// Converted before the bounds check, so an integer spinner compares an Integer: "7,9"
			// typed gives 7.
			Number number = model.convert(value);
			// The ParseException makes the field refuse the commit and show the model's value
			// again.
			if (!model.isInBounds(number))
				throw new ParseException(text, 0);
			return number;
		}

		@Override
		public String valueToString(Object value) throws ParseException {
			if (value == null)
				return "";
			// A double spinner goes through the primitive overload; other values go through
			// valueToString(Object).
			if (value instanceof Number && !model.isInteger())
				return formatter.valueToString(((Number) value).doubleValue());
			return formatter.valueToString(value);
		}
	}

	/**
	 * Spinner of numbers shown and typed through a Formatter.
	 */
	@SuppressWarnings("serial")
	public static class PJSpinner extends JSpinner {
		private boolean notifyingChangeListeners = true;

		private PJSpinner(SmartSpinnerNumberModel model, Formatter formatter, int width) {
			super(model);
			setFormatter(formatter);
			// The given width, with the natural height.
			setPreferredSize(new Dimension(width, getPreferredSize().height));
		}

		/**
		 * Changes the format of the value shown and typed.
		 */
		public void setFormatter(Formatter formatter) {
			// A fresh editor, whose own formatter is replaced below by a SpinnerFormatter.
			NumberEditor editor = new NumberEditor(this);
			JFormattedTextField textField = editor.getTextField();
			textField.setEditable(true);
			textField.setHorizontalAlignment(JTextField.RIGHT);
			// sized by the spinner, not by the length of its bounds (NumberEditor counts the digits of 1e100)
			textField.setColumns(0);
			textField.setFormatterFactory(new DefaultFormatterFactory(new SpinnerFormatter((SmartSpinnerNumberModel) getModel(),
					formatter)));
			// Shows the current value through the new formatter before the editor is installed.
			textField.setValue(getValue());
			setEditor(editor);
		}

		/**
		 * Sets the value and shows it, without calling the change listeners added to the spinner.
		 */
		public void setValueWithoutNotifyingChangeListeners(Object value) {
			// The flag is restored in finally, so an exception from setValue does not leave the
			// listeners muted.
			notifyingChangeListeners = false;
			try {
				setValue(value);
			} finally {
				notifyingChangeListeners = true;
			}
		}

		/**
		 * While the listeners are not notified, only the editor follows the new value.
		 */
		@Override
		protected void fireStateChanged() {
			// The editor is still told, or its text field would go on showing the old value.
			if (notifyingChangeListeners)
				super.fireStateChanged();
			else if (getEditor() instanceof ChangeListener)
				((ChangeListener) getEditor()).stateChanged(new ChangeEvent(this));
		}
	}

	/**
	 * Combo box typed by its items.
	 */
	@SuppressWarnings("serial")
	public static class PJComboBox<T> extends JComboBox<T> {
		private boolean notifyingItemListeners = true;

		public PJComboBox() {
			super();
		}

		public PJComboBox(T[] items) {
			super(items);
		}

		public PJComboBox(ComboBoxModel<T> model) {
			super(model);
		}

		/**
		 * @return The selected item, null when none
		 */
		@SuppressWarnings("unchecked")
		public T getSelectedItem2() {
			return (T) getSelectedItem();
		}

		/**
		 * Selects the item, when it is in the list.
		 */
		public void setSelectedItem2(Object item) {
			setSelectedItem(item);
		}

		public void setSelectedItem2WithoutNotifyingItemListeners(Object item) {
			notifyingItemListeners = false;
			try {
				setSelectedItem(item);
			} finally {
				notifyingItemListeners = true;
			}
		}

		public void setSelectedIndexWithoutNotifyingItemListeners(int index) {
			notifyingItemListeners = false;
			try {
				setSelectedIndex(index);
			} finally {
				notifyingItemListeners = true;
			}
		}

		/**
		 * Replaces the items; the first one becomes selected, without notifying the item
		 * listeners.
		 */
		public void setNewValues(T[] values) {
			setModel(new DefaultComboBoxModel<T>(values));
		}

		@Override
		protected void fireItemStateChanged(ItemEvent e) {
			// Only item events are dropped while the flag is off; action events still fire. An
			// ItemWithActionListener then runs no action.
			if (notifyingItemListeners)
				super.fireItemStateChanged(e);
		}
	}

	/**
	 * Widens the list of a combo box to its widest item when it opens.
	 */
	private static class WidePopupListener implements PopupMenuListener {
		private final JComboBox<?> comboBox;

		private WidePopupListener(JComboBox<?> comboBox) {
			this.comboBox = comboBox;
		}

		@Override
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			// Child 0 of the accessible context is the popup in the Basic look and feels; any
			// other kind of popup is left as it is.
			Object child = comboBox.getAccessibleContext().getAccessibleChild(0);
			if (!(child instanceof BasicComboPopup))
				return;
			JList<?> list = ((BasicComboPopup) child).getList();
			JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, list);
			if (scrollPane == null)
				return;
			int width = list.getPreferredSize().width;
			// Room for the vertical scroll bar only when the list scrolls, that is when there are
			// more items than visible rows.
			if (comboBox.getItemCount() > comboBox.getMaximumRowCount())
				width += scrollPane.getVerticalScrollBar().getPreferredSize().width;
			// Never narrower than the combo box itself.
			width = Math.max(width, comboBox.getWidth());
			// The height is kept; the size is set before the popup shows, so that it is laid out
			// at this width.
			Dimension size = new Dimension(width, scrollPane.getPreferredSize().height);
			scrollPane.setPreferredSize(size);
			scrollPane.setMaximumSize(size);
		}

		@Override
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		}

		@Override
		public void popupMenuCanceled(PopupMenuEvent e) {
		}
	}

	/**
	 * Renderer adding the icon given by a linker to the cells drawn by another renderer.
	 */
	private static class ImageListCellRenderer<T> extends SmartListCellRenderer<T> {
		private final Linker<T, ImageIcon> linker;

		private ImageListCellRenderer(ListCellRenderer<?> originalCellRenderer, Linker<T, ImageIcon> linker) {
			super(originalCellRenderer);
			this.linker = linker;
		}

		@Override
		protected void getListCellComponent(JList list, JLabel label, T value, int index, boolean isSelected,
				boolean cellHasFocus) {
			// Only the icon is set here; a null from the linker leaves the cell without an icon.
			label.setIcon(linker.link(value));
		}
	}

	/**
	 * Label whose text may come from a LabelModel.
	 */
	@SuppressWarnings("serial")
	public static class PJLabel extends ModeledLabel {
		public PJLabel(String text) {
			super(text);
		}

		public PJLabel(String text, int horizontalAlignment) {
			super(text, horizontalAlignment);
		}

		public PJLabel(LabelModel model) {
			super(model);
		}

		public PJLabel(LabelModel model, int horizontalAlignment) {
			super(model, horizontalAlignment);
		}
	}

	/**
	 * Panel of the factory.
	 */
	@SuppressWarnings("serial")
	public static class PJPanel extends JPanel {
		public PJPanel() {
			super();
		}

		public PJPanel(LayoutManager layout) {
			super(layout);
		}
	}

	/**
	 * Tabbed pane whose selected tab changes with the mouse wheel turned over the tabs; over the
	 * content, the wheel goes on to the parent (a scroll pane for example).
	 */
	@SuppressWarnings("serial")
	public static class PJTabbedPane extends JTabbedPane {
		public PJTabbedPane() {
			super();
			addMouseWheelListener(new MouseWheelListener() {
				@Override
				public void mouseWheelMoved(MouseWheelEvent e) {
					Component selected = getSelectedComponent();
					// Over the tab content the wheel goes on to the parent in its coordinates, so
					// an enclosing scroll pane still scrolls.
					if (selected != null && selected.getBounds().contains(e.getPoint())) {
						Container parent = getParent();
						if (parent != null)
							parent.dispatchEvent(SwingUtilities.convertMouseEvent(PJTabbedPane.this, e, parent));
						return;
					}
					// A positive rotation (wheel turned down) goes to the next tab, a negative one
					// to the previous.
					selectNextEnabledTab(e.getWheelRotation() > 0 ? 1 : -1);
				}
			});
		}

		private void selectNextEnabledTab(int direction) {
			// Disabled tabs are skipped; past the first or last enabled tab nothing happens, with
			// no wrap-around.
			int index = getSelectedIndex() + direction;
			while (index >= 0 && index < getTabCount()) {
				if (isEnabledAt(index)) {
					setSelectedIndex(index);
					return;
				}
				index += direction;
			}
		}
	}

	/**
	 * Item of a combo box running an action when it is selected (see
	 * {@link ItemWithActionListener}), shown with its text and its icon.
	 */
	public static abstract class ItemWithAction {
		private final String text;
		private final Icon icon;

		public ItemWithAction(String text, Icon icon) {
			this.text = text;
			this.icon = icon;
		}

		public String getText() {
			return text;
		}

		public Icon getIcon() {
			return icon;
		}

		/**
		 * Run when the item is selected.
		 */
		public abstract void action();

		@Override
		public String toString() {
			// The text is also what a renderer other than ItemWithActionRenderer shows.
			return text;
		}
	}

	/**
	 * Model of a combo box of ItemWithAction; the first item is selected.
	 */
	@SuppressWarnings("serial")
	public static class CoolComboBoxModel extends DefaultComboBoxModel<ItemWithAction> {
		public CoolComboBoxModel(ItemWithAction[] items) {
			super(items);
		}
	}

	/**
	 * Shows the text and the icon of an ItemWithAction.
	 */
	@SuppressWarnings("serial")
	public static class ItemWithActionRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			// The base call sets the colours and the border; the text and the icon are then
			// replaced for an ItemWithAction.
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (value instanceof ItemWithAction) {
				setText(((ItemWithAction) value).getText());
				setIcon(((ItemWithAction) value).getIcon());
			}
			return this;
		}
	}

	/**
	 * Runs the action of the ItemWithAction which becomes selected.
	 */
	public static class ItemWithActionListener implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			// Only SELECTED: a change of selection also fires DESELECTED for the previous item,
			// which must not run its action.
			if (e.getStateChange() == ItemEvent.SELECTED && e.getItem() instanceof ItemWithAction)
				((ItemWithAction) e.getItem()).action();
		}
	}

	/**
	 * File filter telling whether it is specific to its files.
	 */
	public interface AdvancedFileFilter {
		/**
		 * @return True when the filter is specific: its description then names the files it
		 *         accepts before any generic filter's
		 */
		boolean isExclusive();
	}
}
