/*
 * Robolectric tests of the voucher screens against the stub server. Each test may first change
 * server.state() (service status, denominations, transactions), then signs in, drives the screens
 * through the helpers below and checks both the views and what the stub recorded. openService
 * builds on voucherTab and fragment, and confirm builds on click. sell adds a wait on the stub's
 * transaction count, because confirming returns before the sale is stored. The fixed main-looper
 * idles let lists lay out their rows and let taps clear the screen's 1 s debounce.
 */
package com.aldenor.ogbusiness;

import static com.aldenor.ogbusiness.AppRun.EMAIL;
import static com.aldenor.ogbusiness.AppRun.PASSWORD;
import static com.aldenor.ogbusiness.AppRun.contact;
import static com.aldenor.ogbusiness.AppRun.signIn;
import static com.aldenor.ogbusiness.AppRun.tapAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.aldenor.ogbusiness.activity.MainActivity;
import com.aldenor.ogbusiness.activity.ReceiptActivity;
import com.aldenor.ogbusiness.activity.voucher.VoucherActivity;
import com.aldenor.ogbusiness.data.network.responsemodel.voucher.ServiceTransactionsEntity;
import com.aldenor.ogbusiness.utils.view.PaymentSummaryDialog;
import com.aldenor.ogbusiness.utils.view.VoucherOrderLinkDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

/** Vouchers: the catalogue tab, cash sales, orders through a link, the history and PIN resends. */
@RunWith(RobolectricTestRunner.class)
public class VoucherTest extends AppRun.WithServer {

