/*
 * Adapts a list of ImageChecking cells to grid views. Each cell loads its picture from the stored
 * file path and shows the item's checked flag in a check box. Toggling a box writes the flag back
 * to the item and calls ItemSelected. getCheckedItem later collects every flagged item.
 */
package com.obsanex.eyecolorchanger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each saved picture with a check box. The list is the caller's own, so removals from it
 * show after notifyDataSetChanged.
 */
public class ImageCheckingArrayAdapter extends ArrayAdapter<ImageChecking> {

    private ImageLoader imageLoader;
    private ItemSelected itemSelected;

    public ImageCheckingArrayAdapter(Context context, List<ImageChecking> items, ImageLoader imageLoader, ItemSelected itemSelected) {
        super(context, R.layout.image_checking_item, items);
        this.imageLoader = imageLoader;
        this.itemSelected = itemSelected;
    }

    /**
     * Walks the current items in order and returns a new list of the flagged ones; the list is
     * empty when none is checked.
     */
    public List<ImageChecking> getCheckedItem() {
        List<ImageChecking> checked = new ArrayList<ImageChecking>();
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).isChecked()) {
                checked.add(getItem(i));
            }
        }
        return checked;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.image_checking_item, parent, false);
        }
        final ImageChecking item = getItem(position);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.ivImageForImageChecking);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbImageForImageChecking);
        imageLoader.displayImage("file://" + item.getBitmapId(), imageView);
        // The listener is cleared first, so reusing a cell does not report its old item.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isChecked());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is stored on the item, not the cell, so it survives the cell being
                // reused for another position.
                item.setChecked(isChecked);
                // The callback carries no argument, so the receiver must ask getCheckedItem what
                // is now checked.
                itemSelected.isImageSelected();
            }
        });
        return convertView;
    }
}
