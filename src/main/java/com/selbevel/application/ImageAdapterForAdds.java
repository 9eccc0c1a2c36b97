/*
 * Turns five parallel lists (ad id, image URL, price, description, location) into ad grid cells,
 * each position reading the same index from every list. The count comes from price, so the other
 * four need at least as many entries. Each getView call inflates a new addsgrid cell, fills its
 * text views and hands the image URL to Picasso, which loads it in the background.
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

public class ImageAdapterForAdds extends BaseAdapter {

    Context context;
    ArrayList addId;
    ArrayList price;
    ArrayList desc;
    ArrayList location;
    ArrayList imageAddsUrl;

    private LayoutInflater inflater=null;
    /**
     * The image list is the second argument but is stored last; callers must pass lists in this
     * parameter order.
     */
    public ImageAdapterForAdds(Activity mainActivity, ArrayList addId, ArrayList imageAddsUrl, ArrayList price, ArrayList desc, ArrayList location) {
        this.addId = addId;
        this.price = price;
        this.desc = desc;
        this.location = location;
        this.imageAddsUrl = imageAddsUrl;
        this.context=mainActivity;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public int getCount() {
        // Only price sets the count; a shorter list elsewhere makes getView fail at that index.
        return price.size();
    }

    public Object getItem(int position) {
        // Returns the position, not the ad; the ad id is available from addId or from the cell's
        // addid view.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    public class Holder
    {
        TextView addid;
        TextView addprice;
        TextView addDesc;
        TextView addLocation;
        ImageView addimage;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is never reused, so every call inflates and fills a new cell.
        Holder holder=new Holder();
        View rowView;

        rowView = inflater.inflate(R.layout.addsgrid, null);

        holder.addimage = rowView.findViewById(R.id.advertisementImage);
        holder.addid = rowView.findViewById(R.id.addid);
        holder.addprice = rowView.findViewById(R.id.addPrice);
        holder.addDesc = rowView.findViewById(R.id.addDesc);
        holder.addLocation = rowView.findViewById(R.id.addLocation);

        // Every value goes through toString(), so the lists may hold any element type.
        holder.addid.setText(addId.get(position).toString());
        holder.addprice.setText(price.get(position).toString());
        holder.addDesc.setText(desc.get(position).toString());
        holder.addLocation.setText(location.get(position).toString());
        Picasso.get().load(imageAddsUrl.get(position).toString()).into(holder.addimage);

        return rowView;
    }

}
