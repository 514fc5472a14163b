/*
 * Mutable pair of a label string and an integer count, with count defaulting to 0 and label to
 * null until set.
 */
package com.norlatra.android.apps.villepropre.model;

public class CountedLabel
{
	// ///getters & setters///
	public int getCount()
	{
		return count;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public String getLabel()
	{
		return label;
	}

	// ///Fields///
	private int count;
	private String label;
}
