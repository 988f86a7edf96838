/*
 * Shows countries in a RecyclerView, one row per CountryModel, with the translated name in a
 * CheckedTextView and the country's image loaded by Glide. The caller chooses the row layout,
 * which must hold a view with id name and an ImageView with id image; MyViewHolder finds both
 * once. The language comes from the context's locale at construction and feeds
 * UtilityClass.getString for every bound name.
 */
package com.aldenor.ogbusiness.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.network.responsemodel.CountryModel;
import com.aldenor.ogbusiness.utils.UtilityClass;

import java.util.List;

public class CountryRecyclerAdapter extends RecyclerView.Adapter<CountryRecyclerAdapter.MyViewHolder> {
    LayoutInflater inflater;
    List<CountryModel> items = null;
    /**
     * Set by the constructor to the caller's layout id; -1 is only the initial value.
     */
    int ResourceId = -1;
    Context context;
    String LANGUAGE;
    UtilityClass uc;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * A CheckedTextView lets the layout show a checked state, but this adapter only sets its
         * text.
         */
        public CheckedTextView name;
        public ImageView image;

        public MyViewHolder(View view) {
            super(view);


            name = view.findViewById(R.id.name);
            image = view.findViewById(R.id.image);
        }
    }

    public CountryRecyclerAdapter(Context context,int ResourceId, List<CountryModel> items) {
        this.context = context;
        this.ResourceId = ResourceId;
        this.items = items;
        LANGUAGE=context.getResources().getConfiguration().locale.getLanguage();
        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        uc=new UtilityClass();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(ResourceId, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final CountryModel entity = items.get(position);
        // Translations go to getString as Gson JSON, along with CountryName and the stored
        // language code.
        holder.name.setText(uc.getString(entity.CountryName, new Gson().toJson(entity.Translations), LANGUAGE));
        // ImageURL must not be null. An empty one starts no load and clears the row's earlier one,
        // which puts the noimage placeholder back. This code has no try block, so any exception
        // from the image load goes up to the caller.
        if (!entity.ImageURL.isEmpty()) {
            RequestOptions options = new RequestOptions();
            // noimage shows while loading and after a failed load; ALL keeps the source and
            // resized images on disk for reuse.
            options.placeholder(R.drawable.noimage).error(R.drawable.noimage).diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context).setDefaultRequestOptions(options).load(entity.ImageURL).into(holder.image);
        } else {
            Glide.with(context).clear(holder.image);
        }
    }

}
