/*
 * Feeds a spinner or list with bank branches, one row per BankBranchList, picking the Arabic or
 * the default branch name from the language code given to the constructor.
 */
package com.aldenor.ogbusiness.utils.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.network.responsemodel.BankBranchList;
import com.aldenor.ogbusiness.utils.UtilityClass;

import java.util.List;

public class BranchAdapter  extends BaseAdapter {
    private List<BankBranchList> items;
    private Activity activity;
    private UtilityClass uc;
    private int textViewResourceId;
    /**
     * Language code from the caller; it must not be null, as getView calls equalsIgnoreCase on it.
     */
    private String LANGUAGE;
    public BranchAdapter(Activity activity, int textViewResourceId, List<BankBranchList> items, String lang) {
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
     * A new row is inflated on each call from textViewResourceId, whose layout must hold a
     * TextView with id text.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = LayoutInflater.from(activity).inflate(textViewResourceId, null);
        TextView tv = v.findViewById(R.id.text);

        // Case is ignored, so "ar" or "AR" shows BranchNameAr; any other code, such as "en" or
        // "fr", shows BranchName.
        if (LANGUAGE.equalsIgnoreCase("ar")) {
            tv.setText(items.get(position).BranchNameAr);
        }else{
            tv.setText(items.get(position).BranchName);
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
