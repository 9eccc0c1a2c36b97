/*
 * Turns three parallel lists of names, image URLs and category ids into grid or list rows, one row
 * per entry of result, each row reading the same index from all three. gridName picks the layout:
 * exactly "gvCategories" gives the grid cell, any other value the list row. imageUrl and
 * resultCatId need at least as many entries as result, or getView fails on a missing index.
 */
package com.selbevel.application;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {

    Context context;
    /**
     * Drives the row count; every element is shown through toString().
     */
    ArrayList result;
    ArrayList imageUrl;
    ArrayList resultCatId;
    String gridName;

    private LayoutInflater inflater=null;
    public ImageAdapter(Activity mainActivity, ArrayList result, ArrayList imageUrl, ArrayList resultCatId, String gridName) {
        this.result = result;
        this.resultCatId = resultCatId;
        this.context=mainActivity;
        this.imageUrl = imageUrl;
        this.gridName = gridName;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public int getCount() {
        // Only result is counted, so the other lists may be longer but never shorter.
        return result.size();
    }

    public Object getItem(int position) {
        // Returns the position itself rather than the entry, so a row's data is read from the
        // lists or from its views.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    public class Holder
    {
        TextView tv;
        TextView catId;
        ImageView img;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so Holder only groups
        // the lookups for this one row.
        Holder holder=new Holder();
        View rowView;

        if (gridName.equals("gvCategories")){
            rowView = inflater.inflate(R.layout.categoriesgrid, null);
        }
        else {
            rowView = inflater.inflate(R.layout.categorieslist, null);
        }

        holder.tv= rowView.findViewById(R.id.description);
        holder.catId= rowView.findViewById(R.id.catId);
        holder.img= rowView.findViewById(R.id.addImage);

        holder.tv.setText(result.get(position).toString());
        holder.catId.setText(resultCatId.get(position).toString());

        // Picasso fetches the image in the background and sets it into the view when it arrives.
        Picasso.get().load(imageUrl.get(position).toString()).into(holder.img);

        return rowView;
    }

}
