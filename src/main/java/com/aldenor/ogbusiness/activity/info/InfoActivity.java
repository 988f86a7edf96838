/*
 * Shows a four-page intro carousel, lets the user switch between English and Arabic, and then
 * sends them either to sign-in or to account setup. onCreate settles the saved language,
 * defaulting it to "en", before init builds the screen, so the language label, flag image and
 * indicator direction all match it. The page-change listener keeps currentItem, the caption, the
 * indicator and the Next/Get Started rows in step with each other. The Next button moves on from
 * that same shared index. Picking a language rewrites the resources' locale and relaunches this
 * activity, so every view is inflated again under the new locale and direction.
 */
package com.aldenor.ogbusiness.activity.info;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.activity.signin_signup.OneOgAccountActivity;
import com.aldenor.ogbusiness.activity.signin_signup.SignInActivity;
import com.aldenor.ogbusiness.data.network.requestmodel.InfoModel;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;
import com.aldenor.ogbusiness.utils.adapter.InfoPagerAdapter;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.rd.PageIndicatorView;
import com.rd.draw.data.RtlMode;

import java.util.ArrayList;
import java.util.Locale;

public class InfoActivity extends AppCompatActivity implements View.OnClickListener {

    ViewPager viewPager;
    Context context;
    AppConstant appConstant;
    SecurePreferences securePreferences;
    UtilityClass uc;
    GlobalState gs;
    /**
     * Page models in display order. The adapter, the caption lookup in onPageSelected and the
     * indicator count of 4 set in init all rely on exactly these four entries.
     */
    ArrayList<InfoModel> list = new ArrayList<>();
    TextView infotext;
    ImageView socialmedia;
    /**
     * Language code from secure preferences. In init and in the language dialog, any value other
     * than "en" is treated as Arabic.
     */
    String LANGUAGE = "";
    /**
     * Index of the visible page. onPageSelected writes it, and the Next button pre-increments it
     * to request the following page.
     */
    int currentItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_activity);
        context = this;
        appConstant = new AppConstant();
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME,
                appConstant.SHAREDKEY, appConstant.KEYSEC);
        uc = new UtilityClass();
        gs = GlobalState.GetGlobalState();
        LANGUAGE = securePreferences.getString(SecurePrefConstant.LANGUAGE);
        // An empty stored value means no language was ever chosen, so "en" is both saved and used.
        // Later reads then agree with what is on screen.
        if (LANGUAGE.isEmpty()) {
            securePreferences.put(SecurePrefConstant.LANGUAGE, "en");
            LANGUAGE = "en";
        }
        init();
    }

    private void init() {
        try {
            TextView language = findViewById(R.id.language);
            ImageView countryimage = findViewById(R.id.countryimage);
            // Only "en", in any case, shows English. Every other code falls into the Arabic
            // branch.
            if (LANGUAGE.isEmpty() || LANGUAGE.equalsIgnoreCase("en")) {
                language.setText(R.string.English);
                countryimage.setImageResource(R.drawable.english);
            } else {
                language.setText(R.string.Arabic);
                countryimage.setImageResource(R.drawable.arabic);
            }
            infotext = findViewById(R.id.infotext);
            socialmedia = findViewById(R.id.socialmedia);
            findViewById(R.id.langbtn).setOnClickListener(this);
            findViewById(R.id.signin).setOnClickListener(this);
            findViewById(R.id.next).setOnClickListener(this);
            findViewById(R.id.getstarted).setOnClickListener(this);

            InfoModel im1 = new InfoModel();
            im1.text = R.string.info1text;
            im1.image = R.drawable.info_og_business;
            list.add(im1);

            InfoModel im2 = new InfoModel();
            im2.text = R.string.info2text;
            im2.image = R.drawable.info_qrcode;
            list.add(im2);

            InfoModel im3 = new InfoModel();
            im3.text = R.string.info3text;
            im3.image = R.drawable.info_sendorders;
            list.add(im3);

            InfoModel im4 = new InfoModel();
            im4.text = R.string.info4text;
            im4.image = R.drawable.info_links;
            list.add(im4);

            viewPager = findViewById(R.id.viewpager);

            // Makes the pager a square: screen width minus the 30dp margin on each side. For
            // example, if dpToPx(30) gives 90px on a 1080px-wide screen, the pager is 900x900 with
            // 90px margins all round.
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int margin = uc.dpToPx(30, context);
            width = width - (margin * 2);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
            layoutParams.setMargins(margin, margin, margin, margin);
            viewPager.setLayoutParams(layoutParams);

            InfoPagerAdapter infoPagerAdapter = new InfoPagerAdapter(context, list);
            viewPager.setAdapter(infoPagerAdapter);

            PageIndicatorView pageIndicatorView = findViewById(R.id.pageIndicatorView);
            // The count is a literal, so it matches the four models added above only as long as
            // both are kept in step by hand.
            pageIndicatorView.setCount(4);
            pageIndicatorView.setSelection(currentItem);

            // Only the exact "ar" code flips the dot order. "en" keeps the default direction.
            if (LANGUAGE.equalsIgnoreCase("ar")) {
                pageIndicatorView.setRtlMode(RtlMode.On);
            }

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The position indexes list directly, so every page the adapter can show must
                    // have a model with a caption resource.
                    infotext.setText(getString(list.get(position).text));
                    currentItem = position;
                    pageIndicatorView.setSelection(position);

                    // Position 3 is the last of the four pages. It hides the Next row and shows
                    // Get Started plus the social media image. Any earlier page restores Next and
                    // hides both.
                    if (position == 3) {
                        findViewById(R.id.nextlayout).setVisibility(View.GONE);
                        findViewById(R.id.getstartedlayout).setVisibility(View.VISIBLE);
                        socialmedia.setVisibility(View.VISIBLE);
                    } else {
                        socialmedia.setVisibility(View.GONE);
                        findViewById(R.id.getstartedlayout).setVisibility(View.GONE);
                        findViewById(R.id.nextlayout).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.signin:
                try {
                    startActivity(new Intent(context, SignInActivity.class));
                    // finishAffinity drops this task's activities, so Back from sign-in does not
                    // return to the tour.
                    finishAffinity();
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
                break;

            case R.id.next:
                try {
                    // Pre-increments the shared index and then asks for that page. The
                    // onPageSelected that follows writes the same value back. Next is hidden on
                    // page 3, which keeps the request within the four pages during normal use.
                    viewPager.setCurrentItem(++currentItem, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
                break;

            case R.id.getstarted:
                try {
                    // Saves the APPTOUR flag as the string "true" before moving to account setup
                    // and clearing the task's activities.
                    securePreferences.put(SecurePrefConstant.APPTOUR, "true");
                    startActivity(new Intent(context, OneOgAccountActivity.class));
                    finishAffinity();
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
                break;

            case R.id.langbtn:
                try {
                    // The dialog-level click listener does nothing. Selection is handled by
                    // listeners attached to each row after show(), once getHolderView returns the
                    // inflated popup.
                    DialogPlus languageDialog = DialogPlus.newDialog(InfoActivity.this)
                            .setContentHolder(new ViewHolder(R.layout.language_popup))
                            .setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(DialogPlus dialog, View view) {

                                }
                            })
                            .setGravity(Gravity.BOTTOM)
                            .setCancelable(true)
                            .setExpanded(true, 700)
                            .setPadding(50, 50, 50, 50)
                            .setExpanded(true)
                            .create();
                    languageDialog.show();
                    View popupView = languageDialog.getHolderView();

                    CheckedTextView english = popupView.findViewById(R.id.english);
                    english.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MyLog.i("english", "setOnClickListener");
                            english.setChecked(true);
                            // The choice is saved before setLanguage restarts the screen. The new
                            // instance's onCreate then reads it back into LANGUAGE.
                            securePreferences.put(SecurePrefConstant.LANGUAGE, "en");
                            setLanguage("en");
                        }
                    });

                    CheckedTextView arabic = popupView.findViewById(R.id.arabic);
                    arabic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MyLog.i("arabic", "setOnClickListener");
                            arabic.setChecked(true);
                            securePreferences.put(SecurePrefConstant.LANGUAGE, "ar");
                            setLanguage("ar");
                        }
                    });

                    // Pre-checks the current language. Any value other than "en" marks Arabic as
                    // checked.
                    if (LANGUAGE.equalsIgnoreCase("en")) {
                        english.setChecked(true);
                        arabic.setChecked(false);
                    } else {
                        english.setChecked(false);
                        arabic.setChecked(true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
                }
                break;
        }
    }


    /**
     * Applies the given code to the shared Resources configuration, including layout direction, so
     * "ar" lays out right-to-left. It then starts a fresh InfoActivity and finishes this one so
     * its views are rebuilt under the new locale. A failure during the relaunch shows the error
     * dialog, while a failure updating the configuration is only printed.
     */
    private void setLanguage(String login_language) {
        try {
            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration conf = resources.getConfiguration();
            conf.locale = new Locale(login_language);
            conf.setLayoutDirection(conf.locale);
            resources.updateConfiguration(conf, dm);
            try {
                Intent i = new Intent(context, InfoActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
