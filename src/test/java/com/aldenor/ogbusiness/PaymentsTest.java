/*
 * Drives the main screen of a signed-in merchant: sending, resending, cancelling and listing
 * orders, payment links and QR codes, plus the drawer's balance, FAQ, share and about items. Every
 * test first signs in with MOBILE. Each step goes through real views and dialogs, then settle lets
 * queued work and server replies finish. Assertions read both the screen and the server's state.
 * The helpers at the end act as a finger would (typing, tapping rows a second apart, pulling to
 * refresh) and read back row texts, shared text and QR contents.
 */
package com.aldenor.ogbusiness;

import static com.aldenor.ogbusiness.AppRun.PASSWORD;
import static com.aldenor.ogbusiness.AppRun.contact;
import static com.aldenor.ogbusiness.AppRun.error;
import static com.aldenor.ogbusiness.AppRun.lastOrder;
import static com.aldenor.ogbusiness.AppRun.ok;
import static com.aldenor.ogbusiness.AppRun.pay;
import static com.aldenor.ogbusiness.AppRun.settle;
import static com.aldenor.ogbusiness.AppRun.signInAndSettle;
import static com.aldenor.ogbusiness.AppRun.tab;
import static com.aldenor.ogbusiness.AppRun.tapAt;
import static com.aldenor.ogbusiness.AppRun.text;
import static com.aldenor.ogbusiness.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aldenor.ogbusiness.activity.MainActivity;
import com.aldenor.ogbusiness.activity.OrderTransactionsActivity;
import com.aldenor.ogbusiness.activity.WebPageActivity;
import com.aldenor.ogbusiness.data.network.responsemodel.KycInfoModel;
import com.aldenor.ogbusiness.data.network.responsemodel.OrderModel;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.fragments.LinkFragment;
import com.aldenor.ogbusiness.fragments.OrderFragment;
import com.aldenor.ogbusiness.fragments.QrFragment;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.net.URL;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

