/*
 * Sets up a voucher screen whose RecyclerView uses a three-column grid: entries in
 * categoryEntities named ITEM take one column, and entries with any other name take the whole row.
 * They therefore sit alone above rows of up to three items. When its view is created it reads the
 * registered mobile number and merchant id from secure preferences, along with the UI language. It
 * also hides the filter and setting menu items, and each tap on a list row is passed by position
 * to setRecyclerClick.
 */
package com.aldenor.ogbusiness.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.network.DownloadHelper;
import com.aldenor.ogbusiness.data.network.responsemodel.GetOrdersModel;
import com.aldenor.ogbusiness.data.network.responsemodel.voucher.CategoryEntity;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.RecyclerItemClickListener;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.UtilityClass;
import com.aldenor.ogbusiness.utils.adapter.VoucherCategoryRecyclerAdapter;
import com.aldenor.ogbusiness.utils.view.SquareImageView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class SpanGridViewVoucherFragment extends Fragment implements View.OnClickListener {

    RecyclerView recyclerlist;
    SecurePreferences securePreferences;
    Context context;
    String REGISTERED_MOBILE;
    String MerchantId;
    GetOrdersModel getOrdersModel;
    DownloadHelper downloadHelper;
    SwipeRefreshLayout mSwipeRefreshLayout;
    AppConstant appConstant;
    UtilityClass uc;
    SquareImageView qrimage;
    String LANGUAGE;
    VoucherCategoryRecyclerAdapter mAdapter;
    GridLayoutManager gridLayoutManager;
    ArrayList<CategoryEntity> categoryEntities = new ArrayList<>();

    public SpanGridViewVoucherFragment() {
        // Required empty public constructor
    }

    AVLoadingIndicatorView loader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment takes no part in the options menu, so onPrepareOptionsMenu
        // would never be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Both ids must exist in the host's menu, because findItem returns null for an id it lacks
        // and setVisible would then throw.
        menu.findItem(R.id.filter).setVisible(false);
        menu.findItem(R.id.setting).setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MyLog.i("QrFragment", "onCreateView");
        context = getActivity();
        appConstant = new AppConstant();
        uc = new UtilityClass();
        // Lowercased language code of the current locale, for example en.
        LANGUAGE = getActivity().getResources().getConfiguration().locale.getLanguage().toLowerCase();
        // The preferences object is built from the name and keys held in AppConstant, and it must
        // exist before the two reads below.
        securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);
        REGISTERED_MOBILE = securePreferences.getString(SecurePrefConstant.REGISTERED_MOBILE);
        MerchantId = securePreferences.getString(SecurePrefConstant.MERCHANTID);
        return inflater.inflate(R.layout.voucher_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MyLog.i("VoucherFragment", "onViewCreated");

        // Any exception while wiring the list is printed and reported through the generic error
        // dialog, so the screen stays open instead of crashing.
        try {
            recyclerlist = view.findViewById(R.id.recyclerlist);
            recyclerlist.setAdapter(mAdapter);
            // Three spans per row; getSpanSize below decides whether an entry fills one of them or
            // all three.
            gridLayoutManager = new GridLayoutManager(context, 3);

            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The position indexes categoryEntities, so that list must hold one entry per
                    // adapter position. The name test ignores case, so "item" and "Item" also
                    // count as items.
                    MyLog.i("getSpanSize", String.valueOf(position) + " " + categoryEntities.get(position).categoryName.equalsIgnoreCase("ITEM"));
                    // Example: the entries header, item, item, item, item lay out as the header
                    // alone on the first row, three items on the second row, and the fourth item
                    // starting a third row.
                    if (categoryEntities.get(position).categoryName.equalsIgnoreCase("ITEM")) {
                        MyLog.i("getSpanSize_Item", String.valueOf(1));
                        return 1;
                    } else {
                        MyLog.i("getSpanSize_Header", String.valueOf(3));
                        return 3;
                    }
                }
            });

            recyclerlist.setLayoutManager(gridLayoutManager);
            // The touch listener turns taps into adapter positions, and each tap is forwarded to
            // setRecyclerClick.
            recyclerlist.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    setRecyclerClick(position);
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
            ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setRecyclerClick(int position) {
    }
}