    @Test
    public void catalogueShowsAndSearchNarrowsIt() {
        MainActivity main = signIn(EMAIL, PASSWORD);
        View tab = voucherTab(main);
        // Tab 3 is the vouchers tab; fragment() and voucherTab() use the same index.
        assertEquals(main.getString(R.string.VOUCHERS), ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).getText().toString());
        RecyclerView categories = tab.findViewById(R.id.recyclerlist);
        assertTrue(shows(categories, "Mobile top-up") && shows(categories, "Falcon Mobile") && shows(categories, "PlayZone Card"));
        ((EditText) tab.findViewById(R.id.search)).setText("play");
        layout();
        // Searching "play" narrows the two categories to the one holding PlayZone Card; the delete
        // button clears the search and brings both back.
        assertEquals(1, categories.getAdapter().getItemCount());
        assertTrue(shows(categories, "PlayZone Card") && !shows(categories, "Falcon Mobile"));
        tab.findViewById(R.id.delete).performClick();
        layout();
        assertTrue(shows(categories, "Falcon Mobile") && shows(categories, "PlayZone Card"));
    }

    @Test
    public void serviceNotEnabledShowsStatusPanelAndItsLinkFilesTheRequest() {
        // The status is set before signIn so that the tab's first load already sees it.
        server.state().voucherServiceStatus.put("3001", "301");
        MainActivity main = signIn(EMAIL, PASSWORD);
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).select();
        // voucherTab() is not used here because it waits for two categories, which this test does
        // not expect to load.
        View tab = fragment(main).getView();
        TextView status = tab.findViewById(R.id.status);
        // startsWith is used because the status text only begins with ERRInvalidMerchanrOrder1.
        AppRun.waitUntil(() -> status.getText().toString().startsWith(main.getString(R.string.ERRInvalidMerchanrOrder1)));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.linearStatus).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.linearData).getVisibility());
        // Tapping the status text files the enable request, and the stub's reply replaces the
        // text.
        status.performClick();
        AppRun.waitUntil(() -> "Your request to enable vouchers is pending approval".equals(status.getText().toString()));
    }

    @Test
    public void cashSaleShowsReceiptWithTheIssuedPin() {
        VoucherActivity voucher = openService(signIn(EMAIL, PASSWORD), 0);
        // Row 1 of the denomination list is picked; the recorded sale must then carry amount 10.
        tap(voucher.findViewById(R.id.recyclerView), 1);
        ((EditText) voucher.findViewById(R.id.mobilenumber)).setText("55501234");
        confirm(voucher, R.id.cash);
        ReceiptActivity receipt = AppRun.follow();
        String result = ((TextView) receipt.findViewById(R.id.resultText)).getText().toString();
        ServiceTransactionsEntity sale = server.state().serviceTransactions.get(0);
        // The stub keeps PINs by full number: the typed "55501234" becomes "96555501234". The
        // receipt must show both the stub's transaction id and that PIN.
        assertTrue(result.contains(sale.TransId) && result.contains(server.state().sentPins.get("96555501234")));
        assertEquals("10", sale.DenominationAmt);
        assertEquals(receipt.getString(R.string.success), ((TextView) receipt.findViewById(R.id.servicestatus)).getText().toString());
    }

    @Test
    public void saleWithoutDenominationOrWithBadNumberIsRefused() {
        // Clearing the first PlayZone service's denominations leaves nothing to select. click() is
        // used instead of confirm() because no summary dialog appears.
        server.state().serviceAndCategories.get(1).services.get(0).denominations.clear();
        MainActivity main = signIn(EMAIL, PASSWORD);
        VoucherActivity playZone = openService(main, 1);
        ((EditText) playZone.findViewById(R.id.mobilenumber)).setText("55501234");
        click(playZone, R.id.cash);
        assertEquals(main.getString(R.string.ERRSelectAmount), AppRun.dialogMessage());

        VoucherActivity falcon = openService(main, 0);
        ((EditText) falcon.findViewById(R.id.mobilenumber)).setText("5550-1234");
        click(falcon, R.id.cash);
        // "5550-1234" fails the app's own check and marks the field. "5550123" passes it and
        // reaches the stub, which answers "Invalid mobile number", so no transaction is recorded.
        assertEquals(main.getString(R.string.ERRMobileNumber), ((TextInputLayout) falcon.findViewById(R.id.input_layout_mobilenumber)).getError().toString());
        ((EditText) falcon.findViewById(R.id.mobilenumber)).setText("5550123");
        confirm(falcon, R.id.cash);
        AppRun.waitUntil(() -> "Invalid mobile number".equals(AppRun.dialogMessage()));
        assertTrue(server.state().serviceTransactions.isEmpty());
    }

    @Test
    public void voucherOrderShowsTheDecodedLinkAndTheNumber() {
        VoucherActivity voucher = openService(signIn(EMAIL, PASSWORD), 0);
        ((EditText) voucher.findViewById(R.id.mobilenumber)).setText("55501234");
        confirm(voucher, R.id.order);
        ((EditText) voucher.findViewById(R.id.mobilenumber)).setText("55509999");
        AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof VoucherOrderLinkDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String ref = server.state().serviceTransactions.get(0).OrderReff;
        // The link is expected to be the stub's base URL + "voucher/" + the recorded OrderReff.
        assertEquals(server.baseUrl() + "voucher/" + ref, ((EditText) dialog.findViewById(R.id.linkview)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.text)).getText().toString().endsWith("96555501234"));
    }

    @Test
    public void historyListsBothResendsPinsAndNarrowsByFilterAndDates() {
        MainActivity main = signIn(EMAIL, PASSWORD);
        // One cash sale and then one order, so the history holds two rows.
        sell(main, R.id.cash);
        sell(main, R.id.order);
        View history = history(main);
        RecyclerView rows = history.findViewById(R.id.recyclerlist);
        AppRun.waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        assertTrue(shows(rows, main.getString(R.string.order)) && shows(rows, main.getString(R.string.cash)));

        // newest first: the unpaid order, then the cash sale
        tap(rows, 1);
        // Row 1, the cash sale, resends its PIN; row 0, the order, is refused with the stub's
        // not-paid message.
        yes();
        AppRun.waitUntil(() -> (main.getString(R.string.voucherPINSentSuccessfullyTo) + ": 96555501234").equals(AppRun.dialogMessage()));
        tap(rows, 0);
        yes();
        AppRun.waitUntil(() -> "This voucher order is not paid yet".equals(AppRun.dialogMessage()));

        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.filter, 0);
        Dialog filter = ShadowDialog.getLatestDialog();
        ((Switch) filter.findViewById(R.id.orders)).setChecked(false);
        filter.findViewById(R.id.apply).performClick();
        AppRun.waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertTrue(shows(rows, main.getString(R.string.cash)) && !shows(rows, main.getString(R.string.order)));

        history.findViewById(R.id.daterange).performClick();
        layout();
        // The picker is found by tag in the platform fragment manager, not in the support one.
        SmoothDateRangePickerFragment picker = (SmoothDateRangePickerFragment) main.getFragmentManager().findFragmentByTag("smoothDateRangePicker");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Both ends are set to yesterday, while both sales were made today, so after the refresh
        // ends the list must be empty. Calendar months are zero-based, as updateDate expects.
        picker.getStartDatePicker().updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DATE));
        picker.getEndDatePicker().updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DATE));
        ((android.app.AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SwipeRefreshLayout refresh = history.findViewById(R.id.swipeRefreshLayout);
        AppRun.waitUntil(() -> !refresh.isRefreshing());
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void historyRefreshedWhileItsNextPageLoadsListsTheFirstPageOnly() {
        MainActivity main = signIn(EMAIL, PASSWORD);
        sell(main, R.id.cash);
        for (int i = 0; i < 15; i++)
            server.state().serviceTransactions.add(server.state().serviceTransactions.get(0));
        View history = history(main);
        RecyclerView rows = history.findViewById(R.id.recyclerlist);
        AppRun.waitUntil(() -> rows.getAdapter().getItemCount() == 15);
        layout();
        rows.scrollBy(0, 100000);
        // Scrolling to the end loads the next page, which holds the 16th row.
        assertEquals(16, rows.getAdapter().getItemCount());
        AppRun.refresh(history);
        // Refreshing must bring the list back to the 15 rows of the first page, with no error
        // dialog.
        AppRun.settle();
        assertEquals(null, AppRun.dialogMessage());
        assertEquals(15, rows.getAdapter().getItemCount());
        // down, a little back up and down again: the end of the list asks for the next page
        layout();
        rows.scrollBy(0, 100000);
        rows.scrollBy(0, -200);
        rows.scrollBy(0, 100000);
        AppRun.waitUntil(() -> rows.getAdapter().getItemCount() == 16);
    }

    @Test
    public void contactsButtonFillsTheNumberAfterAskingAgainOnDenial() {
        Uri contact = contact("6965 1234");

        VoucherActivity voucher = openService(signIn(EMAIL, PASSWORD), 0);
        voucher.findViewById(R.id.contacts).performClick();
        // A denial for request code 1 is delivered directly, and the app must ask again with
        // permissionReadContact. Granting the permission and pressing yes then starts an
        // ACTION_PICK.
        voucher.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(voucher.getString(R.string.permissionReadContact), AppRun.dialogMessage());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        yes();
        ShadowActivity.IntentForResult pick = shadowOf(voucher).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(voucher).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
        // The picked contact's "6965 1234" must arrive with the space removed.
        assertEquals("69651234", ((EditText) voucher.findViewById(R.id.mobilenumber)).getText().toString());
    }

    // ---- helpers: the app's own screens ----

    static Fragment fragment(MainActivity main) {
        // Position 3 of the main pager matches the vouchers tab index.
        ViewPager pager = main.findViewById(R.id.pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(3);
    }

    /** Opens the voucher history from the drawer; returns its view. */
    static View history(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_voucher_history, 0);
        // Idling lets the fragment that the menu action puts into R.id.container be attached
        // before its view is read.
        layout();
        return main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** Selects MainFragment's vouchers tab and returns its view once the catalogue has come. */
    static View voucherTab(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).select();
        View tab = fragment(main).getView();
        RecyclerView categories = tab.findViewById(R.id.recyclerlist);
        // Waiting for both categories and then laying them out lets openService reach rows by
        // position.
        AppRun.waitUntil(() -> categories.getAdapter().getItemCount() == 2);
        layout();
        return tab;
    }

    /** Taps the first service of the category at position in the vouchers tab and returns VoucherActivity. */
    static VoucherActivity openService(MainActivity main, int category) {
        RecyclerView categories = voucherTab(main).findViewById(R.id.recyclerlist);
        // The first entry in the chosen category's nested services list is tapped.
        tap(categories.getLayoutManager().findViewByPosition(category).findViewById(R.id.servicesrecyclerview), 0);
        return AppRun.follow();
    }

    /** Sells Falcon Mobile's first denomination to 55501234 for cash or as an order. */
    void sell(MainActivity main, int button) {
        VoucherActivity voucher = openService(main, 0);
        ((EditText) voucher.findViewById(R.id.mobilenumber)).setText("55501234");
        // The count is taken before confirming because the sale is stored after confirm() returns.
        // A cash sale opens ReceiptActivity, which follow() takes; an order shows a dialog, not a
        // new screen.
        int before = server.state().serviceTransactions.size();
        confirm(voucher, button);
        AppRun.waitUntil(() -> server.state().serviceTransactions.size() > before);
        if (button == R.id.cash)
            AppRun.follow();
    }

    /** Taps a button of VoucherActivity (more than the 1 s debounce after the last tap). */
    static void click(VoucherActivity voucher, int button) {
        // 1100 ms is more than the 1 s debounce, so back-to-back taps in one test are not
        // swallowed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        voucher.findViewById(button).performClick();
        layout();
    }

    /** Taps Cash or Order and confirms the PaymentSummaryDialog it shows. */
    static void confirm(VoucherActivity voucher, int button) {
        click(voucher, button);
        Dialog summary = ShadowDialog.getLatestDialog();
        // If a validation error stops the summary from showing, the assertion fails here, so
        // confirm() only suits valid input.
        assertTrue(summary instanceof PaymentSummaryDialog);
        summary.findViewById(R.id.confirm).performClick();
    }

    /** Presses the positive button of the latest AlertDialog. */
    static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's click handler run what it posts before the test goes on.
        layout();
    }

    /** Lets pending frames run so that lists lay out their rows. */
    static void layout() {
        // 100 ms of main-looper time is enough for the pending layout passes these tests wait on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the row at position of a list whose rows react through RecyclerItemClickListener. */
    static void tap(RecyclerView list, int position) {
        layout();
        // findViewByPosition returns only laid-out rows, which is why layout() runs first.
        tapAt(list, list.getLayoutManager().findViewByPosition(position));
        layout();
    }

    /** Whether a shown TextView under root has exactly this text. */
    static boolean shows(View root, String text) {
        // A view that is GONE or INVISIBLE hides its whole subtree; otherwise the search goes
        // depth-first and needs an exact text match, so partial text does not count.
        if (root.getVisibility() != View.VISIBLE)
            return false;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            return true;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (shows(((ViewGroup) root).getChildAt(i), text))
                    return true;
        return false;
    }
}
