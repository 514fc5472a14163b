/*
 * Mutable holder for one partner: contact details, coordinates as strings, pictures, a gallery of
 * Picture objects and a list of Reward objects. The category parsers create a Partner, fill it
 * through the setters using the public key-name constants, and attach it to a category. The
 * latitude, longitude, square picture, fix and gallery setters ignore null, so a null leaves the
 * earlier value in place; the other storing setters overwrite with whatever they get.
 */
package com.norlatra.android.apps.villepropre.model;

import java.util.ArrayList;

public class Partner
{

	public Partner()
	{

	}

	// ///getters & setters///

	public String getLatitude()
	{
		return latitude;
	}

	public void setLatitude(String latitude)
	{
		// A null lat leaves the field as it was; the value is kept as an unparsed string, so
		// callers convert it to a number themselves.
		if (latitude != null)
		{
			this.latitude = latitude;
		}
	}

	public String getPictureSquare()
	{
		return pictureSquare;
	}

	public void setPictureSquare(String pictureSquare)
	{
		if (pictureSquare != null)
		{
			this.pictureSquare = pictureSquare;
		}
	}

	public String getDetails()
	{
		return details;
	}

	public void setDetails(String details)
	{
		this.details = details;
	}

	public String getWebsite()
	{
		return website;
	}

	public void setWebsite(String website)
	{
		this.website = website;
	}

	public String getFix()
	{
		return fix;
	}

	public void setFix(String fix)
	{
		if (fix != null)
		{
			this.fix = fix;
		}
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public String getPicture()
	{
		return picture;
	}

	public void setPicture(String picture)
	{
		this.picture = picture;
	}

	public String getTel()
	{
		return tel;
	}

	public void setTel(String tel)
	{
		this.tel = tel;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getLongitude()
	{
		return longitude;
	}

	public void setLongitude(String longitude)
	{
		if (longitude != null)
		{
			this.longitude = longitude;
		}
	}

	public ArrayList<Picture> getGallery()
	{
		return gallery;
	}

	public void setGallery(ArrayList<Picture> gallery)
	{
		// Null is ignored, so a Partner parsed without gallery data returns null from getGallery
		// rather than an empty list.
		if (gallery != null)
		{
			this.gallery = gallery;
		}
	}

	public ArrayList<Reward> getRewards()
	{
		return rewards;
	}

	public void setRewards(ArrayList<Reward> rewards)
	{
		// Unlike setGallery this accepts null; getRewards returns null when no rewards were
		// parsed.
		this.rewards = rewards;
	}

	// The values below are not stored
	public void setCreated(String created)
	{
	}

	public void setPartnerCategoryId(String partnerCategoryId)
	{
	}

	public void setActive(String active)
	{

	}

	public void setCityId(String cityId)
	{

	}

	public void setPartnerId(String partnerId)
	{

	}

	// ///Key names///
	public static String partnerCategoryIdKey = "partner_category_id",
			createdKey = "created",
			pictureKey = "picture",
			addressKey = "adress",
			cityIdKey = "city_id",
			activeKey = "active", 
			latKey = "lat",
			lngKey = "lng",
			telKey = "tel",
			websiteKey = "website",
			fixKey = "fix",
			detailsKey = "details",
			partnerIdKey = "partner_id",
			emailKey = "email",
			pictureSquareKey = "picture_square";

	// ///fields///
	private String name, picture, pictureSquare, details, tel, website, fix,
			longitude, latitude, address, email;
	private ArrayList<Reward> rewards;
	private ArrayList<Picture> gallery;
}
