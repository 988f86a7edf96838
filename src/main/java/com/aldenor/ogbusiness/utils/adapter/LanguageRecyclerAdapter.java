/*
 * Lists the selectable languages, each with a name and an icon. A language is shown checked when
 * its code matches the device language read when the adapter is built.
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

import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.network.requestmodel.LanguageModel;

import java.util.List;

public class LanguageRecyclerAdapter extends RecyclerView.Adapter<LanguageRecyclerAdapter.MyViewHolder> {
    List<LanguageModel> items = null;
    int ResourceId = -1;
    Context context;
    LayoutInflater inflater;
    /**
     * Captured once in the constructor. After a locale change, a new adapter is needed before the
     * check mark moves.
     */
    String LANGUAGE;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CheckedTextView name;
        public ImageView image;


        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            image = view.findViewById(R.id.image);
        }

    }

    public LanguageRecyclerAdapter(Context c, int resourceId,
                                   List<LanguageModel> lis) {
        this.context = c;
        this.ResourceId = resourceId;
        this.items = lis;
        LANGUAGE = c.getResources().getConfiguration().locale.getLanguage();
        inflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout comes from the resourceId the caller passed in. It must contain a
        // CheckedTextView with the id name and an ImageView with the id image.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(ResourceId, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final LanguageModel language = items.get(position);
        holder.name.setText(language.language);
        holder.image.setImageResource(language.imageresource);

        // The match ignores case, so a model code of "EN" matches a device language of "en". Both
        // branches set the state because recycled holders keep their previous check.
        if (LANGUAGE.equalsIgnoreCase(language.languagecode)) {
            holder.name.setChecked(true);
        } else {
            holder.name.setChecked(false);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
