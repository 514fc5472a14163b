/*
 * Supplies City entries to a spinner. getView draws the closed face from the city layout, and
 * getDropDownView draws each open-list row from the dropdown layout that CategorySpinnerAdapter
 * also uses. Both check for a null name before setting the text. Count, item and id come from the
 * list passed to the constructor.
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

public class VilleSpinnerAdapter extends ArrayAdapter<City> {
    /**
     * The caller's list, read directly by every override.
     */
    private ArrayList<City> villes;

    public VilleSpinnerAdapter(Context context, int spinner, ArrayList<City> data) {
        super(context, spinner, data);
        this.villes = data;
    }


    @Override
    public int getCount() {
        return villes.size();
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // A new view per call; convertView is not reused.
        View mySpinner = inflater.inflate(R.layout.item_spinner_ville_dropdown, parent, false);

        TextView txtDesc = (TextView) mySpinner.findViewById(R.id.txtSpinnerDrop);

        // A null name leaves the layout's default text in place.
        if(villes.get(position).getName() != null){
            txtDesc.setText(villes.get(position).getName());
        }

        return mySpinner;

    }


    @Override
    public long getItemId(int position) {
        // The id equals the position, so the second city reports 1.
        return position;
    }


    @Override
    public City getItem(int position) {

        return villes.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The closed face inflates the city layout and applies the same null-name rule as the
        // dropdown rows.
        View view = inflater.inflate(R.layout.item_spinner_ville, parent, false);
        TextView txtDesc = (TextView) view.findViewById(R.id.txtSpinner);
        if(villes.get(position).getName() != null){
            txtDesc.setText(villes.get(position).getName());
        }
        return view;
    }
}
