/*
 * Feeds City entries to a spinner. getView draws the selected face and getDropDownView draws the
 * rows of the open list, each from its own layout. Both read the city name from the list given to
 * the constructor, and that list also backs the count, the item and the id.
 */
package com.norlatra.android.apps.villepropre.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.model.City;

import java.util.ArrayList;

public class DropdownSpinnerAdapter extends ArrayAdapter<City> {
    /**
     * The caller's list, read directly by position in every override below.
     */
    private ArrayList<City> items;

    public DropdownSpinnerAdapter(Context context, int spinner, ArrayList<City> data) {
        super(context, spinner, data);
        this.items = data;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // A fresh view is inflated on each call, and convertView is ignored.
        View spinner = inflater.inflate(R.layout.spinner_dropdown_item, parent, false);

        TextView txtDesc = (TextView) spinner.findViewById(R.id.txtSpinner);

        // If the name is null, the row keeps the layout's default text.
        if(items.get(position).getName() != null){
            txtDesc.setText(items.get(position).getName());
        }

        return spinner;
    }


    @Override
    public long getItemId(int position) {
        // The id is the position, so the first city reports 0.
        return position;
    }


    @Override
    public City getItem(int position) {

        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_spinner_ville, parent, false);

        TextView txtDesc = (TextView) view.findViewById(R.id.txtSpinner);

        // The selected face sets the name without a null check; TextView shows empty text for a
        // null value.
        txtDesc.setText(items.get(position).getName());

        return view;
    }

}
