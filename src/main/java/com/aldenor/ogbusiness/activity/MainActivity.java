/*
 * Hosts the merchant's main screen: a toolbar with a navigation drawer whose header shows the
 * merchant's name, balance and image, and a fragment container whose content follows the drawer's
 * menu. onCreate reads the stored preferences, fills the header through setData, chooses the first
 * fragment from the "Index" intent extra, and for non-corporate accounts may show a KYC or welcome
 * message in a Snackbar. The field selectedFragment is shared by the navigation, back and resume
 * handlers to track which menu item matches the fragment on screen. Each time the drawer opens,
 * callGetMerchantBalance builds a fresh DownloadHelper and starts an Async request. A successful
 * reply stores the new balance and KYC data, then calls setData to redraw the header.
 */
package com.aldenor.ogbusiness.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.activity.setting.LanguageActivity;
import com.aldenor.ogbusiness.activity.setting.SettingsActivity;
import com.aldenor.ogbusiness.activity.signin_signup.OneOgAccountActivity;
import com.aldenor.ogbusiness.data.network.Async;
import com.aldenor.ogbusiness.data.network.DownloadHelper;
import com.aldenor.ogbusiness.data.network.responsemodel.GetMerchantBalanceResponseModel;
import com.aldenor.ogbusiness.data.network.responsemodel.KycInfoModel;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.fragments.AboutOgActivity;
import com.aldenor.ogbusiness.fragments.HistoryFragment;
import com.aldenor.ogbusiness.fragments.MainFragment;
import com.aldenor.ogbusiness.fragments.MerchantFragment;
import com.aldenor.ogbusiness.fragments.VoucherHistoryFragment;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Locale;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    Context context;

    TextView merchantName, merchantBalance, viewMerchant;
    CircleImageView merchantImage;

    ViewPager pager;

    AppConstant appConstant;
    SecurePreferences securePreferences;
    UtilityClass uc;
    DownloadHelper downloadHelper;
    NavigationView navigationView;

    /**
     * Position of the drawer menu item that matches the fragment in the container: 0 main, 1
     * history, 2 voucher history, 5 about. A value of -1 means the merchant fragment is shown and
     * no menu item applies. onResume, onBackPressed and merchantFragment pass this value to
     * getMenu().getItem, so these numbers must follow the menu's item order.
     */
    int selectedFragment = 0;
    /**
     * Set by the first back press on the main fragment and cleared by a Handler 2000 ms later. A
     * second press inside that window ends the process.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Lowercase language code of the current locale, read once in onCreate. The value "ar" selects
     * the Arabic KYC message and the Arabic FAQ URL. It is also passed to uc.getString to look up
     * the currency text.
     */
    String LANGUAGE = "";

    TabLayout tabLayout;

    CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        context = this;
        appConstant = new AppConstant();
        // Every read and write of merchant name, balance, image, KYC data and message flags in
        // this class goes through this instance.
        securePreferences = new SecurePreferences(this, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);

        uc = new UtilityClass();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // With the title set to null, the toolbar shows only the drawer icon and menu, with no
        // title text.
        getSupportActionBar().setTitle(null);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Links the toolbar's drawer icon to the DrawerLayout. The same string resource serves as
        // both the open and the close description.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.OK, R.string.OK) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Refresh the balance shown in the drawer header
                callGetMerchantBalance();
            }
        };
        drawer.addDrawerListener(toggle);
        // Aligns the toolbar icon with the drawer's current open or closed state.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The merchant views live in header 0 of the NavigationView, not in the activity layout,
        // so they are looked up from this view.
        View headerView = navigationView.getHeaderView(0);

        merchantImage = headerView.findViewById(R.id.merchantImage);
        merchantName = headerView.findViewById(R.id.merchantName);
        merchantBalance = headerView.findViewById(R.id.merchantBalance);
        viewMerchant = headerView.findViewById(R.id.viewMerchant);

        Configuration conf = getResources().getConfiguration();
        // LANGUAGE is read before setData because setData uses it for the currency text.
        LANGUAGE = conf.locale.getLanguage().toLowerCase();

        // Fills the header from the stored values, before any network refresh has run.
        setData();

        // "0" opens the main fragment and "1" opens history. With any other value, no fragment is
        // placed here and selectedFragment stays 0.
        String index = getIntent().getStringExtra("Index");
        if (index.equalsIgnoreCase("0")) {
            selectedFragment = 0;
            setfragment("", new MainFragment());

        } else if (index.equalsIgnoreCase("1")) {
            selectedFragment = 1;
            setfragment("", new HistoryFragment());
        }

        // Corporate accounts skip the message banner. For other accounts, msg starts from the KYC
        // data and may then be replaced by the welcome text.
        if (!uc.isCorporate(securePreferences)) {
            try {
                String kycStr = securePreferences.getString(SecurePrefConstant.KYCINFOOBJ);
                MyLog.i("Main_KYCINFOOBJ", kycStr);

                Gson gson = new Gson();
                // Parses the JSON stored under KYCINFOOBJ, which the balance success handler also
                // rewrites.
                KycInfoModel kycInfo = gson.fromJson(kycStr, KycInfoModel.class);

                String msg = "";

                // This inner try confines a failure while reading the KYC fields to the KYC step.
                // msg then stays empty and the welcome check below still runs.
                try {

                    // A rejection message is used only when Message is non-empty and IsReject
                    // equals "true", ignoring case. Arabic locales get MessageAr instead.
                    if (kycInfo.Message != null && !kycInfo.Message.isEmpty() && kycInfo.IsReject.equalsIgnoreCase("true")) {

                        if (LANGUAGE.equalsIgnoreCase("ar")) {
                            msg = kycInfo.MessageAr;

                        } else {
                            msg = kycInfo.Message;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MyLog.i("Main_msg1", "2 " + msg);

                // The welcome text overrides any KYC message. Country code "UG" selects a separate
                // welcome string. Setting the flag to "false" afterwards makes the welcome appear
                // only once.
                if (securePreferences.getString(SecurePrefConstant.ACTIVEMSG).equalsIgnoreCase("true")) {

                    if (securePreferences.getString(SecurePrefConstant.S_COUNTRYCODE).equalsIgnoreCase("UG")) {
                        msg = getString(R.string.welcomemsgUG);
                    } else {
                        msg = getString(R.string.welcomemsg);
                    }

                    securePreferences.put(SecurePrefConstant.ACTIVEMSG, "false");
                }

                MyLog.i("Main_msg2", "2 " + msg);

                // An empty msg means nothing is shown.
                if (!msg.isEmpty()) {

                    coordinatorLayout = findViewById(R.id.coordinatorLayout);

                    // LENGTH_INDEFINITE keeps the bar on screen until Dismiss is tapped. Allowing
                    // 12 lines lets a long KYC message show in full.
                    final Snackbar snackBar = Snackbar.make(coordinatorLayout, msg, Snackbar.LENGTH_INDEFINITE);

                    View sbView = snackBar.getView();
                    TextView textView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                    textView.setMaxLines(12);

                    snackBar.setAction(getString(R.string.dismiss), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snackBar.dismiss();
                        }
                    });

                    snackBar.show();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Replaces whatever is in R.id.container with the given fragment. The transaction is not added
     * to the back stack, so onBackPressed handles the return to the main fragment itself.
     */
    public void setfragment(String title, Fragment selectedfragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.container, selectedfragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading the header here shows values changed in other activities when the user
        // returns. The menu check is reapplied so it matches selectedFragment.
        setData();

        // -1 is skipped because the merchant screen has no menu item.
        if (selectedFragment != -1) {
            navigationView.getMenu().getItem(selectedFragment).setChecked(true);
        }

    }

    /**
     * Fills the header from preferences. The balance is written only when non-empty, as balance
     * plus a space plus the currency text; for example "150" becomes "150 " followed by the
     * translated currency. An empty balance leaves the previous text in place.
     */
    private void setData() {
        try {
            String name = securePreferences.getString(SecurePrefConstant.MERCHANTNAME);
            merchantName.setText(name);

            // Setting a listener again replaces the previous one, so repeated calls from onResume
            // and the balance handler do not stack listeners.
            merchantName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    merchantFragment();
                }
            });

            viewMerchant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    merchantFragment();
                }
            });

            String balance = securePreferences.getString(SecurePrefConstant.MERCHANTBALANCE);
            String currencyCode = securePreferences.getString(SecurePrefConstant.S_CURRENCYCODE);
            String currencyText = uc.getString(currencyCode, securePreferences.getString(SecurePrefConstant.S_TRANSLATIONS), LANGUAGE);

            if (!balance.isEmpty()) {
                merchantBalance.setText(balance + " " + currencyText);
            }

            String imagePath = securePreferences.getString(SecurePrefConstant.MERCHANTIMAGE);
            if (!imagePath.isEmpty()) {
                // A placeholder is shown while loading and also on error. The image is decoded at
                // 100x100 and cached on disk in both its original and resized forms.
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.noimage);
                options.error(R.drawable.noimage);
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                options.override(100, 100);

                Glide.with(context).setDefaultRequestOptions(options).load(imagePath).into(merchantImage);

            }

            merchantImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    merchantFragment();
                }
            });

        } catch (Exception e) {
            // Any failure leaves the header partly filled instead of closing the activity.
            e.printStackTrace();
        }
    }

    /**
     * Opened by tapping the header's name, image or view link. The current menu item is unchecked
     * first, while selectedFragment still holds its index, and only then is the index set to -1.
     * When the merchant fragment is already shown, it is not recreated, but the drawer still
     * closes.
     */
    void merchantFragment() {
        try {

            if (selectedFragment != -1) {
                navigationView.getMenu().getItem(selectedFragment).setChecked(false);

                selectedFragment = -1;
                setfragment("", new MerchantFragment());

            }

            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps in order: an open drawer is closed first. Otherwise, any screen other than main
     * returns to the main fragment and checks item 0. On the main fragment, the first press shows
     * a toast and arms the flag, and a second press within 2000 ms ends the process.
     */
    @Override
    public void onBackPressed() {

        try {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);

            } else {

                if (selectedFragment != 0) {

                    selectedFragment = 0;
                    setfragment("", new MainFragment());
                    navigationView.getMenu().getItem(selectedFragment).setChecked(true);

                } else {

                    if (doubleBackToExitPressedOnce) {
                        // Ends the app's own process at once instead of only finishing the
                        // activity.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                        return;
                    }
                    this.doubleBackToExitPressedOnce = true;
                    Toast.makeText(this, getString(R.string.clickBackToExit), Toast.LENGTH_SHORT).show();

                    // The Handler is created on the main thread, and after 2000 ms it clears the
                    // flag so a later single press only shows the toast again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doubleBackToExitPressedOnce = false;
                        }
                    }, 2000);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.filter) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fragment items replace the container only when a different one is selected, so tapping the
     * current item keeps its fragment instance. Other items start an activity or an action and
     * leave selectedFragment unchanged. Returning true lets the drawer mark the tapped item, and
     * onResume later re-checks the item at selectedFragment.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();

            if (id == R.id.nav_business) {
                if (selectedFragment != 0) {
                    selectedFragment = 0;
                    setfragment("", new MainFragment());
                }

            } else if (id == R.id.nav_history) {
                if (selectedFragment != 1) {
                    selectedFragment = 1;
                    setfragment("", new HistoryFragment());
                }

            } else if (id == R.id.nav_voucher_history) {
                if (selectedFragment != 2) {
                    selectedFragment = 2;
                    setfragment("", new VoucherHistoryFragment());
                }

            } else if (id == R.id.nav_support) {
                Intent intent = new Intent(context, SupportActivity.class);
                startActivity(intent);

            } else if (id == R.id.nav_faq) {
                // The Arabic locale gets FAQURLAR and every other locale gets FAQURL.
                // WebPageActivity receives the page through the "TITLE" and "URL" extras.
                String url = "";
                if (LANGUAGE.equalsIgnoreCase("ar")) {
                    url = AppConstant.FAQURLAR;
                } else {
                    url = AppConstant.FAQURL;
                }

                Intent intent = new Intent(context, WebPageActivity.class);
                intent.putExtra("TITLE", getString(R.string.faqs));
                intent.putExtra("URL", url);
                startActivity(intent);

            } else if (id == R.id.nav_tellafriend) {
                shareLink();
            } else if (id == R.id.nav_about) {
                if (selectedFragment != 5) {
                    selectedFragment = 5;
                    setfragment("", new AboutOgActivity());
                }

            } else if (id == R.id.nav_language) {
                Intent intent = new Intent(context, LanguageActivity.class);
                startActivity(intent);

            } else if (id == R.id.nav_settings) {
                Intent intent = new Intent(context, SettingsActivity.class);
                startActivity(intent);

            } else if (id == R.id.nav_logout) {
                logout();
            }

            // The drawer closes after every item, including those that open another activity.
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Sends the resource texts as plain-text body and subject. The chooser asks the user to pick a
     * target app each time.
     */
    private void shareLink() {
        String shareBody = getString(R.string.shareDescription);
        String shareSubject = getString(R.string.shareSubject);

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);

        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));

    }

    private void setLanguage(String lang) {
        try {

            Resources res = context.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();

            Locale locale = new Locale(lang);
            conf.locale = locale;

            conf.setLayoutDirection(locale);
            res.updateConfiguration(conf, dm);

            try {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("Index", "0");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();

            } catch (Exception e) {
                e.printStackTrace();
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on each drawer open. Without a network connection, it shows an error dialog and sends
     * no request. Otherwise it builds a body such as {"MerchantID":"<stored id>"} for main_url
     * plus "Merchant/GetMerchantBalance". setBalanceDownloadHelper must run first, because Async
     * receives the downloadHelper field when it is constructed.
     */
    private void callGetMerchantBalance() {
        try {
            boolean networkInfo = uc.isNetworkAvailable(context);

            if (networkInfo) {
                setBalanceDownloadHelper();

                String MerchantID = securePreferences.getString(SecurePrefConstant.MERCHANTID);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("MerchantID", MerchantID);

                String address = getResources().getString(R.string.main_url) + "Merchant/GetMerchantBalance";

                Async async = new Async(context, downloadHelper, address, jsonObject.toString(), false);
                async.execute();

            } else {
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);

        }

    }

    /**
     * On success, only statuscode "0" counts. The handler then stores the balance plus the KYC and
     * message info as JSON, and setData redraws the header. Any other status, and every failure,
     * is only logged, so the header keeps the old balance. The KYC JSON stored here is what
     * onCreate reads for the rejection banner.
     */
    void setBalanceDownloadHelper() {

        downloadHelper = new DownloadHelper() {
            @Override
            public void OnSucess(String successString) {
                try {
                    MyLog.i("GetMerchantBalance_SUCCESS", successString);

                    Gson gson = new Gson();
                    GetMerchantBalanceResponseModel object = gson.fromJson(successString, GetMerchantBalanceResponseModel.class);

                    if (object.status.statuscode.equalsIgnoreCase("0")) {
                        securePreferences.put(SecurePrefConstant.MERCHANTBALANCE, object.response.Balance);

                        securePreferences.put(SecurePrefConstant.KYCINFOOBJ, new Gson().toJson(object.response.kycInfo));
                        securePreferences.put(SecurePrefConstant.MSGINFOOBJ, new Gson().toJson(object.response.msgInfo));

                        setData();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnFailure(String falseString) {
                try {
                    MyLog.i("GetMerchantBalance_Failed", falseString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * The confirmation dialog cannot be cancelled, so it closes only through Yes or Cancel. On
     * Yes, if uc.logout returns true, the account screen starts in a cleared task and
     * finishAffinity closes this task's activities. If it returns false, an error dialog appears
     * and the user stays here.
     */
    void logout() {

        try {
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();

            alertDialog.setCancelable(false);
            alertDialog.setTitle(getString(R.string.logout));
            alertDialog.setMessage(getString(R.string.areYouSureLogout));

            alertDialog.setButton (AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    if (uc.logout(securePreferences)) {

                        Intent intent = new Intent(context, OneOgAccountActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        finishAffinity();

                    } else {
                        ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                    }

                }
            });

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }

    }

}
