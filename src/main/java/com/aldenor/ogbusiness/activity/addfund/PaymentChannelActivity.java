/*
 * Shows the payment channels from a GetAddFundPaymentChannelResponse passed in the intent as a
 * searchable list and returns the tapped channel to the calling activity. init copies
 * PaymentChannelConfigs into two lists, a full one kept for searching and a shown one that backs
 * the adapter. Typing in the toolbar search view rebuilds the shown list in place from the full
 * one by name prefix. A tap puts the shown item at that position into the result intent under
 * "AddFundPaymentChannelConfigEntity" with RESULT_OK and finishes.
 */
package com.aldenor.ogbusiness.activity.addfund;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.network.responsemodel.addfund.AddFundPaymentChannelConfigEntity;
import com.aldenor.ogbusiness.data.network.responsemodel.addfund.GetAddFundPaymentChannelResponse;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.RecyclerItemClickListener;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;
import com.aldenor.ogbusiness.utils.adapter.AddFundPaymentChannelConfigRecyclerAdapter;

import java.util.ArrayList;

public class PaymentChannelActivity extends AppCompatActivity {
    Context context;
    AppConstant appConstant;
    SecurePreferences securePreferences;
    UtilityClass uc;
    GlobalState gs;
    String LANGUAGE;

    RecyclerView recyclerView;
    AddFundPaymentChannelConfigRecyclerAdapter mAdapter;
    /**
     * This is the adapter's own list instance, so filtering edits it in place instead of replacing
     * it, which keeps notifyDataSetChanged working.
     */
    ArrayList<AddFundPaymentChannelConfigEntity> addFundPaymentChannelConfigEntities;
    /**
     * Unfiltered copy of all channels that every search starts from.
     */
    ArrayList<AddFundPaymentChannelConfigEntity> tempAddFundPaymentChannelConfigEntities;

    GetAddFundPaymentChannelResponse getAddFundPaymentChannelResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_channel_activity);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.paymentChannel));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        context = this;
        appConstant = new AppConstant();
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);
        uc = new UtilityClass();
        gs = GlobalState.GetGlobalState();
        LANGUAGE = getResources().getConfiguration().locale.getLanguage().toLowerCase();

        // Must be read before init, which copies its PaymentChannelConfigs; if the extra is
        // missing, init's catch shows the error dialog instead of the list.
        getAddFundPaymentChannelResponse = (GetAddFundPaymentChannelResponse) getIntent().getSerializableExtra("GetAddFundPaymentChannelResponse");

        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_view_menu, menu);
        final SearchView searchViewAndroidActionBar = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchViewAndroidActionBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchViewAndroidActionBar.clearFocus();
                // Drops focus from the search field; the list has already been filtered by
                // onQueryTextChange.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Case-insensitive prefix match on PaymentChannelName: "ba" keeps "Bank Card" and
                // drops "Wallet", and empty text matches every name, restoring the full list.
                addFundPaymentChannelConfigEntities.clear();
                newText = newText.toLowerCase();
                for (int i = 0; i < tempAddFundPaymentChannelConfigEntities.size(); i++) {
                    if (tempAddFundPaymentChannelConfigEntities.get(i).PaymentChannelName.toLowerCase().startsWith(newText)) {
                        addFundPaymentChannelConfigEntities.add(tempAddFundPaymentChannelConfigEntities.get(i));
                    }
                }
                mAdapter.notifyDataSetChanged();
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        try{
            // Two separate copies, so clearing the shown list during a search never loses entries
            // from the full one.
            addFundPaymentChannelConfigEntities = new ArrayList<>(getAddFundPaymentChannelResponse.PaymentChannelConfigs);
            tempAddFundPaymentChannelConfigEntities = new ArrayList<>(getAddFundPaymentChannelResponse.PaymentChannelConfigs);

            recyclerView = findViewById(R.id.recyclerlist);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            mAdapter = new AddFundPaymentChannelConfigRecyclerAdapter(context, R.layout.addfund_payment_channel_row, addFundPaymentChannelConfigEntities);
            recyclerView.setAdapter(mAdapter);
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    try {
                        Intent intent = new Intent();
                        // position indexes the filtered list, which is what the adapter currently
                        // shows.
                        intent.putExtra("AddFundPaymentChannelConfigEntity", addFundPaymentChannelConfigEntities.get(position));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                    }
                }
            }));
        }catch (Exception e){
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

}
