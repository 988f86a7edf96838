/*
 * Lists merchant categories, each showing a translated name and a check mark taken from the
 * model's selected flag. The device language is read once at construction and passed with each
 * category's translations to uc.getString at bind time.
 */
package com.aldenor.ogbusiness.utils.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.network.responsemodel.MerchantCategoryModel;
import com.aldenor.ogbusiness.utils.UtilityClass;

import java.util.List;

public class MerchantCategoryRecyclerAdapter extends RecyclerView.Adapter<MerchantCategoryRecyclerAdapter.MyViewHolder> {
    List<MerchantCategoryModel> items = null;
    int ResourceId = -1;
    Context context;
    LayoutInflater inflater;
    String LANGUAGE;
    UtilityClass uc;

    /**
     * Holds a single CheckedTextView that shows both the category name and its checked state.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CheckedTextView name;
        public ImageView image;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
        }
    }

    public MerchantCategoryRecyclerAdapter(Context c, int resourceId,
                                           List<MerchantCategoryModel> lis) {
        this.context = c;
        this.ResourceId = resourceId;
        this.items = lis;
        LANGUAGE = c.getResources().getConfiguration().locale.getLanguage();
        inflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        uc = new UtilityClass();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout comes from the caller's resourceId and must contain a CheckedTextView
        // with the id name.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(ResourceId, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final MerchantCategoryModel category = items.get(position);
        // The name is looked up with uc.getString, using CatName, the category's Translations
        // serialized to JSON by Gson on every bind, and the stored language code.
        holder.name.setText(uc.getString(category.CatName, new Gson().toJson(category.Translations), LANGUAGE));
        // The check mark follows the model's selected flag. To change it, the caller must update
        // the flag and notify the adapter so that this bind runs again.
        holder.name.setChecked(category.selected);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
