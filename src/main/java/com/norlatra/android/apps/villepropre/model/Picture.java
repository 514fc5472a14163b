/*
 * Holds a gallery picture's id, small-image URL and visibility as strings and implements Android
 * Parcelable so it can travel through a Parcel. writeToParcel and the Parcel constructor move the
 * three strings in the same fixed order.
 */
package com.norlatra.android.apps.villepropre.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Picture implements Parcelable
{

	public Picture()
	{

	}

	/**
	 * Reads fields in the exact order writeToParcel writes them; changing one order without the
	 * other mixes up the values.
	 */
	protected Picture(Parcel in)
	{
		pictureId = in.readString();
		pictureUrlSmall = in.readString();
		visible = in.readString();
	}

	/**
	 * CREATOR is the static factory Android looks up to rebuild Picture objects and arrays from a
	 * Parcel.
	 */
	public static final Creator<Picture> CREATOR = new Creator<Picture>()
	{
		@Override
		public Picture createFromParcel(Parcel in)
		{
			return new Picture(in);
		}

		@Override
		public Picture[] newArray(int size)
		{
			return new Picture[size];
		}
	};

	// ///getters & setters///
	public String getPictureUrlSmall()
	{
		return pictureUrlSmall;
	}

	public void setPictureUrlSmall(String pictureUrlSmall)
	{
		if (pictureUrlSmall != null)
		{
			this.pictureUrlSmall = pictureUrlSmall;
		}
	}

	public void setPictureId(String pictureId)
	{
		if (pictureId != null)
		{
			this.pictureId = pictureId;
		}

	}

	public void setVisible(String visible)
	{
		if (visible != null)
		{
			this.visible = visible;
		}
	}

	@Override
	public int describeContents()
	{
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(pictureId);
		dest.writeString(pictureUrlSmall);
		dest.writeString(visible);
	}

	public static String pictureIdKey = "picture_id", pictureUrlSmallKey = "picture_url_small",
			visibleKey = "visible";

	// //////////////

	// ///Fields///
	private String pictureId, pictureUrlSmall, visible;
}
