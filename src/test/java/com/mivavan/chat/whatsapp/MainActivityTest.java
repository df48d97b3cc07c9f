/*
 * Robolectric tests that drive MainActivity through its views and check what it stores in the
 * shared FirebaseDatabase tree, in its preferences, in toasts and in the intents it starts. setUp
 * gives the device the ANDROID_ID device-1 and empties the tree, so each test begins with no
 * entries. Database answers and write completions are posted to the main looper, so an action that
 * reaches the database must be followed by idle before its effects are asserted. Helpers seed
 * entries (store), read them back (stored), fill and submit the registration form (register) and
 * make intents resolvable (addHandler).
 */
package com.mivavan.chat.whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mivavan.chat.whatsapp.model.Number;
import com.rilixtech.CountryCodePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The activity files its own entry under this id, which is why registrations show up as
        // device-1 in stored().
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // Writing null at the root clears the whole tree; getInstance returns one object for the
        // process, so without this, entries would carry over between tests.
        FirebaseDatabase.getInstance().getReference().setValue(null);
    }

    /**
     * Runs every task queued on the main looper, including the listener callbacks the database
     * posts there.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup takes the activity through create, start and resume; the idle that follows delivers
     * any database reads it started, such as the number list.
     */
    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void store(String deviceId, String number) {
        // Each seeded entry is flagged as a man; child splits its argument on slashes, so the id
        // must not contain one.
        FirebaseDatabase.getInstance().getReference().child("lstNumber").child(deviceId).setValue(new Number(number, true));
    }

    /** Every entry under "lstNumber", as device id = number. */
    private static List<String> stored() {
        List<String> entries = new ArrayList<>();
        // The tree is read at once but the snapshot arrives through a posted callback, so the idle
        // below is what fills entries; children come back in the order they were written.
        FirebaseDatabase.getInstance().getReference().child("lstNumber").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot item : snapshot.getChildren()) {
                    entries.add(item.getKey() + "=" + item.getValue(Number.class).getNumber());
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return entries;
    }

    private static void pick(CountryCodePicker ccp, String country) {
        // Selects by the label shown in the spinner, region code then calling code, for example GB
        // +44, so the label must be spelled exactly.
        @SuppressWarnings("unchecked")
        ArrayAdapter<String> countries = (ArrayAdapter<String>) ccp.getAdapter();
        ccp.setSelection(countries.getPosition(country));
    }

    private static void register(MainActivity activity, String digits) {
        // With GB picked, the code 44 is put before the digits and spaces are dropped, so 7700
        // 900123 is stored as 447700900123.
        pick(activity.ccp, "GB +44");
        activity.edtPhoneNumber.setText(digits);
        activity.btn_reg_phNumber.performClick();
        idle();
    }

    private void addHandler(String scheme) {
        // A made-up activity in another package that accepts ACTION_VIEW for the given scheme;
        // until one is added, nothing on the device resolves such a link.
        ComponentName handler = new ComponentName("other.app", "other.app.Handler");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    private static String describe(Intent intent) {
        return intent == null ? null : intent.getAction() + " " + intent.getDataString();
    }

    private static String nextStarted(MainActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one,
        // and null once none are left.
        return describe(shadowOf(activity).getNextStartedActivity());
    }

    private static void settle(DrawerLayout drawer) {
        // Drawer motion is timed, so the clock is pushed two seconds ahead, computeScroll lets the
        // drag helper finish settling, and a last idle runs whatever that posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        drawer.computeScroll();
        idle();
    }

    @Test
    public void registerWithEmptyFieldStoresNothing() {
        MainActivity activity = start();
        // Nothing has been typed, so the press should stop at the error toast without any database
        // write.
        activity.btn_reg_phNumber.performClick();
        idle();
        assertEquals(context.getString(R.string.error_phoneNumber), ShadowToast.getTextOfLatestToast());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void registerNumberHeldByAnotherDeviceIsRefused() {
        // Another device already holds the same full number that the register call below produces.
        store("device-2", "447700900123");
        MainActivity activity = start();
        register(activity, "7700 900123");
        assertEquals(context.getString(R.string.exists_number), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("device-2=447700900123"), stored());
        assertEquals(View.VISIBLE, activity.btn_reg_phNumber.getVisibility());
        assertEquals(context.getString(R.string.register), activity.btn_reg_phNumber.getText().toString());
    }

    @Test
    public void registerFreeNumberStoresItAndShowsRegisteredState() {
        MainActivity activity = start();
        // Choosing the girl option makes the stored isMan preference false, as checked at the end.
        activity.rd_girl.setChecked(true);
        register(activity, "7700 900123");
        assertEquals(Arrays.asList("device-1=447700900123"), stored());
        assertEquals("Your number: 447700900123", activity.txt_yourNumber.getText().toString());
        assertEquals(View.VISIBLE, activity.txt_yourNumber.getVisibility());
        assertEquals(View.INVISIBLE, activity.ln_input.getVisibility());
        assertEquals(context.getString(R.string.edit_number), activity.btn_reg_phNumber.getText().toString());
        assertEquals(context.getString(R.string.reg_ok), activity.txt_reg.getText().toString());
        assertEquals(context.getString(R.string.reg_success), ShadowToast.getTextOfLatestToast());
        SharedPreferences pref = context.getSharedPreferences("randomChat", Context.MODE_PRIVATE);
        assertEquals("447700900123", pref.getString("yourNumber", ""));
        assertFalse(pref.getBoolean("isMan", true));
    }

    @Test
    public void registeredStateIsRestoredAtNextLaunch() {
        // commit writes synchronously, so the values exist before the activity is created and
        // reads them.
        context.getSharedPreferences("randomChat", Context.MODE_PRIVATE).edit()
                .putString("yourNumber", "15551234").putBoolean("isMan", false).commit();
        MainActivity activity = start();
        assertEquals("Your number: 15551234", activity.txt_yourNumber.getText().toString());
        assertEquals(View.INVISIBLE, activity.ln_input.getVisibility());
        assertTrue(activity.rd_girl.isChecked());
        assertEquals(context.getString(R.string.edit_number), activity.btn_reg_phNumber.getText().toString());
    }

    @Test
    public void editReopensInputAndRegisteringAgainReplacesTheEntry() {
        MainActivity activity = start();
        register(activity, "7700900123");
        // Once a number is registered, the same button edits instead of registering, reopening the
        // input form.
        activity.btn_reg_phNumber.performClick();
        assertEquals(View.VISIBLE, activity.ln_input.getVisibility());
        assertEquals(context.getString(R.string.register), activity.btn_reg_phNumber.getText().toString());
        assertEquals(context.getString(R.string.reg_announce), activity.txt_reg.getText().toString());

        // Same device id, so the new number overwrites the old entry instead of adding a second
        // one.
        register(activity, "7700900456");
        assertEquals(Arrays.asList("device-1=447700900456"), stored());
    }

    @Test
    public void listLoadsEveryEntryThenShowsRandomChat() {
        store("device-2", "447700900123");
        store("device-3", "15551234");
        // Only created, not started: the random chat button stays hidden until the number list has
        // loaded.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        assertEquals(View.GONE, activity.btn_random_chat.getVisibility());
        controller.start();
        idle();
        // After start and idle the load has been delivered, so the progress spinner is gone and
        // the button shows.
        assertEquals(View.GONE, activity.progress_loadNumbers.getVisibility());
        assertEquals(View.VISIBLE, activity.btn_random_chat.getVisibility());
        // A RecyclerView creates no child rows until it is measured and laid out; the 1000 by 1000
        // box leaves room for both rows, which appear in the order they were stored.
        activity.rv_numbers.measure(0, 0);
        activity.rv_numbers.layout(0, 0, 1000, 1000);
        assertEquals(2, activity.rv_numbers.getChildCount());
        assertEquals("447700900123", ((TextView) activity.rv_numbers.getChildAt(0)).getText().toString());
        assertEquals("15551234", ((TextView) activity.rv_numbers.getChildAt(1)).getText().toString());
    }

    @Test
    public void tappedNumberOpensTheChatAppOrSaysItIsMissing() {
        store("device-2", "447700900123");
        MainActivity activity = start();
        activity.rv_numbers.measure(0, 0);
        activity.rv_numbers.layout(0, 0, 1000, 1000);
        View row = activity.rv_numbers.getChildAt(0);

        row.performClick();
        assertEquals("Whatsapp not found! Please install Whatsapp app first", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));

        addHandler("whatsapp");
        row.performClick();
        // A list tap opens the stored number as it is, with no leading plus.
        assertEquals(Intent.ACTION_VIEW + " whatsapp://send?phone=447700900123", nextStarted(activity));
    }

    @Test
    public void randomChatOpensOneOfTheListedNumbers() {
        store("device-2", "447700900123");
        store("device-3", "15551234");
        addHandler("whatsapp");
        MainActivity activity = start();
        activity.btn_random_chat.performClick();
        String opened = nextStarted(activity);
        // The pick is random, so either stored number passes.
        assertTrue(opened, opened.endsWith("phone=447700900123") || opened.endsWith("phone=15551234"));
    }

    @Test
    public void dialogOpensTheChatWithTheTypedNumberAndKeepsIt() {
        addHandler("whatsapp");
        MainActivity activity = start();
        activity.findViewById(R.id.fab).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog has its own picker and field, separate from the registration form.
        pick(dialog.findViewById(R.id.ccp), "GB +44");
        TextView number = dialog.findViewById(R.id.phone_number_edt);
        number.setText("7700900123");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Unlike list taps, the dialog sends the number with a leading plus.
        assertEquals(Intent.ACTION_VIEW + " whatsapp://send?phone=+447700900123", nextStarted(activity));

        activity.findViewById(R.id.fab).performClick();
        // Reopening shows the same dialog with the earlier text still in its field, so the
        // reference taken above still applies.
        assertEquals("7700900123", number.getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(nextStarted(activity));
    }

    @Test
    public void optionsMenuRatesInTheStoreOrOnTheWebAndOpensMoreApps() {
        MainActivity activity = start();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertEquals("Rate", menu.getItem(0).getTitle());
        assertEquals("More apps", menu.getItem(1).getTitle());
        // From here on, starting an activity that nothing resolves throws, so each expected intent
        // must have a registered handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        addHandler("http");
        addHandler("https");
        // With only web handlers installed, rating falls back to the store's web page; once a
        // market handler exists, the market link is used instead.
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        assertEquals(Intent.ACTION_VIEW + " http://play.google.com/store/apps/details?id=com.mivavan.chat.whatsapp", nextStarted(activity));

        addHandler("market");
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.mivavan.chat.whatsapp", nextStarted(activity));

        shadowOf(activity).clickMenuItem(R.id.action_moreapps);
        assertEquals(Intent.ACTION_VIEW + " https://play.google.com/store/apps/developer?id=Example+Developer", nextStarted(activity));
    }

    @Test
    public void drawerItemsOpenTheirPagesAndCloseTheDrawer() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // items and opened are parallel arrays: opened[i] is the expected action and data for
        // items[i], null for help, which starts nothing, and a null data string for share, which
        // sends text.
        int[] items = {R.id.nav_help, R.id.nav_terms, R.id.nav_privacy, R.id.nav_rate, R.id.nav_moreapps, R.id.nav_share, R.id.nav_send};
        String[] opened = {null,
                Intent.ACTION_VIEW + " http://terms.example/user_agreement.html",
                Intent.ACTION_VIEW + " https://privacy.example/privacy.html",
                Intent.ACTION_VIEW + " market://details?id=com.mivavan.chat.whatsapp",
                Intent.ACTION_VIEW + " https://play.google.com/store/apps/developer?id=Example+Developer",
                Intent.ACTION_SEND + " null",
                Intent.ACTION_SENDTO + " mailto:support@mail.example"};
        // Fails if the drawer menu gains or loses an item, so every item stays covered by the
        // loop.
        assertEquals(items.length, nav.getMenu().size());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        View toggle = null;
        // The drawer toggle is the toolbar's ImageButton child; the last one found is used.
        for (int c = 0; c < toolbar.getChildCount(); c++) {
            if (toolbar.getChildAt(c) instanceof ImageButton) {
                toggle = toolbar.getChildAt(c);
            }
        }
        for (int i = 0; i < items.length; i++) {
            // Each pass opens the drawer with the toggle, picks one item, then checks that the
            // drawer closed and what was started.
            toggle.performClick();
            settle(drawer);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            nav.getMenu().performIdentifierAction(items[i], 0);
            settle(drawer);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(opened[i], describe(intent));
            if (items[i] == R.id.nav_share) {
                assertEquals("text/plain", intent.getType());
                assertEquals("http://play.google.com/store/apps/details?id=com.mivavan.chat.whatsapp", intent.getStringExtra(Intent.EXTRA_TEXT));
            } else if (items[i] == R.id.nav_send) {
                assertEquals("Report app", intent.getStringExtra(Intent.EXTRA_SUBJECT));
            }
        }
    }

    @Test
    public void backClosesTheOpenDrawerFirstThenLeaves() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation so it is open at once; the first back press only closes it, and
        // only the second one finishes the activity.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
