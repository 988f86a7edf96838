/*
 * Robolectric tests of the merchant screen and money flows, driving real activities against the
 * stub server. They cover the dashboard's profile, balances and monthly chart, withdrawal, adding
 * funds, saving the receipt, and the payment page. Adding funds goes through the channel picker,
 * the summary dialog and a WebView payment page. Robolectric does not start an activity the app
 * launches, so the helpers take the next started intent and build it, or call AppRun.follow. They
 * pause and later resume the kept main controller so the dashboard reloads its balance. The
 * payment page's URL is fetched over HTTP and its redirect target is handed to the WebView client,
 * doing the browser's part.
 */
package com.aldenor.ogbusiness;

import static com.aldenor.ogbusiness.AppRun.MOBILE;
import static com.aldenor.ogbusiness.AppRun.PASSWORD;
import static com.aldenor.ogbusiness.AppRun.lastOrder;
import static com.aldenor.ogbusiness.AppRun.pay;
import static com.aldenor.ogbusiness.AppRun.settle;
import static com.aldenor.ogbusiness.AppRun.signInAs;
import static com.aldenor.ogbusiness.AppRun.signInScreen;
import static com.aldenor.ogbusiness.AppRun.tab;
import static com.aldenor.ogbusiness.AppRun.text;
import static com.aldenor.ogbusiness.AppRun.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenor.ogbusiness.activity.MainActivity;
import com.aldenor.ogbusiness.activity.ReceiptActivity;
import com.aldenor.ogbusiness.activity.WithdrawActivity;
import com.aldenor.ogbusiness.activity.addfund.AddFundActivity;
import com.aldenor.ogbusiness.activity.addfund.PaymentActivity;
import com.aldenor.ogbusiness.activity.addfund.PaymentChannelActivity;
import com.aldenor.ogbusiness.data.network.responsemodel.OrderModel;
import com.aldenor.ogbusiness.fragments.LinkFragment;
import com.aldenor.ogbusiness.utils.view.PaymentSummaryDialog;
import com.aldenor.ogbusiness.utils.view.WithdrawDialog;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

