/*
 * Feeds a spinner or list with banks. getCount gives the list size, and getView builds each row
 * from the layout id passed in, showing the bank name that UtilityClass.getString picks for the
 * language code given to the constructor.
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
import com.aldenor.ogbusiness.data.network.responsemodel.BankEntity;
import com.aldenor.ogbusiness.utils.UtilityClass;

import java.util.List;

public class BankAdapter  extends BaseAdapter {
    private List<BankEntity> items;
    private Activity activity;
    private UtilityClass uc;
    private int textViewResourceId;
    private String LANGUAGE;
    public BankAdapter(Activity activity, int textViewResourceId, List<BankEntity> items,String lang) {
        this.items = items;
        this.activity = activity;
        this.uc = new UtilityClass();
        this.LANGUAGE=lang;
        this.textViewResourceId=textViewResourceId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Each call inflates a new row, and the layout must have a TextView with id text. The bank's
     * Translations are turned into JSON with Gson and passed with BankName and LANGUAGE, so
     * getString can pick a translated name.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = LayoutInflater.from(activity).inflate(textViewResourceId, null);
        TextView tv = v.findViewById(R.id.text);
        tv.setText(uc.getString(items.get(position).BankName, new Gson().toJson(items.get(position).Translations), LANGUAGE));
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
