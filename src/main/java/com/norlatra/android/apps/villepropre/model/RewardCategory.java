/*
 * Parses a server response into reward categories, each with a name and, when present, a list of
 * partners; each partner may carry a list of Reward objects and a gallery of Picture objects.
 * Parsing nests four loops: categories in data.body, partners per category, then rewards and
 * gallery pictures per partner. Raw nested array text passes through static string fields:
 * rewardsJson here, and partnersJson and galleryJson on PartnerCategory, which PartnerCategory's
 * own parser also overwrites.
 */
package com.norlatra.android.apps.villepropre.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardCategory
{

	public RewardCategory()
	{

	}

	/**
	 * Expects {"data":{"body":[...]}}; any JSONException from a missing required key or bad nested
	 * text drops the whole result and returns null, while an empty body returns an empty list.
	 */
	public static ArrayList<RewardCategory> parseList(String json)
	{
		ArrayList<RewardCategory> listCategories = new ArrayList<RewardCategory>();

		try
		{
			JSONObject parentObject = new JSONObject(json);
			JSONObject responseObject = parentObject.getJSONObject("data");
			JSONArray categories = responseObject.getJSONArray("body");

			for (int i = 0; i < categories.length(); i++)
			{
				JSONObject jsonCategory = categories.getJSONObject(i);

				RewardCategory rewardCategory = new RewardCategory();
				rewardCategory.setName(jsonCategory.getString(nameKey));
				rewardCategory.setRewardCategoryId(jsonCategory.getString(rewardCategoryIdKey));
				// Try to get partners
				if (jsonCategory.has(partnersKey))
				{
					// Reuses PartnerCategory's static field for the raw partners text, so after
					// this call it holds the last category's partners rather than anything
					// PartnerCategory.parseList read.
					PartnerCategory.partnersJson = jsonCategory.getString(partnersKey);
					ArrayList<Partner> listPartners = new ArrayList<Partner>();

					if (PartnerCategory.partnersJson != null)
					{
						JSONArray partnersJsonArray = new JSONArray(PartnerCategory.partnersJson);

						for (int j = 0; j < partnersJsonArray.length(); j++)
						{
							JSONObject jsonPartner = partnersJsonArray.getJSONObject(j);

							Partner partner = new Partner();

							// Partner basic infos
							partner.setPartnerCategoryId(jsonPartner
									.getString(Partner.partnerCategoryIdKey));
							partner.setCreated(jsonPartner.getString(Partner.createdKey));
							// The partner name is read with this class's name key, which is also
							// used for reward names below.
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

							// Try to get rewards
							if (jsonPartner.has("rewards"))
							{
								rewardsJson = jsonPartner.getString("rewards");
								ArrayList<Reward> listRewards = new ArrayList<Reward>();

								// Empty text skips the rewards and leaves them null; "[]" has
								// length 2, so it parses to an empty list that is then set.
								if (rewardsJson.length() != 0)
								{
									JSONArray rewardsJsonArray = new JSONArray(rewardsJson);

									for (int k = 0; k < rewardsJsonArray.length(); k++)
									{
										JSONObject jsonReward = rewardsJsonArray.getJSONObject(k);

										Reward reward = new Reward();
										// Each reward needs name, reward_category_id, reward_id
										// and the fields named by the Reward key constants; its
										// category id comes from the reward entry itself, not from
										// the enclosing category.
										reward.setName(jsonReward.getString(nameKey));
										reward.setCategoryId(jsonReward.getString(rewardCategoryIdKey));
										reward.setPicture(jsonReward.getString(Reward.KEY_PICTURE));
										reward.setCreated(jsonReward.getString(Reward.KEY_CREATED));
										reward.setAuthorised(jsonReward.getString(Reward.KEY_AUTHORISED));
										reward.setPoint(jsonReward.getString(Reward.KEY_POINT));
										reward.setUpdated(jsonReward.getString(Reward.KEY_UPDATED));
										reward.setRewardId(jsonReward.getString(rewardIdKey));

										listRewards.add(reward);
									}
									partner.setRewards(listRewards);
								}
							}

							// Try to get gallery
							if (jsonPartner.has("gallery"))
							{
								// Same gallery handling as PartnerCategory.parseList: empty text
								// leaves the gallery null, while any array text, even an empty
								// array, is parsed and set.
								PartnerCategory.galleryJson = jsonPartner.getString("gallery");
								ArrayList<Picture> listPictures = new ArrayList<Picture>();

								if (PartnerCategory.galleryJson.length() != 0)
								{
									JSONArray galleryJsonArray = new JSONArray(
											PartnerCategory.galleryJson);
									for (int k = 0; k < galleryJsonArray.length(); k++)
									{
										JSONObject jsonPicture = galleryJsonArray.getJSONObject(k);

										Picture picture = new Picture();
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
						// Set only when the category has a partners key; otherwise getPartners
						// returns null.
						rewardCategory.setPartners(listPartners);
					}
				}
				listCategories.add(rewardCategory);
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

	public void setName(String name)
	{
		// Unlike the other parsed models' name setters, null overwrites the name here.
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setRewardCategoryId(String rewardCategoryId)
	{

	}

	public void setPartners(ArrayList<Partner> partners)
	{
		this.partners = partners;
	}

	public ArrayList<Partner> getPartners()
	{
		return partners;
	}

	// //////////////

	// ///Key names///
	private static String rewardIdKey = "reward_id";
	private static String rewardCategoryIdKey = "reward_category_id";
	private static String nameKey = "name";
	private static String partnersKey = "partners";

	// ///Fields///
	private ArrayList<Partner> partners;
	static String rewardsJson;
	private String name;
}
