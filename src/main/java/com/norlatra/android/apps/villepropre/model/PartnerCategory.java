/*
 * Parses a server response into partner categories, each carrying an id and, when the entry has a
 * partners value, a list of filled Partner objects with optional picture galleries. Parsing walks
 * three nested arrays: categories in data.body, partners in each category, pictures in each
 * partner's gallery. The package-visible static partnersJson and galleryJson hold the raw text of
 * the last nested arrays read, and RewardCategory's parser writes the same two fields.
 */
package com.norlatra.android.apps.villepropre.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartnerCategory
{

	public PartnerCategory()
	{

	}

	/**
	 * Any JSONException, such as a missing data, body or required partner key, discards everything
	 * built so far and returns null; input with an empty body returns an empty list.
	 */
	public static ArrayList<PartnerCategory> parseList(String json)
	{
		ArrayList<PartnerCategory> listCategories = new ArrayList<PartnerCategory>();

		try
		{
			JSONObject parentObject = new JSONObject(json);
			JSONObject responseObject = parentObject.getJSONObject("data");
			JSONArray categories = responseObject.getJSONArray("body");

			for (int i = 0; i < categories.length(); i++)
			{
				JSONObject jsonCategory = categories.getJSONObject(i);

				PartnerCategory category = new PartnerCategory();
				category.setName(jsonCategory.getString(nameKey));
				category.setPartnerCategoryId(jsonCategory.getString(partnerCategoryIdKey));

				if (jsonCategory.has(partnersKey))
				{
					// The partners value is read as text and re-parsed with new JSONArray; a
					// category without the key keeps a null partner list, while "[]" gives an
					// empty one.
					partnersJson = jsonCategory.getString(partnersKey);
					ArrayList<Partner> listPartners = new ArrayList<Partner>();

					if (partnersJson != null)
					{
						JSONArray partnersJsonArray = new JSONArray(partnersJson);

						for (int j = 0; j < partnersJsonArray.length(); j++)
						{
							JSONObject jsonPartner = partnersJsonArray.getJSONObject(j);

							Partner partner = new Partner();

							// Partner basic infos
							partner.setPartnerCategoryId(jsonPartner.getString(partnerCategoryIdKey));
							partner.setCreated(jsonPartner.getString(Partner.createdKey));
							// The partner name uses this class's own name key, the same key read
							// for the category name.
							partner.setName(jsonPartner.getString(nameKey));
							partner.setPicture(jsonPartner.getString(Partner.pictureKey));
							partner.setAddress(jsonPartner.getString(Partner.addressKey));
							partner.setCityId(jsonPartner.getString(Partner.cityIdKey));
							partner.setActive(jsonPartner.getString(Partner.activeKey));
							partner.setTel(jsonPartner.getString(Partner.telKey));
							partner.setWebsite(jsonPartner.getString(Partner.websiteKey));
							partner.setFix(jsonPartner.getString(Partner.fixKey));
							partner.setDetails(jsonPartner.getString(Partner.detailsKey));
							partner.setPartnerId(jsonPartner.getString(Partner.partnerIdKey));
							partner.setEmail(jsonPartner.getString(Partner.emailKey));
							partner.setLatitude(jsonPartner.getString(Partner.latKey));
							partner.setLongitude(jsonPartner.getString(Partner.lngKey));
							partner.setPictureSquare(jsonPartner.getString(Partner.pictureSquareKey));

							if (jsonPartner.has("gallery"))
							{
								galleryJson = jsonPartner.getString("gallery");
								ArrayList<Picture> listPictures = new ArrayList<Picture>();

								// An empty string skips the gallery and leaves it null; "[]" has
								// length 2, so it parses to an empty list that is then set.
								if (galleryJson.length() != 0)
								{
									JSONArray galleryJsonArray = new JSONArray(galleryJson);
									for (int k = 0; k < galleryJsonArray.length(); k++)
									{
										JSONObject jsonPicture = galleryJsonArray.getJSONObject(k);

										Picture picture = new Picture();
										// Each gallery entry needs picture_id, picture_url_small
										// and visible; one missing key throws and the whole parse
										// returns null.
										picture.setPictureId(jsonPicture.getString(Picture.pictureIdKey));
										picture.setPictureUrlSmall(jsonPicture
												.getString(Picture.pictureUrlSmallKey));
										picture.setVisible(jsonPicture.getString(Picture.visibleKey));
										listPictures.add(picture);
									}
									partner.setGallery(listPictures);
								}
							}

							listPartners.add(partner);
						}
						category.setPartners(listPartners);
					}
				}
				listCategories.add(category);
			}
			return listCategories;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	// ///getters & setters///

	public String getPartnerCategoryId()
	{
		return partnerCategoryId;
	}

	public void setPartners(ArrayList<Partner> partners)
	{
		this.partners = partners;
	}

	public ArrayList<Partner> getPartners()
	{
		return partners;
	}

	public void setName(String name)
	{

	}

	public void setPartnerCategoryId(String partnerCatId)
	{
		this.partnerCategoryId = partnerCatId;
	}

	// //////////////

	// ///Key names///
	private static String partnerCategoryIdKey = "partner_category_id";
	private static String nameKey = "name";
	private static String partnersKey = "partners";

	// ///Fields///
	static String partnersJson, galleryJson;
	private ArrayList<Partner> partners;
	private String partnerCategoryId;
}
