package com.aldenor.ogbusiness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aldenor.ogbusiness.activity.MainActivity;
import com.aldenor.ogbusiness.activity.SplashActivity;
import com.aldenor.ogbusiness.activity.signin_signup.OneOgAccountActivity;
import com.aldenor.ogbusiness.activity.signin_signup.SignInActivity;
import com.aldenor.ogbusiness.data.network.responsemodel.OrderModel;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.stubserver.StubServer;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

/** Drives the app the way Android would: starts activities as they are started, waits for requests. */
public final class AppRun {

    private AppRun() {
    }

    public static SecurePreferences prefs() {
        AppConstant c = new AppConstant();
        return new SecurePreferences(RuntimeEnvironment.getApplication(), c.PREF_NAME, c.SHAREDKEY, c.KEYSEC);
    }

    /** Idles the main looper until cond holds (requests run on AsyncTask threads), for at most 20 s. */
    public static void waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity and starts it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow() {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null);
        try {
            Class<T> type = (Class<T>) Class.forName(next[0].getComponent().getClassName());
            return Robolectric.buildActivity(type, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Launches SplashActivity and follows it to the screen it routes to. */
    public static <T extends Activity> T start() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return follow();
    }

    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing())
            return null;
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    // ---- shared by the test classes ----

    /** The seeded merchant (96555512345) signs in with these. */
    public static final String MOBILE = "55512345";
    public static final String EMAIL = "sara.shop@example.com";
    public static final String PASSWORD = "Merchant#2024";

    /** Starts the stand-in server on 8443 before each test and stops it after. */
    public abstract static class WithServer {
        StubServer server;

        @Before
        public void startServer() throws Exception {
            forgetEarlierSnackbars();
            server = StubServer.start(StubServer.DEFAULT_PORT);
        }

        @After
        public void stopServer() {
            server.stop();
        }
    }

    /**
     * Snackbars queue through one process-wide manager, which outlives each test's activities here:
     * forget one an earlier test left showing, so that this test's snackbars show at once.
     */
    static void forgetEarlierSnackbars() throws ReflectiveOperationException {
        Class<?> manager = Class.forName("com.google.android.material.snackbar.SnackbarManager");
        Method getInstance = manager.getDeclaredMethod("getInstance");
        getInstance.setAccessible(true);
        Object instance = getInstance.invoke(null);
        for (String record : new String[]{"currentSnackbar", "nextSnackbar"}) {
            Field field = manager.getDeclaredField(record);
            field.setAccessible(true);
            field.set(instance, null);
        }
    }

    /** From the app's start (tour already seen) through OneOgAccountActivity to the sign-in screen. */
    public static SignInActivity signInScreen() {
        prefs().put(SecurePrefConstant.APPTOUR, "true");
        OneOgAccountActivity account = start();
        account.findViewById(R.id.continuebtn).performClick();
        return follow();
    }

    /** Types user and password into the sign-in screen and taps sign in. */
    public static void signInAs(SignInActivity signIn, String user, String password) {
        type(signIn, R.id.mobile_email, user);
        type(signIn, R.id.password, password);
        signIn.findViewById(R.id.signin).performClick();
    }

    /** Signs in through SignInActivity from the app's start; returns the screen the app opens. */
    public static <T extends Activity> T signIn(String user, String password) {
        signInAs(signInScreen(), user, password);
        return follow();
    }

    /** Signs in and waits for the main screen's first requests. */
    public static MainActivity signInAndSettle(String user, String password) {
        MainActivity main = signIn(user, password);
        settle();
        return main;
    }

    /** Waits for the requests the app has started to be answered. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        waitUntil(() -> done.getCount() == 0);
    }

    /**
     * Calls the screen's pull-to-refresh listener as the end of a pull does (Robolectric never ends
     * the spinner's view animation that would call it); waits for nothing.
     */
    public static void refresh(View screen) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Presses the positive button of the dialog on screen. */
    public static void ok() {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static String error(Activity a, int layoutId) {
        return error(a.getWindow().getDecorView(), layoutId);
    }

    public static String error(View screen, int layoutId) {
        CharSequence e = ((TextInputLayout) screen.findViewById(layoutId)).getError();
        return e == null ? null : e.toString();
    }

    /** A string resource. */
    public static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    public static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** The tab of MainFragment (the main screen's home) of the given type. */
    public static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.container);
        for (Fragment f : home.getChildFragmentManager().getFragments())
            if (type.isInstance(f))
                return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The newest order, link, QR or invoice of the account with this mobile number. */
    public static OrderModel lastOrder(StubServer server, String mobile) {
        List<OrderModel> orders = server.state().findAccount(mobile).orders;
        return orders.get(orders.size() - 1);
    }

    /** The customer opens the order's link. */
    public static void pay(OrderModel order) {
        try {
            HttpsURLConnection c = (HttpsURLConnection) new URL(order.OrderLink).openConnection();
            assertEquals(200, c.getResponseCode());
            c.getInputStream().close();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A finger's tap on the middle of a row of list. */
    public static void tapAt(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts Contacts in place of the device's contacts, with one contact of this number; returns its URI. */
    public static Uri contact(String number) {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri contact = resolver.insert(ContactsContract.Contacts.CONTENT_URI, new ContentValues());
        ContentValues phone = new ContentValues();
        phone.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContentUris.parseId(contact));
        phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        resolver.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
        return contact;
    }

    /** The device's contacts, which Robolectric lacks: contacts and their phone numbers, kept in memory. */
    public static class Contacts extends ContentProvider {
        final List<Long> contacts = new ArrayList<>();
        final List<ContentValues> phones = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                contacts.add((long) contacts.size() + 1);
                return ContentUris.withAppendedId(uri, contacts.size());
            }
            phones.add(values);
            return ContentUris.withAppendedId(uri, phones.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.getPathSegments().get(0).equals("contacts")) {
                long id = ContentUris.parseId(uri);
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.DISPLAY_NAME});
                if (contacts.contains(id))
                    c.addRow(new Object[]{id, hasPhone(id) ? "1" : "0", "Omar"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (ContentValues p : phones)
                if (p.getAsString(ContactsContract.CommonDataKinds.Phone.CONTACT_ID).equals(args[0]))
                    c.addRow(new Object[]{args[0], p.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER)});
            return c;
        }

        boolean hasPhone(long id) {
            for (ContentValues p : phones)
                if (p.getAsLong(ContactsContract.CommonDataKinds.Phone.CONTACT_ID) == id)
                    return true;
            return false;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
