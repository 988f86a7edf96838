/*
 * Shows a two-row list of languages (English, then Arabic) and switches the app to the tapped one.
 * onCreate records the current locale's language code in LANGUAGE, and init builds the rows and a
 * touch listener that compares each tapped row's code against it. A tap on a different language
 * stores the code in secure preferences and calls setLanguage. setLanguage rewrites the resource
 * configuration's locale and layout direction, records an Adjust event, restarts MainActivity and
 * closes this screen.
 */
package com.aldenor.ogbusiness.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.activity.MainActivity;
import com.aldenor.ogbusiness.data.network.DownloadHelper;
import com.aldenor.ogbusiness.data.network.requestmodel.LanguageModel;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.RecyclerItemClickListener;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;
import com.aldenor.ogbusiness.utils.adapter.LanguageRecyclerAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageActivity extends AppCompatActivity {

    Context context;
    UtilityClass uc;
    GlobalState gs;
    ArrayList<LanguageModel> list;
    LanguageRecyclerAdapter mAdapter;
    DownloadHelper downloadHelper;
    SecurePreferences securePreferences;
    AppConstant appConstant;

    RecyclerView recyclerlist;

    /**
     * Lower-cased language code of the configuration at creation time, compared case-insensitively
     * with a row's code so that tapping the language already in use does nothing.
     */
    String LANGUAGE="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_activity);
        // Created before init, which fills it, so the adapter and the click listener share this
        // one list instance.
        list = new ArrayList<>();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                onBackPressed();
            }
        });
        context = LanguageActivity.this;
        appConstant = new AppConstant();
        // Chosen language codes are persisted through this instance under
        // SecurePrefConstant.LANGUAGE.
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);
        uc = new UtilityClass();
        gs = GlobalState.GetGlobalState();

        getSupportActionBar().setTitle(null);
        ((TextView)findViewById(R.id.custom_title)).setText(getString(R.string.language));

        // A device set to Arabic yields "ar" here, so the Arabic row becomes the inert one.
        LANGUAGE = getResources().getConfiguration().locale.getLanguage().toLowerCase();

        init();
    }
    /**
     * Row order matters: the adapter shows the list in this order, and the click listener uses the
     * adapter position as an index into the same list, so position 0 is "en" and position 1 is
     * "ar".
     */
    private void init(){
        try{
            LanguageModel lm = new LanguageModel();
                lm.language = getString(R.string.English);
                lm.languagecode = "en";
                lm.imageresource = R.drawable.english;
            list.add(lm);
            lm = new LanguageModel();
                lm.language = getString(R.string.Arabic);
                lm.languagecode = "ar";
                lm.imageresource = R.drawable.arabic;
            list.add(lm);
            recyclerlist = findViewById(R.id.recyclerlist);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            recyclerlist.setLayoutManager(mLayoutManager);
            recyclerlist.setItemAnimator(new DefaultItemAnimator());
            recyclerlist.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    try{
                        // Example: with LANGUAGE "en", tapping position 1 reads "ar", which
                        // differs, so the code is saved and applied; tapping position 0 matches
                        // and is ignored.
                        if(!LANGUAGE.equalsIgnoreCase(list.get(position).languagecode)){
                            // The preference is written before the configuration change, so the
                            // choice is already stored when setLanguage restarts the app.
                            securePreferences.put(SecurePrefConstant.LANGUAGE, list.get(position).languagecode);
                            setLanguage(list.get(position).languagecode);
                        }
                    }catch(Exception e){    e.printStackTrace();  ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);   }
                }
            }));
            mAdapter = new LanguageRecyclerAdapter(context, R.layout.language_row, list);
            recyclerlist.setAdapter(mAdapter);
        }catch(Exception e){
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    /**
     * Mutates the configuration object of this activity's Resources in place and pushes it back
     * with updateConfiguration, so strings loaded afterwards in this process use the new locale.
     * Errors in this outer part are only printed; only a failed restart shows a dialog.
     */
    private void setLanguage(String languagecode){
        try {
            Resources resources = context.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            // The Locale carries only a language, no country.
            configuration.locale = new Locale(languagecode);
            // Deriving the layout direction from the locale makes "ar" lay views out right-to-left
            // and "en" left-to-right.
            configuration.setLayoutDirection(configuration.locale);
            resources.updateConfiguration(configuration, displayMetrics);

            AdjustEvent adjustEvent = new AdjustEvent("ecftrm");
            Adjust.trackEvent(adjustEvent);

            try {
                // MainActivity is started with a string "Index" extra of "0". NEW_TASK with
                // CLEAR_TOP removes activities above an existing MainActivity so screens are
                // rebuilt with the new locale, and finish drops this screen from the stack.
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("Index", "0");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
            }
        }catch(Exception e){e.printStackTrace();}
    }
}
