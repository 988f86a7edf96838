/*
 * Shows cities in a RecyclerView using the region_row layout, one row per CityModel, with each
 * name in the device's language. Rows are built in onCreateViewHolder, whose MyViewHolder keeps
 * the text view, and filled in onBindViewHolder.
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
import com.aldenor.ogbusiness.data.network.responsemodel.CityModel;
import com.aldenor.ogbusiness.utils.UtilityClass;

import java.util.List;

public class CityRecyclerAdapter extends RecyclerView.Adapter<CityRecyclerAdapter.MyViewHolder> {
    LayoutInflater inflater;
    List<CityModel> items = null;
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


    public CityRecyclerAdapter(Context context, List<CityModel> items) {
        this.context = context;
        this.items = items;
        // The locale's language is captured once, so a later change takes effect only with a new
        // adapter.
        LANGUAGE=context.getResources().getConfiguration().locale.getLanguage();
        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        uc=new UtilityClass();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.region_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Reads the list held by reference; after the caller edits it, the caller must notify the
        // adapter for the rows to match.
        return items.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final CityModel entity = items.get(position);
        // CityName, the Translations as Gson JSON, and LANGUAGE go to getString, whose result
        // becomes the row text.
        holder.text.setText(uc.getString(entity.CityName, new Gson().toJson(entity.Translations), LANGUAGE));
    }
}
