/*
 * Supplies a fixed set of bundled drawables, such as eye textures, animals, flags and patterns, to
 * a list of image thumbnails. The static mImageIds array is the only data source: getCount uses
 * its length, and getView shows mImageIds[position]. Because the array is public and static, other
 * code can turn a chosen position back into the same drawable id without asking the adapter.
 */
package com.obsanex.eyecolorchanger.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obsanex.eyecolorchanger.R;

public class ImageHorizontalBackGroundAdapter extends BaseAdapter {

    private LayoutInflater l_Inflater;
    private Context context;
    /**
     * No method shown here reads or writes this field.
     */
    private static ImageView imageView;
    public ImageHorizontalBackGroundAdapter(Context ctx)
    {
        this.context = ctx;
        l_Inflater = LayoutInflater.from(context);
    }

    /**
     * Array order is display order. For example, position 0 shows R.drawable.eye1, and position 15
     * shows R.drawable.animal01, which follows the fifteen eye entries at indices 0 to 14.
     * Inserting an id shifts every later position by one.
     */
    public static Integer[] mImageIds = {
            R.drawable.eye1,R.drawable.eye2,R.drawable.eye3,
            R.drawable.eye4,R.drawable.eye5,R.drawable.eye6,
            R.drawable.eye7,R.drawable.eye8,R.drawable.eye9,
            R.drawable.eye10,R.drawable.eye11,R.drawable.eye12,
            R.drawable.eye13,R.drawable.eye14,R.drawable.sye15,

            R.drawable.animal01,R.drawable.animal02,R.drawable.animal03,
            R.drawable.animal04,R.drawable.animal05,
            R.drawable.flag01,R.drawable.flag02,R.drawable.flag03,
            R.drawable.flag04,R.drawable.flag05,R.drawable.flower01,
            R.drawable.flower02,R.drawable.flower03,R.drawable.flower04,
            R.drawable.flower05,R.drawable.galaxy01,R.drawable.galaxy02,
            R.drawable.galaxy03,R.drawable.galaxy04,R.drawable.galaxy05,
            R.drawable.pattern01,R.drawable.pattern02,R.drawable.pattern03,
            R.drawable.pattern04,R.drawable.pattern05,R.drawable.flame,

            R.drawable.alien_blue,R.drawable.alien_darkyellow,R.drawable.alien_green,
            R.drawable.alien_grey,R.drawable.alien_lightblue,R.drawable.alien_lightgreen,
            R.drawable.alien_paleyellow,R.drawable.alien_purple,R.drawable.alien_red,

            R.drawable.blue,R.drawable.blue_copy,R.drawable.blue_copy2,
            R.drawable.blue_rando,R.drawable.blue2,R.drawable.brown,
            R.drawable.brown2,R.drawable.brown_copy,R.drawable.brown_copy2,
            R.drawable.brown_rando,R.drawable.eye_blue,
            R.drawable.eye_bluespeckled,R.drawable.eye_brownspeckled,
            R.drawable.eye_cyan,R.drawable.eye_darkblue,
            R.drawable.eye_darkestgreen,R.drawable.eye_green,R.drawable.eye_greenspeckled,
            R.drawable.eye_grey,R.drawable.eye_greyspeckled,R.drawable.eye_hazelspeckled,
            R.drawable.eye_lightbluespeckled,R.drawable.eye_lightgreenspeckled,
            R.drawable.eye_purplespeckled,R.drawable.eye_red,
            R.drawable.eye_redspeckled,R.drawable.light_blue,R.drawable.light_green,
            R.drawable.light_greencopy,R.drawable.mid_blue,R.drawable.mid_blue2,
            R.drawable.mid_bluecopy,R.drawable.mid_green,R.drawable.red,
            R.drawable.red2,R.drawable.red_copy,R.drawable.red_copy2,
            R.drawable.red_rando,R.drawable.subtle1,
            R.drawable.subtle2,R.drawable.subtle3,R.drawable.subtle4,
            R.drawable.subtle5,R.drawable.subtle6,R.drawable.subtle7,R.drawable.subtle8,


            R.drawable.snake,R.drawable.snake_blue,
            R.drawable.snake_darkblue,R.drawable.snake_darkgreen,R.drawable.snake_darkyellow,
            R.drawable.snake_grey,R.drawable.snake_paleyellow,R.drawable.snake_purple,
            R.drawable.snake_red,R.drawable.purple,R.drawable.purple_rando
    };

    private static class ViewHolder {
        ImageView imageView;
    }
    /**
     * This one static holder is shared by every instance. It only carries the current row's holder
     * between the branch below and the setImageResource call.
     */
    private static ViewHolder holder;
    @Override
    public int getCount() {
        // The count follows the array length, so adding or removing an id needs no other change
        // here.
        return mImageIds.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position and 0 as every id, so listeners must use the position
        // itself to find the chosen drawable.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewgroup) {
        if (convertView == null) {

            // Inflating with a null parent means layout attributes on the item layout's root are
            // not applied against the list.
            convertView = l_Inflater.inflate(R.layout.collage_background_list_item,
                    null);

            holder = new ViewHolder();
            // The holder is stored in the view's tag, so a recycled row reuses this ImageView
            // lookup instead of searching again.
            holder.imageView = (ImageView) convertView.findViewById(R.id.icon);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        // Each bind sets the resource again, which replaces whatever image the recycled row showed
        // before.
        holder.imageView.setImageResource(mImageIds[position]);

        return convertView;
    }
}
