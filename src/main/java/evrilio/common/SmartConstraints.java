/*
 * Builds GridBagConstraints through constructors for grid position and span, plus setters that
 * each return the same object so one expression can configure a cell, e.g. new SmartConstraints(0,
 * 1).setFill(HORIZONTAL).setWeight(1, 0).
 */
package evrilio.common;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class SmartConstraints extends GridBagConstraints
{
	/**
	 * Fields not set here keep the GridBagConstraints defaults, such as a span of one cell and
	 * zero weights.
	 */
	public SmartConstraints(int gridx, int gridy)
	{
		this.gridx = gridx;
		this.gridy = gridy;
	}
	
	public SmartConstraints(int gridx, int gridy, int gridwidth, int gridheight)
	{
		this.gridx = gridx;
		this.gridy = gridy;
		this.gridwidth = gridwidth;
		this.gridheight = gridheight;
	}
	
	public SmartConstraints(GridBagConstraints constraints)
	{
		this.gridx = constraints.gridx;
		this.gridy = constraints.gridy;
		this.gridwidth = constraints.gridwidth;
		this.gridheight = constraints.gridheight;
		this.fill = constraints.fill;
		this.ipadx = constraints.ipadx;
		this.ipady = constraints.ipady;
		// The Insets object is shared with the source, not copied; setInsets assigns a fresh
		// Insets, which leaves the source's insets untouched.
		this.insets = constraints.insets;
		this.anchor = constraints.anchor;
		this.weightx = constraints.weightx;
		this.weighty = constraints.weighty;
	}

	public SmartConstraints setAnchor(int anchor)
	{
		this.anchor = anchor;
		return this;
	}
	
	public SmartConstraints setFill(int fill)
	{
		this.fill = fill;
		return this;
	}
	
	public SmartConstraints setWeight(double weightx, double weighty)
	{
		this.weightx = weightx;
		this.weighty = weighty;
		return this;
	}
	
	public SmartConstraints setInsets(int distance)
	{
		this.insets = new Insets(distance, distance, distance, distance);
		return this;
	}
	
	public SmartConstraints setInsets(int top, int left, int bottom, int right)
	{
		this.insets = new Insets(top, left, bottom, right);
		return this;
	}
	
	public SmartConstraints setIpad(int ipadx, int ipady)
	{
		this.ipadx = ipadx;
		this.ipady = ipady;
		return this;
	}
}
