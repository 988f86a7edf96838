/*
 * init reads the category table twice through CategoryDatabaseHelper. categorylist backs the
 * adapter and is changed in place, while tempCategoryList is the full set that every search pass
 * reads from. The search box is wired later in onCreateOptionsMenu and uses both lists and
 * mAdapter, so it relies on init having already run in onCreate. A tapped position is looked up in
 * the filtered list, so the stored ID and returned model are those of the row on screen.
 */
package com.aldenor.ogbusiness.activity.setting;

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

import com.google.gson.Gson;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.db.CategoryDatabaseHelper;
import com.aldenor.ogbusiness.data.network.responsemodel.MerchantCategoryModel;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.RecyclerItemClickListener;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;
import com.aldenor.ogbusiness.utils.adapter.MerchantCategoryRecyclerAdapter;

import java.util.ArrayList;

/**
 * Lists merchant categories from the local database, filters them by search prefix, and stores the
 * tapped category's ID and returns the category to the caller before closing.
 */
public class BusinessCategoryActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    Context context;
    /**
     * The adapter's backing list. Searches clear and refill it, and it is only assigned in init,
     * so the adapter keeps seeing the same list object.
     */
    ArrayList<MerchantCategoryModel> categorylist;
    /**
     * Unfiltered source for searches. It is loaded by its own database call rather than aliased to
     * categorylist, so clearing the displayed list does not empty it, provided each call builds a
     * new list.
     */
    ArrayList<MerchantCategoryModel> tempCategoryList;
    MerchantCategoryRecyclerAdapter mAdapter;
    AppConstant appConstant;
    UtilityClass uc;
    GlobalState gs;
    CategoryDatabaseHelper categoryDatabaseHelper;
    /**
     * Lowercased language of the current resource locale. It chooses which localized name the
     * search filter compares against.
     */
    String LANGUAGE;
    SecurePreferences securePreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_category_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(this.getString(R.string.businessCategory));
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
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME,
                appConstant.SHAREDKEY, appConstant.KEYSEC);
        uc = new UtilityClass();
        gs = GlobalState.GetGlobalState();
        LANGUAGE = getResources().getConfiguration().locale.getLanguage().toLowerCase();
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_view_menu, menu);
        final SearchView searchViewAndroidActionBar =
                (SearchView) menu.findItem(R.id.action_search).getActionView();

        searchViewAndroidActionBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchViewAndroidActionBar.clearFocus();
                // Returning false after dropping focus leaves submit handling to the SearchView.
                // Filtering already happened as the text changed.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Rebuilds the shown list from the full set on every text change. Each category's
                // name for LANGUAGE is resolved by uc.getString from CatName and the JSON of its
                // Translations, then lowercased and matched by prefix. For example, "re" would
                // keep "Restaurants" but not "Fast Food Restaurant".
                categorylist.clear();
                newText = newText.toLowerCase();
                for (int i = 0; i < tempCategoryList.size(); i++) {
                    String s = uc.getString(tempCategoryList.get(i).CatName, new Gson().toJson(tempCategoryList.get(i).Translations), LANGUAGE);
                    s = s.toLowerCase();
                    if (s.startsWith(newText)) {
                        categorylist.add(tempCategoryList.get(i));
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
        switch (item.getItemId()) {
        }

        return super.onOptionsItemSelected(item);
    }

    private void init() {
        try {
            categoryDatabaseHelper = new CategoryDatabaseHelper(context);
            categorylist = categoryDatabaseHelper.getAllCategories();
            tempCategoryList = categoryDatabaseHelper.getAllCategories();

            recyclerView = findViewById(R.id.recyclerlist);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            mAdapter = new MerchantCategoryRecyclerAdapter(context, R.layout.category_row, categorylist);
            recyclerView.setAdapter(mAdapter);

            recyclerView.addOnItemTouchListener(
                    new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                            try {
                                // Clears every flag before setting the tapped one, so at most one
                                // row in the shown list is marked selected.
                                for (int i = 0; i < categorylist.size(); i++) {
                                    categorylist.get(i).selected = false;
                                }

                                categorylist.get(position).selected = true;
                                MyLog.i("CATEGORYNAME", categorylist.get(position).CatName);
                                mAdapter.notifyDataSetChanged();

                                // The chosen ID is saved and also handed back to the caller as
                                // "MerchantCategoryModel"; the screen closes right away, so the
                                // selected flags only affect the last redraw.
                                securePreferences.put(SecurePrefConstant.MERCHANTCATID, categorylist.get(position).CatID);
                                setResult(RESULT_OK, new Intent().putExtra("MerchantCategoryModel", categorylist.get(position)));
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
