/*
 * Shows the files found in the "Eye Color Changer" folder on external storage as a scrolling list
 * of images. The constructor scans that folder once and keeps the result in savedfiles. getCount
 * and getView read only that list, so files added later do not appear unless savedfiles is rebuilt
 * or replaced.
 */
package com.obsanex.eyecolorchanger.adapters;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obsanex.eyecolorchanger.Artwork;
import com.obsanex.eyecolorchanger.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class HorizontalImageAdapter extends BaseAdapter {

    private LayoutInflater l_Inflater;
    private Context        context;
    public ArrayList<Artwork> savedfiles;
    public HorizontalImageAdapter(Context ctx)
    {
        this.context = ctx;
        l_Inflater = LayoutInflater.from(context);
        savedfiles = getArtworks();
    }
    public static Integer[] mImageIds = {
            R.drawable.icon,R.drawable.icon
    };

    /**
     * Wraps every entry that listFiles returns, subfolders included, in an Artwork holding its
     * absolute path. If the folder is missing or cannot be listed, the result is an empty list and
     * the adapter shows nothing.
     */
    public ArrayList<Artwork> getArtworks (){

        ArrayList<Artwork> saved = new ArrayList<Artwork>();
        File file = new File(Environment.getExternalStorageDirectory(), "Eye Color Changer");
        if(file != null && file.isDirectory())
        {
            File[] list = file.listFiles();
            if(list != null)
            {
                for( File f : list)
                {
                    Artwork art = new Artwork();
                    art.setOriginalImagePath(f.getAbsolutePath());
                    saved.add(art);
                }
            }
        }
        // Reverses whatever order listFiles produced, so the last entry listed is shown at
        // position 0.
        Collections.reverse(saved);
        return saved;
    }

    private static class ViewHolder {
        ImageView imageView;
    }
    /**
     * A single static field shared by all adapters; each getView call overwrites it before use.
     */
    private static ViewHolder holder;
    @Override
    public int getCount() {
        return savedfiles.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewgroup) {
        // A new row is inflated only when there is no view to recycle. The ViewHolder saved in its
        // tag lets a recycled row skip findViewById.
        if (convertView == null) {

            convertView = l_Inflater.inflate(R.layout.horizontal_view,
                    null);

            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        // Loads the image from the stored file path on each bind, so a position past the list size
        // would throw.
        holder.imageView.setImageURI(Uri.parse(savedfiles.get(position).getOriginalImagePath()));
        return convertView;


    }
}
