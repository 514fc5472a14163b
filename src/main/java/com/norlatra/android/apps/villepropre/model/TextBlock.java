/*
 * Mutable holder for a title, subtitle and summary; the title and summary setters ignore null and
 * keep the earlier value, while setSubtitle stores whatever it gets, null included.
 */
package com.norlatra.android.apps.villepropre.model;

public class TextBlock
{

	public TextBlock()
	{
		
	}
	
	// ///getters & setters///
	public String getSubtitle()
	{
		return subtitle;
	}

	public void setSubtitle(String subtitle)
	{
		this.subtitle = subtitle;
	}

	public String getSummary()
	{
		return summary;
	}

	public void setSummary(String summary)
	{
		if (summary != null)
		{
			this.summary = summary;
		}
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		if (title != null)
		{
			this.title = title;
		}
	}

	// ///Fields///
	private String title, subtitle, summary;
}
