/*
 * Shows voucher denominations in a RecyclerView using the denomination_row layout, each row
 * showing the value and then the currency. Selection is read from each entity's isSelected flag,
 * and onBindViewHolder styles the row as selected or not. The adapter never changes the flag
 * itself, so the caller sets it and rebinds the row, for example with notifyItemChanged, to update
 * its look.
 */
package com.aldenor.ogbusiness.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.network.responsemodel.voucher.DenominationsEntity;
import com.aldenor.ogbusiness.utils.UtilityClass;

import java.util.List;

public class DenominationRecyclerAdapter extends RecyclerView.Adapter<DenominationRecyclerAdapter.MyViewHolder> {
    LayoutInflater inflater;
    List<DenominationsEntity> items = null;
    Context context;
    String LANGUAGE;
    UtilityClass uc;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public LinearLayout mainlayout;
        public MyViewHolder(View view) {
            super(view);
            text=view.findViewById(R.id.text);
            mainlayout=view.findViewById(R.id.mainlayout);

        }
    }

    public DenominationRecyclerAdapter(Context context, List<DenominationsEntity> items) {
        this.context = context;
        this.items = items;
        LANGUAGE=context.getResources().getConfiguration().locale.getLanguage();
        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        uc=new UtilityClass();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.denomination_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Counts the caller's list as held, so items must not be null.
        return items.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final DenominationsEntity entity = items.get(position);
        // String concatenation: a value of 50 and a currency of "USD" give "50 USD".
        holder.text.setText(entity.denominationValue+" "+entity.denominationCurrency);

        // Both branches set the text color and the background, so a recycled row that was selected
        // earlier does not keep the selected style.
        if (entity.isSelected){
            holder.text.setTextColor(context.getResources().getColor(R.color.colorWhite));
            holder.mainlayout.setBackgroundResource(R.drawable.denomination_row_selected_with_border);
        }else {
            holder.text.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.mainlayout.setBackgroundResource(R.drawable.denomination_row_with_border);
        }

    }



}
