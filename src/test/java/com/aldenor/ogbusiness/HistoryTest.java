/*
 * Robolectric tests for the history list of MainActivity, run against the stub server from
 * AppRun.WithServer. Each test signs in and creates rows through the order, link and QR tabs or
 * the withdrawal screen. It then edits the server's stored orders directly to set status, date or
 * settlement before the list is opened or read. Every row-creating helper returns its reference by
 * asking the server for the account's newest order, so helpers run one after another and each
 * settles first. shown and row read the RecyclerView by scrolling to a position and idling the
 * main looper, so the view holder exists before it is read.
 */
package com.aldenor.ogbusiness;

import static com.aldenor.ogbusiness.AppRun.MOBILE;
import static com.aldenor.ogbusiness.AppRun.PASSWORD;
import static com.aldenor.ogbusiness.AppRun.lastOrder;
import static com.aldenor.ogbusiness.AppRun.ok;
import static com.aldenor.ogbusiness.AppRun.pay;
import static com.aldenor.ogbusiness.AppRun.settle;
import static com.aldenor.ogbusiness.AppRun.signInAndSettle;
import static com.aldenor.ogbusiness.AppRun.tab;
import static com.aldenor.ogbusiness.AppRun.tapAt;
import static com.aldenor.ogbusiness.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenor.ogbusiness.activity.MainActivity;
import com.aldenor.ogbusiness.activity.WithdrawActivity;
import com.aldenor.ogbusiness.data.network.responsemodel.OrderModel;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.fragments.LinkFragment;
import com.aldenor.ogbusiness.fragments.OrderFragment;
import com.aldenor.ogbusiness.fragments.QrFragment;
import com.aldenor.ogbusiness.stubserver.StubServer;
import com.aldenor.ogbusiness.utils.view.HistoryOptionDialog;
import com.aldenor.ogbusiness.utils.view.LinkDialog;
import com.aldenor.ogbusiness.utils.view.OrderViewDialog;
import com.aldenor.ogbusiness.utils.view.QrDialog;
import com.google.android.material.navigation.NavigationView;
import com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Order history (J23-J26): date range, filter, paging, row dialogs, cancelling a withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends AppRun.WithServer {

    /**
     * The signed-in main screen, set at the start of each test; every helper reads its tabs,
     * drawer, toolbar and list from it.
     */
    MainActivity main;

    @Test
    public void thisMonthThenPickedRange() {
        main = signInAndSettle(MOBILE, PASSWORD);
        // The order is left unpaid, and the link is only paid after the first check, so the two
        // lists below differ.
        String order = order("12.500"), link = link("7.250");
        // The QR is never paid, so it appears in neither list.
        qr("3.000");
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        lastMonth.set(Calendar.DAY_OF_MONTH, 15);
        // The link's date is moved to the 15th of last month, in the format the server stores. The
        // default this-month range leaves it out, and the range picked below takes it in. The 15th
        // exists in every month.
        server.state().findOrder(link).OrderDate = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US).format(lastMonth.getTime());
        RecyclerView list = history();
        // links and QR codes are listed once paid
        assertEquals(Arrays.asList(order), shown(list));
        // The link is paid only now, so the first list shows the order alone.
        paid(link);

        main.findViewById(R.id.daterange).performClick();
        // The picker lives in the platform fragment manager, so its pending transaction is flushed
        // there before looking it up by tag.
        main.getFragmentManager().executePendingTransactions();
        SmoothDateRangePickerFragment picker = (SmoothDateRangePickerFragment) main.getFragmentManager().findFragmentByTag("smoothDateRangePicker");
        int y = lastMonth.get(Calendar.YEAR), m = lastMonth.get(Calendar.MONTH);
        picker.getStartDatePicker().updateDate(y, m, 1);
        // The end is the month's last day from getActualMaximum, for example 30 for April or 28 or
        // 29 for February, so the 15th always lies inside.
        picker.getEndDatePicker().updateDate(y, m, lastMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the reload for the new range finish before the list is read.
        settle();
        assertEquals(Arrays.asList(link), shown(list));
        String monthYear = new SimpleDateFormat("MMM yyyy", Locale.US).format(lastMonth.getTime());
        assertEquals(monthYear, ((TextView) main.findViewById(R.id.startmonthyear)).getText().toString());
        assertEquals(monthYear, ((TextView) main.findViewById(R.id.endmonthyear)).getText().toString());
        // The range starts on day 1, which the label shows zero-padded.
        assertTrue(((TextView) main.findViewById(R.id.startday)).getText().toString().endsWith(" 01"));
    }

    @Test
    public void filterSwitchesThenReset() throws Exception {
        main = signInAndSettle(MOBILE, PASSWORD);
        // Four kinds of row, each made through its own screen, and the withdrawal invoice made
        // last.
        String order = order("12.500"), link = link("7.250"), qr = qr("3.000"), invoice = withdraw("5.000");
        pay(server.state().findOrder(link));
        pay(server.state().findOrder(qr));
        server.state().findOrder(link).OrderStatusDesc = "2";      // refunded
        server.state().findOrder(qr).SettlementStatus = "1";       // settled
        RecyclerView list = history();
        // Newest first, so the invoice made last is on top.
        assertEquals(Arrays.asList(invoice, qr, link, order), shown(list));
        // Each filter call sets all seven switches again, so the cases below do not build on one
        // another.
        filter(R.id.pending, R.id.deposit);
        assertEquals(Arrays.asList(qr, link), shown(list));
        filter(R.id.refunded, R.id.settled);
        assertEquals(Arrays.asList(invoice, order), shown(list));
        filter(R.id.qrs, R.id.orders);
        assertEquals(Arrays.asList(invoice, link), shown(list));
        filter(R.id.links);
        assertEquals(Arrays.asList(invoice, qr, order), shown(list));
        // Reset is clicked in a newly opened dialog without pressing apply, and the full list
        // still returns after settle.
        openFilter().findViewById(R.id.reset).performClick();
        settle();
        assertEquals(Arrays.asList(invoice, qr, link, order), shown(list));
        // the invoice filter the list starts with
        assertEquals("all", AppRun.prefs().getString(SecurePrefConstant.HistoryIsInvoice));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        main = signInAndSettle(MOBILE, PASSWORD);
        List<String> links = new ArrayList<>();
        // Inserting at index 0 keeps the expected list newest first, like the screen. Sixteen rows
        // is one more than the 15 the first page shows.
        for (int i = 1; i <= 16; i++)
            links.add(0, paid(link(i + ".000")));
        RecyclerView list = history();
        // Only the first page is loaded before any scrolling.
        assertEquals(15, list.getAdapter().getItemCount());
        // A scroll far past the end reaches the last row, which makes the list ask for the next
        // page.
        list.scrollBy(0, 100000);
        settle();
        // scrolling back up asks for nothing
        list.scrollBy(0, -200);
        assertEquals(16, list.getAdapter().getItemCount());
        assertEquals(links, shown(list));
        // a pull to refresh while the next page is on its way: the first page alone, then paging goes on
        list.scrollBy(0, -200);
        // Reaching the end again starts another next-page request. The refresh below is sent
        // before settle, so that request is still on its way.
        list.scrollBy(0, 100000);
        AppRun.refresh(main.findViewById(R.id.container));
        settle();
        // No error dialog comes from the page request and the refresh overlapping.
        assertEquals(null, AppRun.dialogMessage());
        assertEquals(links.subList(0, 15), shown(list));
        // Scrolling up and back to the end must request the next page again after the refresh.
        list.scrollBy(0, -200);
        list.scrollBy(0, 100000);
        settle();
        assertEquals(links, shown(list));
    }

    @Test
    public void cancelPendingInvoiceOthersOnlyToast() {
        main = signInAndSettle(MOBILE, PASSWORD);
        // Three withdrawals; two then get another status written straight into the server's
        // records.
        String pending = withdraw("10.000"), canceled = withdraw("5.000"), settled = withdraw("2.000");
        server.state().findOrder(canceled).OrderStatus = "Canceled";
        server.state().findOrder(settled).OrderStatus = "Settled";
        RecyclerView list = history();
        assertEquals(Arrays.asList(settled, canceled, pending), shown(list));
        // Kept so the check after the two toasts can show that they opened no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        tapRow(list, 0);
        assertEquals(text(R.string.invoiceSettled), ShadowToast.getTextOfLatestToast());
        tapRow(list, 1);
        assertEquals(text(R.string.invoiceCanceled), ShadowToast.getTextOfLatestToast());
        assertTrue(before == ShadowDialog.getLatestDialog());
        tapRow(list, 2);
        assertEquals(text(R.string.areYouSureCancelInvoice), AppRun.dialogMessage());
        // Confirms the cancel question.
        ok();
        // Cancelling is a server call, so this polls until the success message is the dialog
        // shown.
        AppRun.waitUntil(() -> text(R.string.invoiceCancelledSuccessfully).equals(AppRun.dialogMessage()));
        assertEquals(Arrays.asList(settled, canceled), shown(list));
        // Read from the server's record, to prove the cancel reached the server and not only the
        // list.
        assertEquals("Canceled", server.state().findOrder(pending).OrderStatus);
        assertEquals("118.750", server.state().findAccount("96555512345").Balance.toPlainString());
    }

    @Test
    public void successfulInvoiceWithoutChargeShowsItsSettlement() {
        main = signInAndSettle(MOBILE, PASSWORD);
        // The model is edited after the invoice is made but before history() loads, so the list
        // fetches these values.
        OrderModel invoice = server.state().findOrder(withdraw("5.000"));
        invoice.OrderStatus = "Success";
        // A null commission is the no-charge case, which hides the charge line below.
        invoice.CommAmount = null;
        invoice.SettlementDate = "17/12/2026";
        View row = row(history(), 0);
        assertEquals(text(R.string.settlementDate) + ": 17/12/2026", text(row, R.id.settlementDate));
        assertEquals(View.GONE, row.findViewById(R.id.settlementCharge).getVisibility());
    }

    @Test
    public void rowTapsOpenTheDialogOfTheirKind() {
        main = signInAndSettle(MOBILE, PASSWORD);
        order("12.500");
        paid(link("7.250"));
        paid(qr("3.000"));
        withdraw("5.000");
        RecyclerView list = history();
        // Rows are newest first: the withdrawal at 0, then the QR, the link and the order. Each
        // tap opens the dialog of its kind.
        tapRow(list, 0);
        assertEquals(text(R.string.areYouSureCancelInvoice), AppRun.dialogMessage());
        tapRow(list, 1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof QrDialog);
        tapRow(list, 2);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LinkDialog);
        tapRow(list, 3);
        assertTrue(ShadowDialog.getLatestDialog() instanceof OrderViewDialog);
    }

    // ---- helpers: the user's steps ----

    /** The reference of the newest row of the signed-in account. */
    String newest() {
        // Every row-creating helper calls this after settle, so the server already holds the row
        // just made.
        return lastOrder(server, "96555512345").OrderReference;
    }

    String order(String amount) {
        // tab brings that fragment forward. Its fields are filled and the form is sent with
        // sendorder.
        View v = tab(main, OrderFragment.class).getView();
        ((EditText) v.findViewById(R.id.amount)).setText(amount);
        ((EditText) v.findViewById(R.id.mobilenumber)).setText("55500001");
        ((EditText) v.findViewById(R.id.name)).setText("Omar");
        ((EditText) v.findViewById(R.id.description)).setText("Cake");
        v.findViewById(R.id.sendorder).performClick();
        settle();
        return newest();
    }

    String link(String amount) {
        View v = tab(main, LinkFragment.class).getView();
        ((EditText) v.findViewById(R.id.amount)).setText(amount);
        ((EditText) v.findViewById(R.id.description)).setText("Cups");
        v.findViewById(R.id.generatelink).performClick();
        settle();
        return newest();
    }

    String qr(String amount) {
        View v = tab(main, QrFragment.class).getView();
        ((EditText) v.findViewById(R.id.amount)).setText(amount);
        ((EditText) v.findViewById(R.id.description)).setText("Tea");
        v.findViewById(R.id.generateqr).performClick();
        settle();
        return newest();
    }

    /** The customer pays the row with this reference. */
    String paid(String reference) {
        pay(server.state().findOrder(reference));
        return reference;
    }

    /** The withdrawal screen (the merchant screen hides its button for KW merchants, so it is started as it would start it). */
    String withdraw(String amount) {
        // setup runs create, start and resume. settle lets the screen's loading calls finish
        // before the amount is typed.
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        settle();
        ((EditText) withdraw.findViewById(R.id.amount)).setText(amount);
        withdraw.findViewById(R.id.create).performClick();
        settle();
        // Finishing the activity leaves main as the screen the later steps drive.
        withdraw.finish();
        return newest();
    }

    @Test
    public void nextPageRefusalIsShownInTheAppLanguage() {
        main = signInAndSettle(MOBILE, PASSWORD);
        for (int i = 1; i <= 16; i++)
            paid(link(i + ".000"));
        // The configuration switches to Arabic before history() builds the screen, so the message
        // below is read in that language.
        Configuration conf = main.getResources().getConfiguration();
        conf.setLocale(new Locale("ar"));
        main.getResources().updateConfiguration(conf, main.getResources().getDisplayMetrics());
        RecyclerView list = history();
        // The refusal the stub sends back. The dialog must show it exactly as received.
        String refusal = "\u0637\u0644\u0628 \u063a\u064a\u0631 \u0635\u0627\u0644\u062d";
        // The route is replaced only after the first page has loaded, so only the next-page
        // request is refused.
        server.route("Merchant/GetOrders", call -> StubServer.Reply.error("400", "Bad request", refusal));
        list.scrollBy(0, 100000);
        settle();
        assertEquals(refusal, AppRun.dialogMessage());
    }

    RecyclerView history() {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_history, 0);
        settle();
        // Looked up after settle, once the history fragment is in place.
        return main.findViewById(R.id.recyclerlist);
    }

    Dialog openFilter() {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.filter, 0);
        // The menu action posts the dialog. Idling the looper shows it before the latest dialog is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once if the filter item opened some other dialog.
        assertTrue(dialog instanceof HistoryOptionDialog);
        return dialog;
    }

    /** Opens the filter, turns every switch on but the given ones, and applies. */
    void filter(int... off) {
        Dialog dialog = openFilter();
        for (int id : new int[]{R.id.pending, R.id.deposit, R.id.qrs, R.id.orders, R.id.links, R.id.refunded, R.id.settled}) {
            boolean on = true;
            for (int o : off)
                on &= o != id;
            ((Switch) dialog.findViewById(id)).setChecked(on);
        }
        dialog.findViewById(R.id.apply).performClick();
        settle();
    }

    /** The references of the rows the list shows, top to bottom. */
    static List<String> shown(RecyclerView list) {
        List<String> refs = new ArrayList<>();
        // scrolling to a row may ask for the next page, which appends a loading row: read the rows there are now
        int count = list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            View row = row(list, i);
            // Invoice rows have invoiceReference. Order, link and QR rows fall back to
            // ordernumber.
            TextView ref = row.findViewById(R.id.invoiceReference);
            if (ref == null)
                ref = row.findViewById(R.id.ordernumber);
            String text = ref.getText().toString();
            // Keeps the text after the last space, so "No. X12" gives "X12". With no space,
            // lastIndexOf gives -1 and the whole text is kept.
            refs.add(text.substring(text.lastIndexOf(' ') + 1));
        }
        return refs;
    }

    static View row(RecyclerView list, int position) {
        // scrollToPosition only schedules the scroll. Idling the looper lays the list out, so the
        // holder at position exists instead of being null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger's tap on the row at position. */
    static void tapRow(RecyclerView list, int position) {
        // tapAt delivers a tap at the row's place on the list, rather than calling performClick on
        // the row.
        tapAt(list, row(list, position));
    }
}
