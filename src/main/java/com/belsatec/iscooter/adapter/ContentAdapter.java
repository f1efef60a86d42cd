/*
 * Binds a list of ContentModel entries to side-menu rows, one item_content layout per entry; the
 * list's order is the row order, and each row's position is its id.
 */
package com.belsatec.iscooter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsatec.iscooter.R;
import com.belsatec.iscooter.bean.ContentModel;

import java.util.List;

/**
 * Side menu rows: icon and text.
 */
public class ContentAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Kept as given, not copied, so changes to it show once notifyDataSetChanged is called.
     */
    private final List<ContentModel> list;

    public ContentAdapter(Context context, List<ContentModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ContentModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; its icon and text are both overwritten below, so no
        // old value stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_content, parent, false);
        }
        ContentModel model = list.get(position);
        ((ImageView) convertView.findViewById(R.id.item_content_image)).setImageResource(model.getImageRes());
        ((TextView) convertView.findViewById(R.id.item_content_text)).setText(model.getText());
        return convertView;
    }
}
