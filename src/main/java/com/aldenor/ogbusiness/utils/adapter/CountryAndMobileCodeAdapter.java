/*
 * Feeds a spinner or list with countries and their dialing codes, each row reading as a plus sign,
 * the code, then the name in brackets. One constructor takes CountryEntity rows as they are; the
 * other builds them from CountryModel rows and then behaves the same.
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
import com.aldenor.ogbusiness.data.network.responsemodel.CountryModel;
import com.aldenor.ogbusiness.utils.UtilityClass;

import java.util.ArrayList;
import java.util.List;

public class CountryAndMobileCodeAdapter  extends BaseAdapter {
    private List<CountryEntity> items;
    private Activity activity;
    private UtilityClass uc;
    private int textViewResourceId;
    private String LANGUAGE;
    public CountryAndMobileCodeAdapter(Activity activity, int textViewResourceId, List<CountryEntity> items, String lang) {
        this.items = items;
        this.activity = activity;
        this.uc = new UtilityClass();
        this.textViewResourceId=textViewResourceId;
        this.LANGUAGE=lang;
    }

    /**
     * For the country table's rows (sign-in, forgot password): CountryName and CountryMobCode
     * are shown as Name and code.
     */
    public CountryAndMobileCodeAdapter(Activity activity, int textViewResourceId, ArrayList<CountryModel> models, String lang) {
        // Delegating with a new ArrayList gives this adapter a list of its own that it can add to;
        // a null models list throws in the loop below.
        this(activity, textViewResourceId, new ArrayList<CountryEntity>(), lang);
        for (CountryModel model : models) {
            CountryEntity entity = new CountryEntity();
            entity.Name = model.CountryName;
            entity.code = model.CountryMobCode;
            // Entities keep the models' order, so positions match between the two lists.
            items.add(entity);
        }
    }
    @Override
    public int getCount() {
        return items.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = LayoutInflater.from(activity).inflate(textViewResourceId, null);
        TextView tv = v.findViewById(R.id.text);
        String name ;
        if (LANGUAGE.equalsIgnoreCase("ar")){
            name= uc.getCountryNameInArabic(items.get(position).Name);
        }else{
            name= items.get(position).Name;
        }
        // For code 44 and name "UK", the row reads "+44 (UK)"; under "ar", the name in brackets is
        // the Arabic one from getCountryNameInArabic.
        tv.setText("+"+items.get(position).code + " ("+name+")");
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
