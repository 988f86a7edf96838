/*
 * Feeds a spinner or list with countries, one row per CountryEntity, showing the name as stored
 * or, for Arabic, the name that UtilityClass maps it to.
 */
package com.aldenor.ogbusiness.utils.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.network.responsemodel.CountryEntity;
import com.aldenor.ogbusiness.utils.UtilityClass;

import java.util.List;

public class CountryAdapter  extends BaseAdapter {
    private List<CountryEntity> items;
    private Activity activity;
    private UtilityClass uc;
    private int textViewResourceId;
    /**
     * Must not be null, since getView calls equalsIgnoreCase on it.
     */
    private String LANGUAGE;
    public CountryAdapter(Activity activity, int textViewResourceId, List<CountryEntity> items, String lang) {
        this.items = items;
        this.activity = activity;
        this.uc = new UtilityClass();
        this.textViewResourceId=textViewResourceId;
        this.LANGUAGE=lang;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call, and its layout must hold a TextView with id text.
        View v = LayoutInflater.from(activity).inflate(textViewResourceId, null);
        TextView tv = v.findViewById(R.id.text);
        // Matching ignores case, so "ar" or "AR" sends Name through getCountryNameInArabic, while
        // "en" shows Name unchanged.
        if (LANGUAGE.equalsIgnoreCase("ar")){
            tv.setText(uc.getCountryNameInArabic(items.get(position).Name));
        }else{
            tv.setText(items.get(position).Name);
        }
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
