/*
 * Holds a banner's headline and image URL through plain getters and setters, and publishes static
 * key-name strings for banner JSON fields; only headline and imageUrl are stored, the other
 * setters return without keeping their argument.
 */
package com.norlatra.android.apps.villepropre.model;

public class Banner
{
	/**
	 * No-arg constructor leaves both fields null until the setters are called.
	 */
	public Banner()
	{

	}

	// ///getters & setters///
	public String getHeadline()
	{
		return headline;
	}

	public void setHeadline(String headline)
	{
		this.headline = headline;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public void setBannerId(String bannerId)
	{

	}

	public void setPostType(String postType)
	{

	}

	public void setPartnerId(String partnerId)
	{

	}

	public void setTitle(String title)
	{

	}

	public void setLink(String link)
	{

	}

	public void setPicture(String picture)
	{

	}

	// ///Key names///
	public static String postTypeKey = "post_type", bannerIdKey = "banner_id",
			partnerIdKey = "partner_id", titleKey = "title", linkKey = "link",
			pictureKey = "picture", viewKey = "view", visibleKey = "visible";

	// ///Fields///
	private String headline, imageUrl;
}
