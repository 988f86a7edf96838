/*
 * Shows a list of regions in a RecyclerView, one text line per RegionModel. Each line holds the
 * region name translated for the device language by uc.getString, using the region's Translations.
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
import com.aldenor.ogbusiness.data.network.responsemodel.RegionModel;
import com.aldenor.ogbusiness.utils.UtilityClass;

import java.util.List;

public class RegionRecyclerAdapter extends RecyclerView.Adapter<RegionRecyclerAdapter.MyViewHolder> {
    Context context;
    List<RegionModel> items = null;
    UtilityClass uc;
    String LANGUAGE;
    LayoutInflater inflater;
    int ResourceId=-1;

    public RegionRecyclerAdapter(Context context, List<RegionModel> items) {
        this.context=context;
        this.items=items;
        LANGUAGE=context.getResources().getConfiguration().locale.getLanguage();
        inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        uc = new UtilityClass();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public MyViewHolder(View v) {
            super(v);

            text = v.findViewById(R.id.text);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.region_row, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Returns the size of the list passed to the constructor, which is stored without copying.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RegionRecyclerAdapter.MyViewHolder holder, final int position) {
            RegionModel model = items.get(position);
                // Translations are serialized to JSON and passed with RegionName and the language
                // code captured in the constructor.
                holder.text.setText(uc.getString(model.RegionName, new Gson().toJson(model.Translations), LANGUAGE));

    }

}
