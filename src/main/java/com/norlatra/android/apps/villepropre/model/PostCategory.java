/*
 * Parses a server response's data.body array into PostCategory objects, each holding an id, a name
 * and a picture string read with the public key constants. Setters ignore null, so fields stay
 * null when never set.
 */
package com.norlatra.android.apps.villepropre.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostCategory
{
	public PostCategory()
	{

	}

	/**
	 * Every body entry must have post_category_id, name and picture; a missing key or malformed
	 * JSON throws JSONException, which is printed and turns the result into null. An empty body
	 * gives an empty list.
	 */
	public static ArrayList<PostCategory> parseList(String json)
	{
		ArrayList<PostCategory> postCategoryList = new ArrayList<PostCategory>();

		try
		{
			JSONObject parentObject = new JSONObject(json);
			JSONObject responseObject = parentObject.getJSONObject("data");
			JSONArray postCategoriesJson = responseObject.getJSONArray("body");

			for (int i = 0; i < postCategoriesJson.length(); i++)
			{
				JSONObject jsonCategory = postCategoriesJson.getJSONObject(i);

				PostCategory postCategory = new PostCategory();

				postCategory.setPostCategoryId(jsonCategory.getString(PostCategory.postCategoryIdKey));
				postCategory.setName(jsonCategory.getString(PostCategory.nameKey));
				postCategory.setPicture(jsonCategory.getString(PostCategory.pictureKey));

				postCategoryList.add(postCategory);
			}

			// Reached only when all entries parsed.
			return postCategoryList;

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	// ///getters & setters///

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		// Null keeps the earlier value instead of clearing it.
		if (name != null)
		{
			this.name = name;
		}
	}

	public String getPicture()
	{
		return picture;
	}

	public void setPicture(String picture)
	{
		if (picture != null)
		{
			this.picture = picture;
		}
	}

	public String getPostCategoryId()
	{
		return postCategoryId;
	}

	public void setPostCategoryId(String postCategoryId)
	{
		if (postCategoryId != null)
		{
			this.postCategoryId = postCategoryId;
		}
	}

	// ///Key names///
	public static String postCategoryIdKey = "post_category_id";
	public static String nameKey = "name";
	public static String pictureKey = "picture";

	// //////////////

	// ///Fields///
	private String postCategoryId, name, picture;
}
