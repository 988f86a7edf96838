/*
 * Shows merchant categories in a RecyclerView using the region_row layout, one row per
 * MerchantCategoryModel, with each name in the device's language. The constructor reads the
 * language code once from the context's locale. onCreateViewHolder inflates a row, MyViewHolder
 * finds its text view, and onBindViewHolder fills it.
 */
package com.aldenor.ogbusiness.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.network.responsemodel.MerchantCategoryModel;
import com.aldenor.ogbusiness.utils.UtilityClass;

import java.util.List;

public class BusinessCategoriesAdapter1 extends RecyclerView.Adapter<BusinessCategoriesAdapter1.MyViewHolder> {
    LayoutInflater inflater;
    List<MerchantCategoryModel> items = null;
    Context context;
    String LANGUAGE;
    UtilityClass uc;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView text;

        public MyViewHolder(View view) {
            super(view);


            text = view.findViewById(R.id.text);

        }
    }


    public BusinessCategoriesAdapter1(Context context, List<MerchantCategoryModel> items) {
        this.context = context;
        this.items = items;
        // Read once here, so rows keep the language in effect when the adapter was made, even
        // after a locale change.
        LANGUAGE=context.getResources().getConfiguration().locale.getLanguage();
        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        uc=new UtilityClass();
    }

    /**
     * attachToRoot is false because RecyclerView adds the row to its parent itself.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.region_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final MerchantCategoryModel entity = items.get(position);
        // Translations go to getString as a JSON string from Gson, along with CatName and the
        // stored language code.
        holder.text.setText(uc.getString(entity.CatName, new Gson().toJson(entity.Translations), LANGUAGE));

    }



}