/** Main screen and getting paid (J11-J22, J52-J54): drawer, orders, links, QR codes, view all, FAQ, share, about. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest extends AppRun.WithServer {

    /**
     * The merchant's mobile number. It signs in for every test and is the key for finding the
     * account and its last order on the server.
     */
    static final String MOBILE = "96555512345";

    Context context = RuntimeEnvironment.getApplication();
    MainActivity main;

    @Before
    public void signIn() {
        // Runs before each test, so every test starts from a fresh sign-in on a settled main
        // screen.
        main = signInAndSettle(MOBILE, PASSWORD);
    }

    @Test
    public void orderIsRefusedThenSentPaidAndMovesToPaid() {
        View form = tab(main, OrderFragment.class).getView();
        form.findViewById(R.id.sendorder).performClick();
        // Sending with no amount is refused on the amount field.
        assertEquals(context.getString(R.string.ERRAmount), error(form, R.id.input_layout_amount));
        type(form, R.id.amount, "12.5");
        // The dash makes this number invalid, so the second send is refused on the mobile field
        // even though an amount is now set.
        type(form, R.id.mobilenumber, "5551-2299");
        form.findViewById(R.id.sendorder).performClick();
        assertEquals(context.getString(R.string.ERRMobileNumber), error(form, R.id.input_layout_mobilenumber));
        OrderModel order = sendOrder(form, "55512299", "12.5");
        // The confirmation shows the typed number with 965 in front: "55512299" becomes
        // "96555512299".
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.text).contains("96555512299"));
        ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick();
        settle();
        assertTrue(rows(form).contains(order.OrderReference));
        pay(order);
        pull(form);
        // Once paid and refreshed by the pull, the order leaves this first tab's list.
        assertTrue(!rows(form).contains(order.OrderReference));
        ((TabLayout) form.findViewById(R.id.tab_layout)).getTabAt(1).select();
        settle();
        // Tab 1 lists paid orders, and the order appears there after that tab loads.
        assertTrue(rows(form).contains(order.OrderReference));
        // The balance was 125.750 at sign-in (see the drawer test). With the 12.5 payment it
        // becomes 125.750 + 12.5 = 138.250, kept with three decimals.
        assertEquals("138.250", server.state().findAccount(MOBILE).Balance.toPlainString());
    }

    @Test
    public void pendingOrderIsResentThenCancelled() {
        View form = tab(main, OrderFragment.class).getView();
        // Two pending orders: `other` first, then `order`. The list shows the newest first, so
        // position 0 holds `order` and position 1 holds `other`.
        OrderModel other = sendOrder(form, "55512288", "5");
        ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick();
        OrderModel order = sendOrder(form, "55512299", "7");
        ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick();
        settle();
        tapRow(form, 0);
        // A resend must be confirmed with OK, and its confirmation names the same customer number
        // again.
        ShadowDialog.getLatestDialog().findViewById(R.id.resendorder).performClick();
        ok();
        settle();
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.text).contains("96555512299"));
        ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick();
        settle();
        tapRow(form, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelorder).performClick();
        // Waits a second so the row tap after this is not taken as part of a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = form.findViewById(R.id.recyclerlist);
        // The other row's view is taken before the cancel is confirmed, so it can be tapped while
        // the list may still change.
        View otherRow = list.getLayoutManager().findViewByPosition(1);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // Runs a single queued main-thread task, so the cancel has started but has not come back
        // when the next tap lands.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // another row tapped while the cancel is on its way
        AppRun.tapAt(list, otherRow);
        settle();
        // The success message must outlast the tap in between, and the cancel must hit the order
        // it was opened for, not the row tapped afterwards.
        assertEquals(context.getString(R.string.cancelOrderSuccessful), AppRun.dialogMessage());
        assertEquals("Canceled", order.OrderStatus);
        assertTrue(!rows(form).contains(order.OrderReference));
        assertTrue(rows(form).contains(other.OrderReference));
    }

    @Test
    public void contactsPermissionThenPickedContactFillsTheMobileNumber() {
        // Adds a contact whose number contains a space. The picked result must come back without
        // it: "6965 1234" becomes "69651234".
        Uri huda = contact("6965 1234");
        View form = tab(main, OrderFragment.class).getView();
        form.findViewById(R.id.contacts).performClick();
        int request = shadowOf(main).getLastRequestedPermission().requestCode;
        // Answers the app's permission request with a denial, which must bring up the dialog
        // explaining why contacts are needed.
        main.onRequestPermissionsResult(request, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(context.getString(R.string.permissionReadContact), AppRun.dialogMessage());
        // Granting before tapping OK lets the app go straight on to the contact picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ok();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands the contact's uri back as the picker's result.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(huda));
        assertEquals("69651234", ((TextView) form.findViewById(R.id.mobilenumber)).getText().toString());
    }

    @Test
    public void countryPickerListsEachCountryOnceWhenTheOrderViewIsMadeAgain() {
        OrderFragment orders = tab(main, OrderFragment.class);
        // as FragmentPagerAdapter does with a page beyond its offscreen limit
        orders.getParentFragmentManager().beginTransaction().detach(orders).commitNow();
        orders.getParentFragmentManager().beginTransaction().attach(orders).commitNow();
        settle();
        orders.getView().findViewById(R.id.countrymobilecode).performClick();
        ListView countries = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // One entry per country code is expected. A rebuilt view that added the list a second time
        // would double the count.
        assertEquals(context.getResources().getStringArray(R.array.CountryCodes).length, countries.getAdapter().getCount());
    }

    @Test
    public void linkIsSharedPaidAndListedAndMerchantLinkShared() {
        View form = tab(main, LinkFragment.class).getView();
        type(form, R.id.amount, "20");
        type(form, R.id.description, "Catering deposit");
        form.findViewById(R.id.generatelink).performClick();
        settle();
        // The link just generated is the last order stored for this merchant on the server.
        OrderModel link = lastOrder(server, MOBILE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(link.OrderLink, text(dialog, R.id.linkview));
        dialog.findViewById(R.id.share).performClick();
        // Sharing must send exactly the link, with no extra text.
        assertEquals(link.OrderLink, sharedText());
        dialog.findViewById(R.id.done).performClick();
        pay(link);
        pull(form);
        // A paid link appears in the tab's list only after the pull reloads it.
        assertTrue(rows(form).contains(link.OrderReference));
        tapRow(form, 0);
        assertEquals(link.OrderLink, text(ShadowDialog.getLatestDialog(), R.id.linkview));
        ShadowDialog.getLatestDialog().dismiss();
        // The tab's own share button shares the merchant's general link from the secure prefs, not
        // the order's link.
        form.findViewById(R.id.share).performClick();
        String merchantLink = AppRun.prefs().getString(SecurePrefConstant.MERCHANTLINK);
        assertTrue(!merchantLink.isEmpty());
        assertEquals(merchantLink, sharedText());
    }

    @Test
    public void merchantQrAndAmountQrDecodeToTheirLinks() throws Exception {
        View form = tab(main, QrFragment.class).getView();
        // Before any amount is entered, the QR tab shows the merchant link as a code.
        assertEquals(AppRun.prefs().getString(SecurePrefConstant.MERCHANTLINK), decode(form.findViewById(R.id.qrimage)));
        type(form, R.id.amount, "5.250");
        type(form, R.id.description, "Two coffees");
        form.findViewById(R.id.generateqr).performClick();
        settle();
        OrderModel qr = lastOrder(server, MOBILE);
        assertEquals("Two coffees", qr.Description);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(qr.OrderLink, decode(dialog.findViewById(R.id.qrimage)));
        // The amount is shown with three decimals, as typed.
        assertTrue(text(dialog, R.id.amount).contains("5.250"));
        dialog.findViewById(R.id.done).performClick();
        pay(qr);
        pull(form);
        assertTrue(rows(form).contains(qr.OrderReference));
        tapRow(form, 0);
        // Reopening the paid row shows the same code again.
        assertEquals(qr.OrderLink, decode(ShadowDialog.getLatestDialog().findViewById(R.id.qrimage)));
    }

    @Test
    public void twoOverlappingLoadsListEachPaidLinkAndQrOnce() {
        View links = tab(main, LinkFragment.class).getView(), qrs = tab(main, QrFragment.class).getView();
        type(links, R.id.amount, "4");
        type(links, R.id.description, "Flowers");
        links.findViewById(R.id.generatelink).performClick();
        settle();
        pay(lastOrder(server, MOBILE));
        type(qrs, R.id.amount, "2");
        type(qrs, R.id.description, "Tea");
        qrs.findViewById(R.id.generateqr).performClick();
        settle();
        pay(lastOrder(server, MOBILE));
        // Two refreshes per tab start loads that overlap. Each list must still show its one paid
        // item once, not twice.
        for (View tab : new View[]{links, qrs}) {
            AppRun.refresh(tab);
            AppRun.refresh(tab);
        }
        settle();
        assertEquals(1, ((RecyclerView) links.findViewById(R.id.recyclerlist)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) qrs.findViewById(R.id.recyclerlist)).getAdapter().getItemCount());
    }

    @Test
    public void viewAllOpensEachKind() {
        View orders = tab(main, OrderFragment.class).getView();
        // One pending order, one paid link and no QR order exist, so each "View all" has one
        // expected reference and the QR one has none.
        OrderModel order = sendOrder(orders, "55512299", "3");
        ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick();
        settle();
        View links = tab(main, LinkFragment.class).getView();
        type(links, R.id.amount, "4");
        type(links, R.id.description, "Flowers");
        links.findViewById(R.id.generatelink).performClick();
        settle();
        OrderModel link = lastOrder(server, MOBILE);
        ShadowDialog.getLatestDialog().dismiss();
        pay(link);
        pull(links);
        View qrs = tab(main, QrFragment.class).getView();
        assertEquals(order.OrderReference, viewAll(orders, R.string.ordersTransactions));
        assertEquals(link.OrderReference, viewAll(links, R.string.linkTransactions));
        // With no QR order, no row matches "Order number:", and the joined result is empty.
        assertEquals("", viewAll(qrs, R.string.qrTransactions));
    }

    @Test
    public void viewAllLoadsTheNextPageOfTheSameKind() {
        View orders = tab(main, OrderFragment.class).getView();
        Set<String> sent = new HashSet<>();
        // Sixteen orders with amounts 1 to 16, one more than the 15 rows the first page shows
        // below.
        for (int i = 0; i < 16; i++) {
            sent.add(sendOrder(orders, "55512299", String.valueOf(i + 1)).OrderReference);
            ShadowDialog.getLatestDialog().dismiss();
        }
        // A QR order is added so that the assertions also prove the orders list leaves other kinds
        // out.
        View qrs = tab(main, QrFragment.class).getView();
        type(qrs, R.id.amount, "2");
        type(qrs, R.id.description, "Tea");
        qrs.findViewById(R.id.generateqr).performClick();
        settle();
        orders.findViewById(R.id.viewall).performClick();
        OrderTransactionsActivity all = AppRun.follow();
        settle();
        RecyclerView list = all.findViewById(R.id.recyclerlist);
        // The first page holds 15 rows, and scrolling past its end loads the 16th.
        assertEquals(15, list.getAdapter().getItemCount());
        list.scrollBy(0, 10000);
        settle();
        assertEquals(16, list.getAdapter().getItemCount());
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < 16; i++) {
            // Rows are laid out only near the scroll position, so each one is scrolled into view
            // and the looper idled before its view is read.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            String row = rowText(list.getLayoutManager().findViewByPosition(i));
            Matcher ref = Pattern.compile("Order number: (\\w+)").matcher(row);
            assertTrue(ref.find());
            shown.add(ref.group(1));
        }
        // Sets ignore row order. Every sent reference must be shown and no other, and the count of
        // 16 above rules out a repeated row.
        assertEquals(sent, shown);
    }

    @Test
    public void openingTheDrawerRefreshesTheBalance() {
        // The balance is changed on the server only, so the header keeps the value it loaded at
        // sign-in until the drawer opens.
        server.state().findAccount(MOBILE).Balance = new BigDecimal("200.5");
        NavigationView nav = main.findViewById(R.id.nav_view);
        TextView balance = nav.getHeaderView(0).findViewById(R.id.merchantBalance);
        assertTrue(balance.getText().toString().startsWith("125.750"));
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // Lets the drawer open and its balance request start before settle waits for the reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        // 200.5 is shown as "200.500", with three decimals like the starting 125.750.
        assertTrue(balance.getText().toString().startsWith("200.500"));
        assertEquals("Sara's Kitchen", text(nav.getHeaderView(0), R.id.merchantName));
    }

    @Test
    public void faqOpensTheFaqPage() throws Exception {
        drawer(R.id.nav_faq);
        WebPageActivity faq = AppRun.follow();
        assertEquals(AppConstant.FAQURL, shadowOf((WebView) faq.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(context.getString(R.string.faqs), ((TextView) faq.findViewById(R.id.title)).getText().toString());
        // A real HTTPS request to the FAQ address, which must answer 200, so this test needs
        // network access.
        HttpsURLConnection page = (HttpsURLConnection) new URL(AppConstant.FAQURL).openConnection();
        assertEquals(200, page.getResponseCode());
    }

    @Test
    public void tellAFriendOpensTheShareChooser() {
        drawer(R.id.nav_tellafriend);
        // Tell a friend shares the fixed description string through the chooser.
        assertEquals(context.getString(R.string.shareDescription), sharedText());
    }

    @Test
    public void aboutOpensTheSocialPages() {
        drawer(R.id.nav_about);
        // Lets the about fragment be committed before it is looked up in the container.
        shadowOf(Looper.getMainLooper()).idle();
        View about = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        about.findViewById(R.id.facebook).performClick();
        assertEquals(Uri.parse(AppConstant.FACEBOOK), AppRun.nextStarted().getData());
        about.findViewById(R.id.instagram).performClick();
        assertEquals(Uri.parse(AppConstant.INSTAGRAM), AppRun.nextStarted().getData());
        about.findViewById(R.id.twitter).performClick();
        Intent twitter = AppRun.nextStarted();
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        assertEquals(Uri.parse(AppConstant.TWITTER), twitter.getData());
    }

    @Test
    public void belowTheAllowedKycRatingRowsAndSharingShowTheKycMessage() {
        KycInfoModel kyc = new KycInfoModel();
        kyc.Message = "Complete your KYC to receive payments.";
        kyc.MessageAr = "\u0623\u0643\u0645\u0644 \u0627\u0644\u062a\u062d\u0642\u0642";
        // A rating of "0" sits below the allowed "1" and the KYC is not rejected, so the merchant
        // is below the allowed rating.
        kyc.Rating = "0";
        kyc.AllowKYCRating = "1";
        kyc.IsReject = "false";
        server.state().findAccount(MOBILE).kycInfo = kyc;
        View form = tab(main, OrderFragment.class).getView();
        sendOrder(form, "55512299", "9");
        ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick();
        settle();
        tapRow(form, 0);
        // Tapping a row shows the KYC message in place of the order's details.
        assertEquals(kyc.Message, AppRun.dialogMessage());
        ok();
        View links = tab(main, LinkFragment.class).getView();
        pull(links);
        links.findViewById(R.id.share).performClick();
        assertEquals(kyc.Message, AppRun.dialogMessage());
        // No chooser was started, so the share stops at the message.
        assertEquals(null, AppRun.nextStarted());
    }

    // ---- helpers: the user's steps ----

    /** Fills the order form and sends it; returns the order the stand-in stored. */
    OrderModel sendOrder(View form, String mobile, String amount) {
        // Amount, number, name and description are all filled so the order passes validation.
        // Callers pass the number without the 965 prefix.
        type(form, R.id.amount, amount);
        type(form, R.id.mobilenumber, mobile);
        type(form, R.id.name, "Omar Saleh");
        type(form, R.id.description, "Birthday cake");
        form.findViewById(R.id.sendorder).performClick();
        // Waits for the send to finish, so the last stored order is the new one.
        settle();
        return lastOrder(server, MOBILE);
    }

    void drawer(int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /** Taps "View all" of a tab; returns the order numbers the opened list shows, after checking its title. */
    static String viewAll(View tab, int title) {
        tab.findViewById(R.id.viewall).performClick();
        OrderTransactionsActivity all = AppRun.follow();
        settle();
        assertEquals(all.getString(title), ((TextView) all.findViewById(R.id.custom_title)).getText().toString());
        // Collects the text of every row and takes each "Order number:" match. With two rows A and
        // B the result is "A,B".
        Matcher ref = Pattern.compile("Order number: (\\w+)").matcher(rowText(all.findViewById(R.id.recyclerlist)));
        StringBuilder refs = new StringBuilder();
        while (ref.find())
            refs.append(refs.length() == 0 ? "" : ",").append(ref.group(1));
        // Closes the list, so later steps start from the tab again.
        all.finish();
        return refs.toString();
    }

    /** The text of the chooser the app started last (its shared EXTRA_TEXT). */
    static String sharedText() {
        Intent chooser = AppRun.nextStarted();
        // The app wraps its ACTION_SEND intent in a chooser. Both actions are checked before the
        // text is read.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Reads the QR code an image view shows. */
    static String decode(ImageView image) throws Exception {
        // The view must hold a BitmapDrawable; any other drawable fails this cast.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer turns the pixels' luminance into black and white. decode throws when it
        // finds no QR code, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /**
     * Pulls the list down from its top until the spinner starts. SwipeRefreshLayout tells its
     * listener when the spinner's view animation ends (View.onAnimationEnd), which Robolectric's
     * animation runner never calls, so the listener is then called as that end would (refresh).
     */
    static void pull(View screen) {
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeRefreshLayout);
        // Every event shares this down time, and the move times step forward with y.
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        // The touch starts 10 px from the top, centred across the width.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Moves at y = 20, 70 … 970 in steps of 50, far enough that the check below finds the
        // spinner running.
        for (int y = 20; y <= 1000; y += 50)
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, 1000, 0));
        assertTrue(swipe.isRefreshing());
        AppRun.refresh(screen);
        // Waits for the reload that the listener started.
        settle();
    }

    /** Taps the row at position of the screen's list, a second after the last tap (not a double tap). */
    static void tapRow(View screen, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = screen.findViewById(R.id.recyclerlist);
        View row = list.getLayoutManager().findViewByPosition(position);
        // Null means the row is not laid out, for example a position past the end of the list.
        assertNotNull(row);
        tapAt(list, row);
    }

    /** The texts of the list's rows on screen. */
    static String rows(View screen) {
        // Drains queued main-thread work first, so the list reflects the latest data.
        shadowOf(Looper.getMainLooper()).idle();
        return rowText(screen.findViewById(R.id.recyclerlist));
    }

    static String rowText(View v) {
        // Walks the view tree depth first and writes one line for each visible TextView.
        StringBuilder out = new StringBuilder();
        texts(v, out);
        return out.toString();
    }

    static void texts(View v, StringBuilder out) {
        // Only the view's own visibility is checked, so a visible TextView inside a hidden parent
        // is still included.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
            out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), out);
    }
}
