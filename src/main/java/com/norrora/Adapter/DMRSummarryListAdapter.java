/*
 * Feeds a two-level ExpandableListView of plain strings. Group titles come from Items in order,
 * and each group's children are the list stored in ParentListItems under that exact title string,
 * so a group position maps to a title and the title maps to its children. Group and child rows are
 * inflated once and reused through convertView, and every child is selectable.
 */
package com.norrora.Adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.norrora.R;

import java.util.List;
import java.util.Map;

public class DMRSummarryListAdapter extends BaseExpandableListAdapter {

    private Activity context;
    private List<String> Items;
    private Map<String, List<String>> ParentListItems;


    /**
     * Both items and parentListItems must be non-null, since their sizes are logged right away.
     */
    public DMRSummarryListAdapter(Activity context, List<String> items, Map<String, List<String>> parentListItems) {
        this.context = context;
        this.ParentListItems = parentListItems;
        this.Items = items;
        Log.d("Item Size", String.valueOf(Items.size()));
        Log.d("Parent List Items", String.valueOf(ParentListItems.size()));
    }
    @Override
    public int getGroupCount() {
        if (Items != null && Items.size() > 0)
            return Items.size();
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group title must have a key in ParentListItems, because this log line reads that
        // entry's size before any check.
        Log.d("child count", String.valueOf(ParentListItems.get(Items.get(groupPosition)).size()));
        // An empty map reports no children for any group.
        if (ParentListItems != null && ParentListItems.size() > 0)
            return ParentListItems.get(Items.get(groupPosition)).size();
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return Items.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Log.d("get child", ParentListItems.get(Items.get(groupPosition)).get(childPosition));
        return ParentListItems.get(Items.get(groupPosition)).get(childPosition);

    }

    @Override
    public long getGroupId(int groupPosition) {
        // IDs are plain positions: group 2 has ID 2, and a child's ID is only its position within
        // its own group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String group = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so group_layout's root layout params are not applied; the
            // list passes this view back later for reuse.
            convertView = inflater.inflate(R.layout.group_layout, null);
        }
        ((TextView) convertView.findViewById(R.id.textView1)).setText(group);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Resolves through getChild, that is, Items at groupPosition, then that key's list at
        // childPosition.
        String itemName = (String) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            convertView = inflater.inflate(R.layout.child_list_item, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.list_item);
        textView.setText(itemName);
        Log.d("Item name", "child name" +ParentListItems.get(Items.get(groupPosition)).get(childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on child rows reach the list's child click listener.
        return true;
    }
}
