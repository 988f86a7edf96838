/*
 * Shows a list of CategoryEntity entries in which each entry becomes either a section header or a
 * grid cell, depending only on its categoryName. getItemViewType picks the type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder writes categoryName into
 * whichever holder it receives. The constructor reads the device language, builds the
 * SecurePreferences instance and reads the stored currency code once, so these values are fixed
 * for the adapter's lifetime.
 */
package com.aldenor.ogbusiness.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.network.responsemodel.voucher.CategoryEntity;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.UtilityClass;

import java.util.List;

public class SpanGridViewVoucherRecyclerAdapter extends RecyclerView.Adapter {

    Context context;
    List<CategoryEntity> items = null;
    LayoutInflater inflater;

    /**
     * getItemViewType returns 1 for cells and 0 for headers, and onCreateViewHolder treats any
     * value other than 1 as a header.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_HEADER = 0;

    UtilityClass uc;
    SecurePreferences securePreferences;
    String mcurrency;
    String LANGUAGE;

    public SpanGridViewVoucherRecyclerAdapter(Context context, List<CategoryEntity> items) {
        this.context = context;
        this.items = items;
        uc = new UtilityClass();

        // The language code of the current configuration locale, such as "en", is read once here
        // and is not refreshed when the locale changes later.
        LANGUAGE = context.getResources().getConfiguration().locale.getLanguage();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //encryption
        AppConstant appConstant = new AppConstant();
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY,
                appConstant.KEYSEC);
        mcurrency = securePreferences.getString(SecurePrefConstant.S_CURRENCYCODE);
        // The stored currency code is replaced by the uc.getString result for that code, the saved
        // translations string and LANGUAGE.
        mcurrency = uc.getString (mcurrency, securePreferences.getString(SecurePrefConstant.S_TRANSLATIONS), LANGUAGE);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.voucher_item_row, parent, false);
            return new ItemViewHolder(v);
        }else{
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_header_row, parent, false);
            return new HeaderViewHolder(v);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public HeaderViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.title);

        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView servicename;
        public ImageView image;

        public ItemViewHolder(View view) {
            super(view);

            servicename = view.findViewById(R.id.servicename);
            image = view.findViewById(R.id.image);


        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Header rows and cell rows both show categoryName. If setText fails, the exception is
        // printed and the row keeps whatever text it had before.
        final CategoryEntity item = items.get(position);

        if(holder instanceof HeaderViewHolder){
            try {
                ((HeaderViewHolder)holder).title.setText(item.categoryName);

            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(holder instanceof ItemViewHolder){
            try {
                ((ItemViewHolder) holder).servicename.setText(item.categoryName);
            }catch (Exception e){
                e.printStackTrace();
            }

        }


    }

    @Override
    public int getItemViewType(int position) {

        CategoryEntity item = items.get(position);
        // categoryName is the only marker. "ITEM", "item" or "Item" give VIEW_ITEM (1) and a
        // voucher_item_row cell, while a name such as "Drinks" gives VIEW_HEADER (0) and a
        // group_header_row. Every entry needs a non-null categoryName, because nothing here
        // catches the exception from calling equalsIgnoreCase on null.
        if (item.categoryName.equalsIgnoreCase("ITEM")) {
            return VIEW_ITEM;
        } else
            return VIEW_HEADER;
    }
}
