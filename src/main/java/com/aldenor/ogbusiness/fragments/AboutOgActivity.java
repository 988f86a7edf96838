/*
 * Shows an about screen with three social icons, each of which opens a page. onCreate opts the
 * fragment into the options menu, so onPrepareOptionsMenu runs and hides two host items.
 * onCreateView sets the host activity's title, stores the activity as context, builds helper
 * objects and inflates the layout. onViewCreated then wires the icons to onClick. onClick relies
 * on the context set earlier: it probes whether the matching app package is installed and picks an
 * app URI or a web URI.
 */
package com.aldenor.ogbusiness.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;

public class AboutOgActivity extends Fragment implements View.OnClickListener{

    Context context;
    SecurePreferences securePreferences;
    UtilityClass uc;
    AppConstant appConstant;
    GlobalState gs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onPrepareOptionsMenu would not be called for this fragment, and the
        // setting and filter items would stay visible.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // The host menu must contain both ids. findItem returns null for a missing id, and the
        // next call would then throw.
        menu.findItem(R.id.setting).setVisible(false);

        menu.findItem(R.id.filter).setVisible(false);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        MyLog.i("AboutOgFragment", "onCreateView");

        context = getActivity();
        // The title view is looked up in the activity's layout, not the fragment's, because the
        // header belongs to the host.
        TextView header_title = getActivity().findViewById(R.id.custom_title);
        header_title.setText(getString(R.string.aboutOgBusiness));

        appConstant = new AppConstant();
        // The store is built from three AppConstant values: the preference name, the shared key
        // and the key secret.
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);
        uc = new UtilityClass();
        gs = GlobalState.GetGlobalState();

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.aboutog_activity, container,
                false);
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MyLog.i("AboutOgFragment", "onViewCreated");
        // If any icon id is missing, findViewById returns null. The catch turns that into an error
        // dialog, using the context assigned in onCreateView.
        try {
            view.findViewById(R.id.facebook).setOnClickListener(this);
            view.findViewById(R.id.instagram).setOnClickListener(this);
            view.findViewById(R.id.twitter).setOnClickListener(this);
        }catch (Exception e){
            e.printStackTrace();

            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);

        }
    }

    private void init(){

    }


    @Override
    public void onClick(View v) {
        // Each icon opens its page in the installed app, or in the browser otherwise
        switch (v.getId()) {

            case R.id.facebook:{
                Intent intent;
                try {
                    // getPackageInfo throws when the package is not installed, which is what sends
                    // control to the catch and the web URL.
                    context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstant.FACEBOOKApp));

                } catch (Exception e) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstant.FACEBOOK));
                }
                // startActivity throws when no activity can handle the intent. The exception is
                // only printed, so the tap then does nothing.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            }

            case R.id.instagram:{

                Intent intent;
                try {
                    context.getPackageManager().getPackageInfo("com.instagram.android", 0);
                    Uri uri = Uri.parse(AppConstant.INSTAGRAMApp);
                    intent =   new Intent(Intent.ACTION_VIEW, uri);
                    // Setting the package sends the app URI only to the Instagram app, rather than
                    // to any handler of that URI.
                    intent.setPackage("com.instagram.android");
                    MyLog.i("InstagramAppurl", AppConstant.INSTAGRAMApp);
                } catch (Exception e) {
                    MyLog.i("instagram", AppConstant.INSTAGRAM);
                    intent =   new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstant.INSTAGRAM));
                }
                try{
                    startActivity(intent);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            }

            case R.id.twitter:{
                Intent intent;
                try {
                    // Twitter uses the same pattern as Facebook: probe the package, then use the
                    // app URI, or the web URI if the probe throws.
                    context.getPackageManager().getPackageInfo("com.twitter.android", 0);
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstant.TWITTERApp));

                } catch (Exception e) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstant.TWITTER));
                }

                try{
                    startActivity(intent);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            }

        }
    }
}
