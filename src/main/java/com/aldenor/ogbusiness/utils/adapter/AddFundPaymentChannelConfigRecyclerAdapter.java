/*
 * Shows a list of payment channels in a RecyclerView, one row per
 * AddFundPaymentChannelConfigEntity, with the channel name as text and the channel image loaded by
 * Glide. The caller passes the row layout id, which must contain a TextView with id text and an
 * ImageView with id image. onCreateViewHolder inflates that layout, and MyViewHolder looks the two
 * views up once, so onBindViewHolder only fills them. The list is held by reference, so any change
 * to it shows only after the caller notifies the adapter.
 */
package com.aldenor.ogbusiness.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.network.responsemodel.addfund.AddFundPaymentChannelConfigEntity;
import com.aldenor.ogbusiness.utils.UtilityClass;

import java.util.List;

public class AddFundPaymentChannelConfigRecyclerAdapter extends RecyclerView.Adapter<AddFundPaymentChannelConfigRecyclerAdapter.MyViewHolder> {
    LayoutInflater inflater;
    List<AddFundPaymentChannelConfigEntity> items = null;
    Context context;
    String LANGUAGE;
    UtilityClass uc;
    /**
     * Row layout id given by the caller; -1 is only the value before the constructor sets it.
     */
    int ResourceId = -1;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public ImageView image;
        public MyViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.text);
            image = view.findViewById(R.id.image);
        }
    }

    public AddFundPaymentChannelConfigRecyclerAdapter(Context context,int ResourceId, List<AddFundPaymentChannelConfigEntity> items) {
        this.context = context;
        this.ResourceId = ResourceId;
        this.items = items;
        LANGUAGE=context.getResources().getConfiguration().locale.getLanguage();
        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        uc=new UtilityClass();
    }

    /**
     * Passing parent with attachToRoot false lets the layout's size attributes resolve against the
     * RecyclerView, while RecyclerView does the attaching itself.
     */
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
        final AddFundPaymentChannelConfigEntity entity = items.get(position);
        holder.text.setText(entity.PaymentChannelName);
        try {
            // An empty ImageURL starts no load and clears the row's earlier one, which puts the
            // noimage placeholder back. ImageURL must be set, not null.
            if (!entity.ImageURL.isEmpty()) {
                RequestOptions options = new RequestOptions();
                // The noimage drawable shows both while loading and after a failed load; ALL keeps
                // the source and resized images on disk, so scrolling back reuses them.
                options.placeholder(R.drawable.noimage).error(R.drawable.noimage).diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(context).setDefaultRequestOptions(options).load(entity.ImageURL).into(holder.image);
            } else {
                Glide.with(context).clear(holder.image);
            }
        }catch (Exception e){

        }

    }



}
