/*
 * Shows a category's services as grid cells, each with a name and a thumbnail.
 * VoucherCategoryRecyclerAdapter uses it as the nested adapter of each category row. Each cell's
 * name comes from uc.getString with the service's Translations as JSON and the device language,
 * and its image is loaded by Glide from imageUrl. There is a single view type and a single layout,
 * so every position gets the same kind of holder.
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
import com.google.gson.Gson;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.network.responsemodel.voucher.ServiceEntity;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.UtilityClass;

import java.util.List;

public class VoucherRecyclerAdapter extends RecyclerView.Adapter<VoucherRecyclerAdapter.ItemViewHolder> {

    Context context;
    List<ServiceEntity> items = null;
    LayoutInflater inflater;

    private final int VIEW_ITEM = 0;

    UtilityClass uc;
    SecurePreferences securePreferences;
    String mcurrency;
    String LANGUAGE;

    public VoucherRecyclerAdapter(Context context, List<ServiceEntity> items) {
        this.context = context;
        this.items = items;
        uc = new UtilityClass();

        // The language code is read once here, and every bind reuses it.
        LANGUAGE = context.getResources().getConfiguration().locale.getLanguage();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //encryption
        AppConstant appConstant = new AppConstant();
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY,
                appConstant.KEYSEC);
        mcurrency = securePreferences.getString(SecurePrefConstant.S_CURRENCYCODE);
        mcurrency = uc.getString (mcurrency, securePreferences.getString(SecurePrefConstant.S_TRANSLATIONS), LANGUAGE);

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // There is one layout, and viewType is always VIEW_ITEM.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.voucher_item_row, parent, false);
        return new ItemViewHolder(v);
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView servicename;
        public ImageView image;

        public ItemViewHolder(View view) {
            super(view);

            servicename = view.findViewById(R.id.servicename);
            image = view.findViewById(R.id.image);


        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {


        try {

            // The name and the image are bound inside one try block. A failure while setting the
            // name therefore also skips the image step, and a reused holder keeps the image it
            // showed before.
            ServiceEntity item = items.get(position);
            holder.servicename.setText(uc.getString(item.serviceName,
                    new Gson().toJson(item.Translations), LANGUAGE));

            // A null imageUrl throws and is caught. An empty URL starts no load and clears a reused
            // holder's earlier one, which puts the noimage placeholder back.
            if(!item.imageUrl.isEmpty()) {
                // The noimage drawable is shown while loading and after a failed load.
                // DiskCacheStrategy.ALL caches both the source data and the resized result on
                // disk, and override(100, 100) decodes the image at 100 by 100 pixels.
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.noimage);
                options.error(R.drawable.noimage);
                options.diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(100, 100);
                // setDefaultRequestOptions applies these options as defaults of the request
                // manager returned by Glide.with(context), and they are in place before load is
                // called.
                Glide.with(context)
                        .setDefaultRequestOptions(options)
                        .load(item.imageUrl)
                        .into(holder.image);
            } else {
                // Clearing cancels any load still pending for this reused ImageView, so an earlier
                // service's image cannot arrive in this cell later.
                Glide.with(context).clear(holder.image);
            }
        }catch (Exception e){
                e.printStackTrace();
            }

    }

    @Override
    public int getItemViewType(int position) {

        // Returns the constant 0 for every position, matching the single ItemViewHolder type.
        return VIEW_ITEM;

    }


}
