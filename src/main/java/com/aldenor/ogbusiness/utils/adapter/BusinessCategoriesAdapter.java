/*
 * Feeds a spinner or list with merchant categories, one row per MerchantCategoryModel, showing
 * each category name in the language code given to the constructor.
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
import com.aldenor.ogbusiness.data.network.responsemodel.MerchantCategoryModel;
import com.aldenor.ogbusiness.utils.UtilityClass;

import java.util.List;

public class BusinessCategoriesAdapter  extends BaseAdapter {
    private List<MerchantCategoryModel> items;
    private Activity activity;
    private UtilityClass uc;
    private int textViewResourceId;
    /**
     * The language code is fixed at construction; showing another language needs a new adapter.
     */
    private String LANGUAGE;

    public BusinessCategoriesAdapter(Activity activity, int textViewResourceId, List<MerchantCategoryModel> items, String lang) {
        this.items = items;
        this.activity = activity;
        this.uc = new UtilityClass();
        this.LANGUAGE= lang;
        this.textViewResourceId=textViewResourceId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Each call inflates a fresh row whose layout must hold a TextView with id text. Gson turns
     * the category's Translations into a JSON string, which goes with CatName and LANGUAGE to
     * UtilityClass.getString; its result is the shown text.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = LayoutInflater.from(activity).inflate(textViewResourceId, null);
         TextView tv = v.findViewById(R.id.text);
        tv.setText(uc.getString(items.get(position).CatName, new Gson().toJson(items.get(position).Translations), LANGUAGE));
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
