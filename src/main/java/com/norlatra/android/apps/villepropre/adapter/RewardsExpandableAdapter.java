/*
 * Shows reward categories as expandable groups. Each group row shows the category name and an
 * expand indicator. Each group has exactly one child row, holding a GridView whose adapter is a
 * new RewardAdapter over that category's partners. Group ids are positions and are declared
 * stable, and the group list is the caller's, read by position.
 */
package com.norlatra.android.apps.villepropre.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.model.RewardCategory;

import java.util.List;

public class RewardsExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<RewardCategory> groups;

    public RewardsExpandableAdapter(Context context, List<RewardCategory> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the whole category whatever childPosition is, since the single child stands for
        // all of the group's partners.
        return groups.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Always 0 in practice, because each group has only child position 0.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View rootView, ViewGroup parent) {
        ChildViewHolder holder;
        // A new row gets a fresh holder stored with setTag; a recycled row reads its holder back
        // from the tag.
        if (rootView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.item_rewards, parent, false);
            holder = new ChildViewHolder();
            rootView.setTag(holder);
        }else{
            holder = (ChildViewHolder) rootView.getTag();
        }

        // gridView is static, so every holder shares this one slot, and it ends up pointing at the
        // grid bound most recently.
        holder.gridView = (GridView) rootView.findViewById(R.id.mobiles);

        LinearLayoutManager lln =
                new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        // A new RewardAdapter is built on every call, so each rebind shows the category's current
        // partner list.
        RewardAdapter customGridAdapter = new RewardAdapter(context,
                groups.get(groupPosition).getPartners());

        holder.gridView.setAdapter(customGridAdapter);

        return rootView;
    }

    private static class ChildViewHolder {
        /**
         * One static slot shared by every ChildViewHolder instance, not a field per row.
         */
        static GridView gridView;
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        // Always one child per group, the grid, however many partners the category has.
        return 1;
    }

    /**
     * Combined ids come from the group and child ids, so each group and child has its own.
     */
    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return super.getCombinedChildId(groupId, childId);
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return super.getCombinedGroupId(groupId);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The id is the position; with hasStableIds true, a group is treated as the same item for
        // as long as it stays at that index.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View rootView, ViewGroup parent) {
        RewardCategory group = (RewardCategory) getGroup(groupPosition);
        GroupViewHolder holder;
        if (rootView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the group row's XML layout params are not applied.
            rootView = inflater.inflate(R.layout.item_name_reward, null);
            rootView.setHorizontalScrollBarEnabled(true);
            holder = new GroupViewHolder();
            rootView.setTag(holder);
        }else{
            holder = (GroupViewHolder) rootView.getTag();
        }

        holder.titleView = (TextView) rootView.findViewById(R.id.textNameReward);
        holder.titleView.setText(group.getName());
        holder.iconView = (ImageView) rootView.findViewById(R.id.image_indicator);
        // The indicator is set only for categories that have a partner list: collapseoff when
        // expanded and collapseon when collapsed. Otherwise a recycled row keeps its old icon.
        if(group.getPartners() != null){
            holder.iconView.setImageResource(isExpanded ? R.drawable.collapseoff : R.drawable.collapseon);
        }
        return rootView;
    }

    private static class GroupViewHolder {
        TextView titleView;
        ImageView iconView;
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows never take selection; clicks go to the grid inside.
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Reports not empty even when there are no groups.
        return false;
    }

    /**
     * No work is done per group on expand or collapse; getGroupView picks the indicator from
     * isExpanded.
     */
    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }
}
