/*
 * Holds the shared set-up for screen tests: a fresh local web service per test, which the app
 * reaches through the static Url_info.main_url. The helpers act on a screen and then idle the main
 * looper so that replies reach the views before a test asserts. opened and toast read what the
 * last action produced, and ask queries the service directly to check what was stored.
 */
package com.belvirix;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import service.WebService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens run against the web-service stand-in on 127.0.0.1, loaded with stubs/data.json:
 * reader "Rita Reader" (u_id 1) wrote novel 1, admin "Adam Admin" (u_id 2) wrote 2 and 3, and
 * the admin likes novel 1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    WebService service;

    @Before
    public void startService() throws Exception {
        service = WebService.start(0, "stubs/data.json");
        // This is a static field, so every screen built afterwards sends its requests to this
        // test's service.
        Url_info.main_url = service.url();
        // The screens' AsyncTasks post at once; idle() then runs their onPostExecute.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopService() {
        service.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start and resume. idle then delivers results of
        // requests started on the way.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    static void loginAs(String id, String name) {
        // The application context reads the same preferences file as the screens, so the session
        // is in place before they open.
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(id, name, "");
    }

    static void fill(EditText field, String text) {
        field.setText(text);
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    /** The screen the activity opened last, checked by class; its intent is returned. */
    static Intent opened(Activity from, Class<?> screen) {
        // The started intent is consumed, so calls in a row see successive starts. If nothing was
        // started, next is null and the check throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    static Menu menu(Activity activity) {
        // A PopupMenu supplies a Menu without needing an action bar.
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    static View row(ListView list, int position) {
        // A new row view is built each time (convertView null), so clicks on it act on that
        // position.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The filter runs on its own thread and publishes through the main looper. */
    static void waitFor(ListAdapter rows, int count) throws InterruptedException {
        // Tries up to 200 times, 10 ms apart, so about 2 s, before the final assert reports the
        // count.
        for (int i = 0; i < 200 && rows.getCount() != count; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(count, rows.getCount());
    }

    /** Presses a button of the confirm dialog shown last. */
    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idles so that the request sent by the answer is handled.
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    JSONObject ask(String endpoint, String... keysAndValues) throws Exception {
        JSONObject request = new JSONObject();
        // Arguments are taken in key-value pairs. An odd count makes the last key throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            request.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return service.call(endpoint, request);
    }
}
