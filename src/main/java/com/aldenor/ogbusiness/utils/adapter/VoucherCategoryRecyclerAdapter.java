/*
 * Lists voucher categories, where each row shows a category name above a nested three-column grid
 * of that category's services. onBindViewHolder builds a new VoucherRecyclerAdapter from
 * item.services for each row and attaches a touch listener that passes the tapped grid position to
 * setRecyclerClick. setRecyclerClick looks the service up in the same category's list and opens
 * VoucherActivity only for services of type "Voucher". The voucherRecyclerAdapter field is shared
 * by all rows and holds whichever nested adapter was built most recently.
 */
package com.aldenor.ogbusiness.utils.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.activity.voucher.VoucherActivity;
import com.aldenor.ogbusiness.data.network.responsemodel.voucher.CategoryEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.voucher.ServiceEntity;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.RecyclerItemClickListener;
import com.aldenor.ogbusiness.utils.UtilityClass;

import java.util.List;

public class VoucherCategoryRecyclerAdapter extends RecyclerView.Adapter<VoucherCategoryRecyclerAdapter.ItemViewHolder> {

    Context context;
    List<CategoryEntity> items = null;
    LayoutInflater inflater;

    VoucherRecyclerAdapter voucherRecyclerAdapter;

    private final int VIEW_ITEM = 0;

    UtilityClass uc;
    SecurePreferences securePreferences;
    String mcurrency;
    String LANGUAGE;

    public VoucherCategoryRecyclerAdapter(Context context, List<CategoryEntity> items) {
        this.context = context;
        this.items = items;
        uc = new UtilityClass();

        LANGUAGE = context.getResources().getConfiguration().locale.getLanguage();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //encryption
        AppConstant appConstant = new AppConstant();
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY,
                appConstant.KEYSEC);
        mcurrency = securePreferences.getString(SecurePrefConstant.S_CURRENCYCODE);
        mcurrency = uc.getString (mcurrency, securePreferences.getString(SecurePrefConstant.S_TRANSLATIONS), LANGUAGE);

    }

    /**
     * Only one row layout exists, so viewType is ignored and every holder is an ItemViewHolder.
     */
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.voucher_category_row, parent, false);

            return new ItemViewHolder(v);

    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView categoryname;
        public RecyclerView servicesrecyclerview;

        public ItemViewHolder(View view) {
            super(view);

            categoryname = view.findViewById(R.id.categoryname);
            servicesrecyclerview = view.findViewById(R.id.servicesrecyclerview);


        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

        try {

            // This keeps the holder out of the recycling pool, so each row's nested adapter,
            // layout manager and touch listener stay with the row that set them up.
            holder.setIsRecyclable(false);
            final CategoryEntity item = items.get(position);

            MyLog.i("onBindViewHolder"+position, item.categoryName);

            // The category name is passed to uc.getString along with its Translations serialized
            // to JSON by Gson and the device language.
            holder.categoryname.setText(uc.getString(item.categoryName,
                    new Gson().toJson(item.Translations), LANGUAGE));

            // Nested scrolling is turned off so the inner grid does not scroll separately and
            // moves with the outer list.
            holder.servicesrecyclerview.setNestedScrollingEnabled(false);
            holder.servicesrecyclerview.setHasFixedSize(true);

            voucherRecyclerAdapter = new VoucherRecyclerAdapter(context, item.services);

            holder.servicesrecyclerview.setAdapter(voucherRecyclerAdapter);
            // The grid places three services per line. For example, seven services fill lines of
            // 3, 3 and 1.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            holder.servicesrecyclerview.setLayoutManager(layoutManager);

            holder.servicesrecyclerview.addOnItemTouchListener(
                    new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {

                        @Override
                        public void onItemClick(View view, int position) {

                            setRecyclerClick(item, position);
                        }
                    })
            );

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * A tap on the third cell passes index 2 and selects item.services.get(2). A serviceType other
     * than "Voucher" (compared case-insensitively) does nothing. A null serviceType or an index
     * outside the list throws, and the exception is only printed.
     */
    void setRecyclerClick(CategoryEntity item, int position){

        try{

            ServiceEntity serviceEntity = item.services.get(position);

            if(serviceEntity.serviceType.equalsIgnoreCase("Voucher")){

                MyLog.i("VoucherActivity.startActivity"+position, serviceEntity.serviceName);
                Intent mIntent = new Intent(context, VoucherActivity.class);
                // The whole ServiceEntity is sent as the "ServiceEntity" extra, which putExtra
                // accepts only for Serializable or Parcelable values.
                mIntent.putExtra("ServiceEntity", serviceEntity);
                context.startActivity(mIntent);
            }


        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
