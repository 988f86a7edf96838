/*
 * Sets the activity title, builds a pager whose tabs are the order, link, QR and voucher
 * fragments, and links that pager to the TabLayout. It also receives contact-picker results under
 * OrderFragment's PICK_CONTACT request code, looks up the first phone number of the chosen contact
 * and logs it.
 */
package com.aldenor.ogbusiness.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Invoicing screen with four tabs in a ViewPager: orders, links, QR and vouchers.
 */
public class MainFragment extends Fragment {

    Context context;

    ViewPager pager;
    TabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call onPrepareOptionsMenu would not run for this fragment.
        setHasOptionsMenu(true);

    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Only the filter item is hidden here. The tab fragments make their own changes to the
        // menu.
        menu.findItem(R.id.filter).setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        MyLog.i("MainFragment","onCreateView");
        //initialize variables
         /*
         getActivity() : to get Activity which is container of current fragment
         getApplicationContext(): to get app context
         getContext(): to get context of current fragment
         */
        context = getActivity();
        // custom_title is looked up in the host activity's view, not in this fragment's layout, so
        // the activity must provide that view.
        TextView custom_title= getActivity().findViewById(R.id.custom_title);
        custom_title.setText(getString(R.string.invoicing));
        return inflater.inflate(R.layout.main_fragment, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MyLog.i("MainFragment","onViewCreated");

        try {

            pager =  view.findViewById(R.id.pager);
            // With four pages, a limit of 3 keeps every tab alive, so their views and loaded
            // lists survive tab switches.
            pager.setOffscreenPageLimit(3);
            setupViewPager(pager);
            tabLayout =  view.findViewById(R.id.tabLayout);
            // Called after the adapter is set, so the tabs take their labels from getPageTitle.
            tabLayout.setupWithViewPager(pager);

        }catch (Exception e){

            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred,context);
        }
    }

    private void setupViewPager(ViewPager viewPager) {

        // The child fragment manager makes the tab fragments belong to this fragment rather than
        // to the activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // The order of these calls fixes tab positions: 0 orders, 1 links, 2 QR, 3 vouchers.
        adapter.addFragment(new OrderFragment(), context.getString(R.string.ORDERS));
        adapter.addFragment(new LinkFragment(), context.getString(R.string.LINKS));
        adapter.addFragment(new QrFragment(), context.getString(R.string.QR));
        adapter.addFragment(new VoucherFragment(), context.getString(R.string.VOUCHERS));
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps two parallel lists that addFragment always grows together, so a single position
     * indexes both the fragment and its title.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Called only before the adapter is attached to the pager, and nothing here calls
         * notifyDataSetChanged.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the PICK_CONTACT request code is handled, and other codes fall through.
        switch (requestCode) {
            case (OrderFragment.PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    Cursor c = context.getContentResolver().query(contactData, null, null, null, null);
                    // The returned URI points to one contact. HAS_PHONE_NUMBER reads "1" when the
                    // contact has at least one number.
                    if (c.moveToFirst()) {
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                        String hasNumber = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                        if (hasNumber.equalsIgnoreCase("1")) {
                            // Queries the phone table for rows of that contact id, and only the
                            // first row is read.
                            Cursor numbers = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                            numbers.moveToFirst();
                            String num = numbers.getString(numbers.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            numbers.close();

                            // The picked number is only logged and is not passed on to any view.
                            MyLog.i("Mobile Number is:",num);
                        }
                    }
                    c.close();
                }
                break;

        }
    }
}
