/*
 * Supplies PostCategory rows to a spinner. getView builds the closed spinner face from one layout,
 * and getDropDownView builds each row of the open list from a second layout. Both read the
 * category name at the given position from the list passed to the constructor. Count and item come
 * from that same list, and the id is the position itself.
 */
package com.norlatra.android.apps.villepropre.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.model.PostCategory;

import java.util.ArrayList;

public class CategorySpinnerAdapter extends ArrayAdapter<PostCategory> {
    /**
     * Kept as a reference to the caller's list; getCount and getItem read it directly instead of
     * going through the superclass.
     */
    private ArrayList<PostCategory> categories;

    public CategorySpinnerAdapter(Context context, int spinner, ArrayList<PostCategory> data) {
        super(context, spinner, data);
        this.categories = data;

    }


    @Override
    public int getCount() {
        return categories.size();
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // A new view is inflated on every call and convertView is not reused, so no text from an
        // earlier row can remain.
        View mySpinner = inflater.inflate(R.layout.item_spinner_ville_dropdown, parent, false);

        TextView txtDesc = (TextView) mySpinner.findViewById(R.id.txtSpinnerDrop);
        // A null name skips setText, so the row shows the layout's default text.
        if(categories.get(position).getName() != null){
            txtDesc.setText(categories.get(position).getName());
        }

        return mySpinner;

    }


    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so the third row reports id 2.
        return position;
    }


    @Override
    public PostCategory getItem(int position) {
        return categories.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The closed spinner face uses a different layout and TextView id from the dropdown rows,
        // but applies the same null-name rule.
        View mySpinner = inflater.inflate(R.layout.item_spiner_category, parent, false);

        TextView txtDesc = (TextView) mySpinner.findViewById(R.id.txtSpinner);

        if (categories.get(position).getName() != null) {
            txtDesc.setText(categories.get(position).getName());
        }

        return mySpinner;
    }
}
