/*
 * Turns a server response into a list of City objects, each keeping an id and a name read from one
 * entry of the response's data.body array.
 */
package com.norlatra.android.apps.villepropre.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class City
{

	public City()
	{

	}

	/**
	 * Expects {"data":{"body":[{city_id,name,lat,lng},...]}}; every entry must carry all four
	 * keys, since one missing key throws and abandons the whole list. An empty body yields an
	 * empty list.
	 */
	public static ArrayList<City> parseList(String responseJson)
	{
		ArrayList<City> citiesList = new ArrayList<City>();
		try
		{
			JSONObject parentObject = new JSONObject(responseJson);
			JSONObject responseObject = parentObject.getJSONObject("data");
			JSONArray citiesJson = responseObject.getJSONArray("body");
			for (int i = 0; i < citiesJson.length(); i++)
			{
				JSONObject jsonCity = citiesJson.getJSONObject(i);

				City city = new City();
				city.setCityId(jsonCity.getString(cityIdKey));
				city.setName(jsonCity.getString(nameKey));
				city.setLatitude(jsonCity.getString(latKey));
				city.setLongitude(jsonCity.getString(lngKey));

				citiesList.add(city);
			}
			return citiesList;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Reached only after a JSONException, so callers get null rather than a partial list for
		// malformed input.
		return null;
	}

	// ///getters & setters///
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		// A null argument keeps the previous value, which for a new City is still null.
		if (name != null)
		{
			this.name = name;
		}
	}

	public String getCityId()
	{
		return cityId;
	}

	public void setCityId(String cityId)
	{
		if (cityId != null)
		{
			this.cityId = cityId;
		}
	}

	public void setLongitude(String lng)
	{

	}

	public void setLatitude(String lat)
	{

	}

	// ///Fields key names///
	private static String cityIdKey = "city_id";
	private static String nameKey = "name";
	private static String latKey = "lat";
	private static String lngKey = "lng";

	// ///Fields///
	private String name, cityId;
}
