/*
 * Host stand-in: Robolectric plays the Android device. It starts the web-service stand-in on
 * 127.0.0.1 with stubs/data.json, points Url_info.main_url at it, launches the manifest's
 * launcher activities (Home, then Login) and prints what each shows.
 * Run: mvn test -Dtest=Start [-Dport=N]
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.belvirix.Url_info;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import service.WebService;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        WebService service = WebService.start(Integer.getInteger("port", 0), "stubs/data.json");
        Url_info.main_url = service.url();
        // The app's AsyncTasks run their requests as soon as they are started.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class))
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + info.activityInfo.name + " (web service " + Url_info.main_url + ")");
            print(activity.getWindow().getDecorView(), "  ");
            Menu menu = new PopupMenu(activity, null).getMenu();
            // Only onCreateOptionsMenu is called here, whereas Android also calls
            // onPrepareOptionsMenu before showing the menu, so changes made there are not printed.
            activity.onCreateOptionsMenu(menu);
            for (int i = 0; i < menu.size(); i++) {
                System.out.println("  menu: " + menu.getItem(i).getTitle());
            }
        }
        service.stop();
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                System.out.println(indent + "row " + (i + 1) + ":");
                print(adapter.getView(i, null, (ViewGroup) view), indent + "  ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.length() > 0) {
                System.out.println(indent + text.getText());
            } else if (text.getHint() != null) {
                System.out.println(indent + "[" + text.getHint() + "]");
            }
        }
    }
}
