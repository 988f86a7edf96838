/*
 * Loads one region's cities from the local database into two lists that share the same CityModel
 * objects. citylist is bound to the adapter and is refilled in place on each search change.
 * tempCityList keeps the full set for the filter to draw from. A tap reads from citylist, so it
 * always picks from what is currently shown, then sets the result and finishes.
 */
package com.aldenor.ogbusiness.activity.signin_signup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.db.CityDatabaseHelper;
import com.aldenor.ogbusiness.data.network.responsemodel.CityModel;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.RecyclerItemClickListener;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;
import com.aldenor.ogbusiness.utils.adapter.CityRecyclerAdapter;

import java.util.ArrayList;

/**
 * Lists the cities of the region passed as "REGIONID" from the local database, filters them by
 * search prefix, and returns the tapped one as the Serializable extra "CityModel".
 */
public class CityActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    Context context;
    /**
     * This list is mutated in place and never reassigned, because the adapter holds this same
     * reference.
     */
    ArrayList<CityModel> citylist;
    /**
     * Full unfiltered copy, filled once in init and never changed; every filter pass starts from
     * it.
     */
    ArrayList<CityModel> tempCityList;
    CityRecyclerAdapter mAdapter;
    UtilityClass uc;
    CityDatabaseHelper cityDatabaseHelper;
    /**
     * Lower-cased device language, used to pick the translated city name for both display and
     * search.
     */
    String LANGUAGE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_category_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(this.getString(R.string.screens_selectCity));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        context = this;
        uc = new UtilityClass();
        LANGUAGE = getResources().getConfiguration().locale.getLanguage().toLowerCase();
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_view_menu, menu);
        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering already happens on every text change, so submit only takes focus off
                // the search field.
                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // citylist backs the adapter and is refilled in place from the full list.
                citylist.clear();
                // Lower-casing both sides makes the match case-insensitive; an empty query matches
                // every name, which restores the full list.
                newText = newText.toLowerCase();
                for (int i = 0; i < tempCityList.size(); i++) {
                    // The name is matched in its translated form for LANGUAGE, so a user can type
                    // the name as shown on screen.
                    String s = uc.getString(tempCityList.get(i).CityName, new Gson().toJson(tempCityList.get(i).Translations), LANGUAGE);
                    // Only a prefix match counts; for example "sa" keeps "Salmiya" but not
                    // "Hawalli".
                    if (s.toLowerCase().startsWith(newText)) {
                        citylist.add(tempCityList.get(i));
                    }
                }
                // A full refresh is needed because any number of rows may have been added or
                // removed.
                mAdapter.notifyDataSetChanged();
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void init() {
        try {
            String regionId = getIntent().getStringExtra("REGIONID");
            cityDatabaseHelper = new CityDatabaseHelper(context);
            citylist = cityDatabaseHelper.getAllCitiesByRegionID(regionId);
            // A separate copy is needed: if this aliased citylist, the clear() in the filter would
            // empty the source as well.
            tempCityList = new ArrayList<>(citylist);

            recyclerView = findViewById(R.id.recyclerlist);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // The adapter is given citylist itself, which is why the filter edits that list rather
            // than building a new one.
            mAdapter = new CityRecyclerAdapter(context, citylist);
            recyclerView.setAdapter(mAdapter);

            recyclerView.addOnItemTouchListener(
                    new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            try {
                                // position indexes the filtered list shown, not the full one.
                                CityModel cityModel = citylist.get(position);
                                MyLog.i("CITYNAME", cityModel.CityName);
                                Intent intent = new Intent();
                                intent.putExtra("CityModel", cityModel);
                                // RESULT_OK together with the extra lets the caller read the
                                // chosen city in its result callback.
                                setResult(RESULT_OK, intent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                            }
                        }
                    })
            );
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }
}
