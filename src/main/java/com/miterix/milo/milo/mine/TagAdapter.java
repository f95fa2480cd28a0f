/*
 * Feeds a list view with tag rows, each showing a tag followed by its count, so tag music with num
 * 12 shows "music 12".
 */
package com.miterix.milo.milo.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.miterix.milo.milo.R;
import com.miterix.milo.milo.mine.data.TagBean;

import java.util.List;

/**
 * 标签列表adapter
 */

public class TagAdapter extends BaseAdapter {
    private Context context;
    private List<TagBean> mData;

    public TagAdapter(Context context, List<TagBean> data) {
        this.context = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows, so the list asks for no positions.
        return mData != null && !mData.isEmpty() ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * Replaces the list reference instead of copying it, then tells the list to redraw.
     */
    public void setData(List<TagBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.home_room_tag_item, null);
        TagBean bean = mData.get(position);
        CheckedTextView tagTextView = view.findViewById(R.id.tv_room_tag);
        tagTextView.setText(bean.tag + " " +bean.num);
        return view;
    }

}
