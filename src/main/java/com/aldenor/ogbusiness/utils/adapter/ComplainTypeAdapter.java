/*
 * Feeds a spinner or list with complaint types, one row per ComplainTypeEntity, showing each type
 * in the language code given to the constructor.
 */
package com.aldenor.ogbusiness.utils.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.network.responsemodel.ComplainTypeEntity;
import com.aldenor.ogbusiness.utils.UtilityClass;

import java.util.List;

public class ComplainTypeAdapter  extends BaseAdapter {
    private List<ComplainTypeEntity> items;
    private Activity activity;
    private UtilityClass uc;
    private int textViewResourceId;
    private String LANGUAGE;
    public ComplainTypeAdapter(Activity activity, int textViewResourceId, List<ComplainTypeEntity> items, String lang) {
        this.items = items;
        this.activity = activity;
        this.uc = new UtilityClass();
        this.LANGUAGE= lang;
        this.textViewResourceId=textViewResourceId;
    }

    @Override
    public int getCount() {
        // The row count follows the list, so the list must not be null.
        return items.size();
    }

    /**
     * Each call inflates a new row from textViewResourceId, so its layout needs a TextView with id
     * text. The shown text is UtilityClass.getString applied to ComplaintType, the Translations
     * serialized by Gson, and LANGUAGE.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = LayoutInflater.from(activity).inflate(textViewResourceId, null);
        TextView tv = v.findViewById(R.id.text);
        tv.setText(uc.getString(items.get(position).ComplaintType, new Gson().toJson(items.get(position).Translations), LANGUAGE));
        return v;
    }


    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

}