/** The merchant screen and money (J29-J34): dashboard and chart, withdraw, add fund, payment page, receipt. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest extends AppRun.WithServer {

    /**
     * A controller rather than an activity, so tests can pause main while another screen runs and
     * resume it to trigger a reload.
     */
    ActivityController<MainActivity> main;

    @Test
    public void dashboardShowsProfileBalanceAndThisMonthsBar() {
        signIn(MOBILE, PASSWORD);
        link("12.500");
        // The two paid links total 12.500 + 7.500 = 20, the first value expected in this month's
        // stack below.
        link("7.500");
        View dashboard = dashboard();
        assertEquals("Sara's Kitchen", text(dashboard, R.id.merchantName));
        assertEquals("Restaurants & Cafes", text(dashboard, R.id.merchantCat));
        assertEquals(text(R.string.amountToBeSettled) + " 145.75 KWD", text(dashboard, R.id.merBalance));
        assertEquals(text(R.string.amountpaid) + " 500.25 KWD", text(dashboard, R.id.meramountpaidBalance));
        BarChart chart = dashboard.findViewById(R.id.chart);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        IBarDataSet bars = chart.getData().getDataSetByIndex(0);
        // One entry per month. Only the current month's entry holds values; every other entry has
        // an empty stack.
        assertEquals(12, bars.getEntryCount());
        for (int i = 0; i < bars.getEntryCount(); i++) {
            BarEntry bar = bars.getEntryForIndex(i);
            assertArrayEquals(bar.getX() == month ? new float[]{20f, 0f, 2f} : new float[]{}, bar.getYVals(), 0.0001f);
        }
        // The X value is the month index, labelled with the default locale's short month name.
        assertEquals(new DateFormatSymbols().getShortMonths()[month], chart.getXAxis().getFormattedLabel(month));
    }

    @Test
    public void chartHiddenWithoutPaymentsShowsWhenARefreshBringsOne() {
        signIn(MOBILE, PASSWORD);
        // Left unpaid, so there is no payment yet and the chart starts hidden.
        OrderModel link = newLink("12.500");
        View dashboard = dashboard();
        BarChart chart = dashboard.findViewById(R.id.chart);
        assertEquals(View.GONE, chart.getVisibility());
        pay(link);
        // Pull-to-refresh makes the dashboard load again after the payment.
        AppRun.refresh(dashboard);
        settle();
        assertEquals(View.VISIBLE, chart.getVisibility());
        assertEquals(12, chart.getData().getEntryCount());
    }

    @Test
    public void withdrawWithinBalanceOthersRefused() {
        signIn("amina.market@example.com", "Market#2024");
        View dashboard = dashboard();
        // For this account the withdraw button is visible.
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.withdraw).getVisibility());
        dashboard.findViewById(R.id.withdraw).performClick();
        // Paused as Android would when another activity covers main. The resume below triggers the
        // balance reload.
        main.pause();
        WithdrawActivity withdraw = AppRun.follow();
        settle();
        // An empty amount is refused on the form itself, before any server call.
        withdraw.findViewById(R.id.create).performClick();
        assertEquals(text(R.string.ERRAmount), ((TextInputLayout) withdraw.findViewById(R.id.input_layout_amount)).getError().toString());
        // Refused by the server with its own message, shown as the dialog.
        type(withdraw, R.id.amount, "300000");
        withdraw.findViewById(R.id.create).performClick();
        settle();
        assertEquals("The amount is more than your balance", AppRun.dialogMessage());
        type(withdraw, R.id.amount, "100000");
        withdraw.findViewById(R.id.create).performClick();
        settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof WithdrawDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick();
        // Done on the success dialog finishes the withdraw screen.
        assertTrue(withdraw.isFinishing());
        main.resume();
        // Polls until the resumed dashboard shows the new balance in the account's currency.
        AppRun.waitUntil(() -> text(dashboard, R.id.merBalance).endsWith(" 150000 UGX"));
    }

    @Test
    public void addFundThroughChannelSummaryAndPaymentPage() throws Exception {
        signIn(MOBILE, PASSWORD);
        PaymentActivity payment = addFund("10");
        WebView web = payment.findViewById(R.id.webView);
        // browse fetches the page's URL and returns its redirect. Passing that to onPageStarted
        // lets the payment screen read the result and start the receipt.
        shadowOf(web).getWebViewClient().onPageStarted(web, browse(shadowOf(web).getLastLoadedUrl()), null);
        ReceiptActivity receipt = AppRun.follow();
        assertEquals(text(R.string.success), text(receipt.getWindow().getDecorView(), R.id.servicestatus));
        // That is 10 more than the 125.750 the failed payment below leaves, so the 0.25 commission
        // is not credited.
        assertEquals("135.750", server.state().findAccount("96555512345").Balance.toPlainString());
        main.resume();
        AppRun.waitUntil(() -> text(main.get().findViewById(R.id.container), R.id.merBalance).endsWith(" 135.75 KWD"));
    }

    @Test
    public void channelWithoutImageShowsNoOtherChannelsImage() throws Exception {
        // The stub serves a PNG from the app's resources at /files/knet.png, and the next line
        // points the first channel's image at it.
        server.state().files.put("/files/knet.png", Files.readAllBytes(new File("src/main/res/drawable/success.png").toPath()));
        server.state().AddFundPaymentChannelConfigs.get(0).ImageURL = server.baseUrl() + "files/knet.png";
        signIn(MOBILE, PASSWORD);
        addFundScreen().findViewById(R.id.paymentchannel).performClick();
        PaymentChannelActivity picker = Robolectric.buildActivity(PaymentChannelActivity.class, AppRun.nextStarted()).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerlist);
        ImageView knet = HistoryTest.row(list, 0).findViewById(R.id.image);
        // Waits until the downloaded image has replaced the noimage placeholder.
        AppRun.waitUntil(() -> shadowOf(knet.getDrawable()).getCreatedFromResId() != R.drawable.noimage);
        // the credit card, which has no image, takes KNET's row
        ((SearchView) ((Toolbar) picker.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView()).setQuery("c", false);
        // After the search, the card sits at position 0 and may reuse KNET's view. It must show
        // noimage, not KNET's picture.
        ImageView card = HistoryTest.row(list, 0).findViewById(R.id.image);
        assertEquals(R.drawable.noimage, shadowOf(card.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void paymentPageWithBadCertificateOrWrongHashCreditsNothing() throws Exception {
        signIn(MOBILE, PASSWORD);
        PaymentActivity payment = addFund("10");
        WebView web = payment.findViewById(R.id.webView);
        // An array, so the anonymous handler can record which answer it got.
        String[] answer = {""};
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void proceed() {
                answer[0] = "proceed";
            }

            @Override
            public void cancel() {
                answer[0] = "cancel";
            }
        }, new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("localhost", "localhost", "", ""), shadowOf(web).getLastLoadedUrl()));
        // Presses OK on the dialog the SSL error raised. The handler must still receive cancel.
        AppRun.ok();
        assertEquals("cancel", answer[0]);

        String redirect = browse(shadowOf(web).getLastLoadedUrl());
        // Flips the redirect's last character between 0 and 1, so it no longer matches what the
        // server produced; for example "...=a0" becomes "...=a1".
        String forged = redirect.substring(0, redirect.length() - 1) + (redirect.endsWith("0") ? "1" : "0");
        shadowOf(web).getWebViewClient().onPageStarted(web, forged, null);
        ReceiptActivity receipt = AppRun.follow();
        assertEquals(text(R.string.rec_failed), text(receipt.getWindow().getDecorView(), R.id.servicestatus));
        // Lets any server call finish before checking that the balance is unchanged at 125.750.
        settle();
        assertEquals("125.750", server.state().findAccount("96555512345").Balance.toPlainString());
    }

    @Test
    public void receiptSavedAsPngUnderExternalStorage() throws Exception {
        signIn(MOBILE, PASSWORD);
        PaymentActivity payment = addFund("10");
        WebView web = payment.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().onPageStarted(web, browse(shadowOf(web).getLastLoadedUrl()), null);
        ReceiptActivity receipt = AppRun.follow();
        // Granted after the receipt is on screen. The snackbar action is then clicked to save it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(Looper.getMainLooper()).idle();
        receipt.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "OgBusiness").listFiles();
        assertEquals(1, saved.length);
        // The expected name is OgBusiness_, a plus sign, 8 digits, an underscore, 6 digits, then
        // .png.
        assertTrue(saved[0].getName().matches("OgBusiness_\\+\\d{8}_\\d{6}\\.png"));
        byte[] png = Files.readAllBytes(saved[0].toPath());
        // Checks the first four bytes of the PNG signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
    }

    // ---- helpers: the user's steps ----

    /** Signs in from the app's start and keeps the main screen's controller (to pause and resume it). */
    void signIn(String user, String password) {
        signInAs(signInScreen(), user, password);
        Intent[] next = new Intent[1];
        // The MainActivity intent appears only after the sign-in call settles, so this polls
        // nextStarted until it is non-null. The array lets the lambda keep it.
        AppRun.waitUntil(() -> (next[0] = AppRun.nextStarted()) != null);
        // setup runs create, start and resume. The controller is kept so tests can pause and
        // resume main.
        main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        settle();
    }

    /** A payment link made on the Link tab, paid by the customer. */
    void link(String amount) {
        pay(newLink(amount));
    }

    /** A payment link made on the Link tab, not paid yet. */
    OrderModel newLink(String amount) {
        View form = tab(main.get(), LinkFragment.class).getView();
        type(form, R.id.amount, amount);
        type(form, R.id.description, "Cups");
        form.findViewById(R.id.generatelink).performClick();
        settle();
        // Read after settle, so the server already holds the link just made.
        return lastOrder(server, "96555512345");
    }

    /** The drawer header's "view merchant": the merchant screen, once its details have loaded. */
    View dashboard() {
        ((NavigationView) main.get().findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.viewMerchant).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dashboard = main.get().findViewById(R.id.container);
        // The merchant's details load asynchronously, and the scroll view only becomes visible
        // once they have.
        AppRun.waitUntil(() -> dashboard.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
        return dashboard;
    }

    /** Merchant screen -> Add fund, once it has loaded. */
    AddFundActivity addFundScreen() {
        dashboard().findViewById(R.id.addfund).performClick();
        // Paused while Add fund covers main, as in the withdraw test.
        main.pause();
        AddFundActivity addFund = AppRun.follow();
        settle();
        return addFund;
    }

    /** Merchant screen -> Add fund: picks KNET through the search, checks its slabs, confirms amount. */
    PaymentActivity addFund(String amount) {
        AddFundActivity addFund = addFundScreen();
        addFund.findViewById(R.id.paymentchannel).performClick();
        Intent pick = AppRun.nextStarted();
        PaymentChannelActivity picker = Robolectric.buildActivity(PaymentChannelActivity.class, pick).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerlist);
        // Both channels are listed before the search narrows them to one.
        assertEquals(2, list.getAdapter().getItemCount());
        ((SearchView) ((Toolbar) picker.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView()).setQuery("kn", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        HistoryTest.tapRow(list, 0);
        // Hands the picker's result code and intent back to Add fund by hand, as the framework
        // would when the picker finishes.
        shadowOf(addFund).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("KNET", ((EditText) addFund.findViewById(R.id.paymentchannel)).getText().toString());
        String commission = text(R.string.commission) + ": ";
        type(addFund, R.id.amount, "100");              // above the 50 threshold: 0.5% (G)
        assertEquals(commission + "0.5", text(addFund.getWindow().getDecorView(), R.id.commission));
        type(addFund, R.id.amount, amount);              // below it: 0.250 fixed (L)
        assertEquals(commission + "0.25", text(addFund.getWindow().getDecorView(), R.id.commission));
        AccountTest.tap(addFund, R.id.pay);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PaymentSummaryDialog);
        // The summary total is 10 + 0.25 = 10.25.
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text).contains("10.25 KWD"));
        // On a device, creating a WebView allows CookieSyncManager.getInstance(); Robolectric's
        // shadow wants createInstance first.
        CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
        // Confirm starts the payment page activity, which follow returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        return AppRun.follow();
    }

    /** What the WebView's browser does with the page: GET it and return where it redirects. */
    static String browse(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read directly.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        String location = c.getHeaderField("Location");
        assertNotEquals(null, location);
        return location;
    }
}
