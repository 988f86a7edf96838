/*
 * Feeds a ViewPager with one image page per InfoModel. instantiateItem inflates a row, sets its
 * image resource and adds it to the container. It returns that same view as the page key, so
 * isViewFromObject compares by identity and destroyItem removes that view.
 */
package com.aldenor.ogbusiness.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.network.requestmodel.InfoModel;

import java.util.ArrayList;

public class InfoPagerAdapter extends PagerAdapter {

    private Context mContext;

    private ArrayList<InfoModel> list;

    public InfoPagerAdapter(Context context, ArrayList<InfoModel> arrayList) {
        mContext = context;
        list = arrayList;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        InfoModel item = list.get(position);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The row is inflated without attaching it, so that addView below controls when it joins
        // the container.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.info_pager_row, container, false);

        ImageView image = layout.findViewById(R.id.image);

        image.setImageResource(item.image);
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Every page has an empty title.
        return "";
    }
}
