/*
 * Base for Swing button models that keep their state in plain fields and their listeners in the
 * eventListenerList inherited from DirectModel. Action, change and item listeners are added and
 * removed under their own class keys. The setters store values without firing any event. The
 * selection methods required by ButtonModel are not defined here and fall to subclasses. Because
 * fields start at Java defaults, a new model reports itself disabled, unarmed and unpressed until
 * the setters are called.
 */
package evrilio.common.model;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.event.ChangeListener;

/**
 * Abstract because isSelected and setSelected are left to subclasses.
 */
public abstract class DirectButtonModel extends DirectModel implements ButtonModel {
    private String actionCommand;
    private int mnemonic;
    private boolean armed;
    private boolean enabled;
    private boolean pressed;
    private boolean rollover;
    private ButtonGroup group;

    @Override
    public void addActionListener(ActionListener l) {
        eventListenerList.add(ActionListener.class, l);
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        eventListenerList.add(ChangeListener.class, l);
    }

    @Override
    public void addItemListener(ItemListener l) {
        eventListenerList.add(ItemListener.class, l);
    }

    @Override
    public String getActionCommand() {
        return actionCommand;
    }

    @Override
    public int getMnemonic() {
        return mnemonic;
    }

    @Override
    public boolean isArmed() {
        return armed;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isPressed() {
        return pressed;
    }

    @Override
    public boolean isRollover() {
        return rollover;
    }

    @Override
    public void removeActionListener(ActionListener l) {
        eventListenerList.remove(ActionListener.class, l);
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        eventListenerList.remove(ChangeListener.class, l);
    }

    @Override
    public void removeItemListener(ItemListener l) {
        eventListenerList.remove(ItemListener.class, l);
    }

    @Override
    public void setActionCommand(String s) {
        actionCommand = s;
    }

    @Override
    public void setArmed(boolean b) {
        armed = b;
    }

    @Override
    public void setEnabled(boolean b) {
        enabled = b;
    }

    @Override
    public void setGroup(ButtonGroup group) {
        this.group = group;
    }

    @Override
    public void setMnemonic(int key) {
        mnemonic = key;
    }

    @Override
    public void setPressed(boolean b) {
        pressed = b;
    }

    @Override
    public void setRollover(boolean b) {
        rollover = b;
    }

    /**
     * The array always holds the model itself as its one element.
     */
    @Override
    public Object[] getSelectedObjects() {
        return new Object[]{this};
    }

    /**
     * Exposes the group that setGroup stored; nothing else here reads it.
     */
    public ButtonGroup getGroup() {
        return group;
    }
}
