/*
 * Shows payment channels in a RecyclerView. Each row has a translated name, a commission text, an
 * image, a checkbox that expands a section, and a radio group built at bind time from the
 * channel's CommissionPays. Choices are written straight back into the entities of the list passed
 * in: the checkbox sets the channel's Stauts to "true" or "false", and each radio button sets its
 * CommissionPayEntity's Status. The caller reads the selections from that same list. The row
 * layout is the resource id given to the constructor.
 */
package com.aldenor.ogbusiness.utils.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.google.gson.Gson;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.network.responsemodel.CommissionPayEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.PaymentChannelConfigEntity;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.UtilityClass;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PaymentChannelConfigRecyclerAdapter extends RecyclerView.Adapter<PaymentChannelConfigRecyclerAdapter.MyViewHolder> {
    Context context;
    List<PaymentChannelConfigEntity> items = null;
    UtilityClass uc;
    String LANGUAGE;
    LayoutInflater inflater;
    /**
     * Layout inflated for every row. It stays -1 until the constructor stores rowResourceId.
     */
    int ResourceId=-1;

    public PaymentChannelConfigRecyclerAdapter(Context context, int rowResourceId, List<PaymentChannelConfigEntity> items) {
        this.context=context;
        this.ResourceId=rowResourceId;
        this.items=items;
        uc = new UtilityClass();
        LANGUAGE=context.getResources().getConfiguration().locale.getLanguage();
        inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name,commission;
        public CircleImageView image;
        public CheckBox checkBox;
        public ExpandableRelativeLayout expandableRelativeLayout;
        /**
         * One Handler per holder, tied to the looper of the thread that creates the holder.
         * Removing its callbacks therefore affects only this row's pending restore.
         */
        public Handler handler = new Handler();

        public MyViewHolder(View v) {
            super(v);

            name = v.findViewById(R.id.name);
            commission = v.findViewById(R.id.commission);
            image = v.findViewById(R.id.image);
            checkBox = v.findViewById(R.id.checkBox);
            expandableRelativeLayout = v.findViewById(R.id.expandableLayout);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows share the one layout given to the constructor, so viewType is ignored.
        View v = LayoutInflater.from(parent.getContext()).inflate(ResourceId, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            final PaymentChannelConfigEntity mData = items.get(position);
            // Translations are serialized to JSON so uc.getString can pick the text for LANGUAGE;
            // the channel name is passed with them.
            holder.name.setText(uc.getString(mData.PaymentChannelName, new Gson().toJson(mData.Translations), LANGUAGE));
            holder.commission.setText(context.getString(R.string.charges) + " " + mData.CommisstionString);

            // setElevation exists only from API 21 (Lollipop) on, so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.image.setElevation(0.5f);
            }

            try {
                // An empty URL skips loading and clears the row's earlier load, which puts the
                // noimage placeholder back. A null URL throws here, the inner catch ignores it, and
                // the rest of the row still binds.
                if (!mData.ImageURL.isEmpty()) {      // Download Image from URL using Glide Library
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.placeholder(R.drawable.noimage);     // Placeholdericon
                    requestOptions.error(R.drawable.noimage);       // error icon
                    // DiskCacheStrategy.ALL keeps both the original download and the resized image
                    // on disk.
                    requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);

                    Glide.with(context).setDefaultRequestOptions(requestOptions).load(mData.ImageURL).into(holder.image);
                } else {
                    Glide.with(context).clear(holder.image);
                }
            } catch (Exception mExp) {  // image loading failures are ignored
            }

            MyLog.i("Check_Button", mData.PaymentChannelName+" : "+mData.Stauts);

            // Get a reference for the radioGroup
            final RadioGroup radioGroup = holder.expandableRelativeLayout.findViewById(R.id.radioGroup);
            // A recycled row drops the buttons of its earlier item first, so that clearing the
            // check fires none of their listeners.
            radioGroup.removeAllViews();
            // Resets the group's checked id, so the first checked button added below is taken as
            // the selection.
            radioGroup.clearCheck();

            // Get a reference for the radioButton
            RadioButton rbn = null;

            //Create a radio button for each list item
            for(int i = 0; i < mData.CommissionPays.size(); i++){
                final CommissionPayEntity cpe= mData.CommissionPays.get(i);

                rbn  = new RadioButton(context);
                // Each button is 55 dp tall with 10 dp side margins, converted to pixels by
                // uc.dpToPx.
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, uc.dpToPx(55,context));
                layoutParams.setMargins(uc.dpToPx(10,context),0,uc.dpToPx(10,context),0);
                rbn.setLayoutParams(layoutParams);
                // Ids are the list indexes 0 to n-1. They are safe to reuse on each bind because
                // the old buttons were removed above.
                rbn.setId(i);

                rbn.setTextColor(context.getResources().getColor(R.color.fontColorBlue));
                rbn.setTextAppearance(context, R.style.MediumText);
                rbn.setTextDirection(View.TEXT_DIRECTION_RTL);
                rbn.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);

                MyLog.i("RadioButton"+i,cpe.Status);
                rbn.setText(uc.getString(cpe.CommPayTypeName, new Gson().toJson(cpe.Translations), LANGUAGE));

                // When several entries start as "true", adding each checked button makes the
                // RadioGroup uncheck the one before it. That button's listener then writes
                // "false", so only the last stays "true".
                if(cpe.Status.equalsIgnoreCase("true")){
                    rbn.setChecked(true);
                }else {
                    rbn.setChecked(false);
                }

                // Keeps Status in step with the button. When the user picks another option, the
                // group unchecks the old button and this listener marks its entry "false".
                rbn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        MyLog.i("Radio_Change", cpe.CommPayTypeName+" : "+cpe.Status);
                        if(b){
                            cpe.Status = "true";
                        }else {
                            cpe.Status = "false";
                        }
                    }
                });
                radioGroup.addView(rbn);
            }

            // Replacing the listener on each bind stops a recycled checkbox from writing into its
            // earlier item. The delayed restore below also runs through this listener and rewrites
            // Stauts with the same value.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    MyLog.i("Check_Change", mData.PaymentChannelName+" : "+mData.Stauts);
                    if(b){
                        holder.expandableRelativeLayout.expand();
                        mData.Stauts = "true";
                    }else {
                        holder.expandableRelativeLayout.collapse();
                        mData.Stauts = "false";
                    }
                }
            });

            // After 200 ms the checkbox and expansion are restored from Stauts on the thread that
            // bound the row. A restore still pending for the row's earlier item is dropped first.
            holder.handler.removeCallbacksAndMessages(null);
            // run() reads Stauts when it fires, not at bind time, so a checkbox change made within
            // the 200 ms is what gets restored.
            holder.handler.postDelayed(
                    new Runnable() {
                        public void run() {
                            if(mData.Stauts.equalsIgnoreCase("true")){
                                holder.checkBox.setChecked(true);
                                holder.expandableRelativeLayout.expand();
                            }else {
                                holder.checkBox.setChecked(false);
                                holder.expandableRelativeLayout.collapse();
                            }
                        }
                    },
                    200);

        } catch (Exception e) {
            // Any failure leaves the row partly bound. The exception is only printed.
            e.printStackTrace();

        }
    }

}
