/*
 * Drives each admin screen against the local web service from ScreenTestBase. Each test checks
 * what the screen opens next and, through ask, what the service stored. A fresh service is loaded
 * before every test, so counts such as 3 novels and ids such as u_id 2 hold in each test
 * regardless of the others.
 */
package com.belvirix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The admins' jobs, one test each, from the screen that starts them. */
public class AdminJobsTest extends ScreenTestBase {

    @Test
    public void adminLoginStoresSessionAndOpensAdminHome() {
        // Login opened with no extras is the admins' form.
        Login login = open(Login.class);
        fill(login.et_email, "admin@example.com");
        fill(login.et_password, "admin1");
        click(login.btn_login);
        opened(login, Admin_home.class);
        // The service answers the admin's u_id, 2, and the screen keeps it in the session.
        assertEquals("2", new SessionManager(login).getUserDetails().get("user_id"));
    }

    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        Login login = open(Login.class);
        forgotPassword(login, "admin@example.com");
        assertEquals("Your New Password Sent Ont Your Mobile", toast());
        // After the reset, the old password "admin1" is refused, which the service reports as
        // status "0".
        assertEquals("0", ask("login", "email", "admin@example.com", "password", "admin1", "type", "admin").getString("status"));

        // An unknown address gets its own message.
        forgotPassword(login, "nobody@example.com");
        assertEquals("Email Not Registered", toast());
    }

    /**
     * The dialog is the latest AlertDialog because click idles the looper after tv_forgot opens
     * it.
     */
    static void forgotPassword(Login login, String email) {
        click(login.tv_forgot);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        fill(dialog.findViewById(R.id.et_email), email);
        click(dialog.findViewById(R.id.btn_submit));
    }

    @Test
    public void noAnswerAfterAnEarlierSuccessTriesAgain() {
        // Both screens complete a round trip while the service is up, so the later "Try Again"
        // comes from a request that got no answer.
        Login login = open(Login.class);
        forgotPassword(login, "admin@example.com");
        // The editor loads novel 3 here, before the service stops.
        MainActivity editor = open(MainActivity.class, new Intent().putExtra("n_id", "3"));
        service.stop();

        forgotPassword(login, "admin@example.com");
        assertEquals("Try Again", toast());
        fill(login.et_email, "admin@example.com");
        fill(login.et_password, "admin1");
        click(login.btn_login);
        assertEquals("Try Again", toast());
        // A failed login opens no screen and stores no session.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, new SessionManager(login).checkLogin());

        // Delete asks first, and only the positive answer sends the request.
        click(editor.findViewById(R.id.delete));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Try Again", toast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void signupCreatesAnAdminThenOpensLogin() throws Exception {
        Signup signup = open(Signup.class);
        fill(signup.et_name, "Olga");
        fill(signup.et_email, "olga@example.com");
        fill(signup.et_password, "pw2");
        fill(signup.et_repassword, "pw2");
        click(signup.btn_create);
        opened(signup, Login.class);
        // Status "1" shows that the new admin account accepts its password.
        assertEquals("1", ask("login", "email", "olga@example.com", "password", "pw2", "type", "admin").getString("status"));
    }

    @Test
    public void adminHomeGreetsListsAllNovelsAndLeadsOn() {
        loginAs("2", "Adam Admin");
        Admin_home home = open(Admin_home.class);
        // The greeting takes the name stored by loginAs.
        assertEquals("Wel Come Adam Admin", home.tv_uname.getText().toString());
        ListView list = home.lv_novellist;
        assertEquals(3, list.getAdapter().getCount());
        // Position 2 is the third seeded novel, so the editor gets n_id "3".
        list.performItemClick(row(list, 2), 2, 2);
        assertEquals("3", opened(home, MainActivity.class).getStringExtra("n_id"));
        click(home.lv_create);
        opened(home, Signup.class);
        click(home.lv_write);
        opened(home, Add_novel.class);
        click(home.lv_view);
        opened(home, All_novellist.class);

        // action_settings logs out, then starts the device's home screen.
        shadowOf(home).clickMenuItem(R.id.action_settings);
        assertEquals(0, new SessionManager(home).checkLogin());
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void allNovelsReadButtonOpensTheEditor() {
        All_novellist all = open(All_novellist.class);
        assertEquals(3, all.lv_novellist.getAdapter().getCount());
        // Row 1 holds the second seeded novel, id 2.
        click(row(all.lv_novellist, 1).findViewById(R.id.read));
        assertEquals("2", opened(all, MainActivity.class).getStringExtra("n_id"));
    }

    @Test
    public void adminWritesANovelThenGoesToAdminHome() throws Exception {
        loginAs("2", "Adam Admin");
        Add_novel write = open(Add_novel.class);
        fill(write.et_title, "Storm");
        fill(write.et_author, "Adam");
        fill(write.et_writeup, "Rain fell");
        click(write.btn_submit);
        opened(write, Admin_home.class);
        // The admin already owns novels 2 and 3, so the new one is at index 2 of the admin's own
        // list.
        assertEquals("Storm", ask("fatch_user_novellist", "u_id", "2").getJSONArray("tbl_novel").getJSONObject(2).getString("novel_title"));
    }

    @Test
    public void editorShowsDetailAndDeletesAfterYes() throws Exception {
        MainActivity editor = open(MainActivity.class, new Intent().putExtra("n_id", "3"));
        // Compared after trim so that whitespace around the detail does not matter.
        assertEquals("Three small stories.", editor.tv_detail.getText().toString().trim());
        click(editor.findViewById(R.id.update));
        Intent update = opened(editor, Update_novel.class);
        assertEquals("Short Tales", update.getStringExtra("n_title"));
        assertEquals("Adam Admin", update.getStringExtra("n_author"));

        click(editor.findViewById(R.id.delete));
        answer(DialogInterface.BUTTON_POSITIVE);
        opened(editor, Admin_home.class);
        // Three seeded novels minus the deleted one leaves 2.
        assertEquals(2, ask("fatch_novellist").getJSONArray("tbl_novel").length());
    }

    @Test
    public void updateSavesTheFormThenReopensTheEditor() throws Exception {
        loginAs("2", "Adam Admin");
        MainActivity editor = open(MainActivity.class, new Intent().putExtra("n_id", "3"));
        click(editor.findViewById(R.id.update));
        Update_novel update = open(Update_novel.class, opened(editor, Update_novel.class));
        assertEquals("Three small stories.", update.et_writeup.getText().toString().trim());
        fill(update.et_title, "Tall Tales");
        click(update.btn_update);
        assertEquals("3", opened(update, MainActivity.class).getStringExtra("n_id"));
        JSONObject saved = ask("fatch_admin_novel_detail", "n_id", "3");
        assertEquals("Tall Tales", saved.getString("novel_title"));
        // The stored detail carries markup, so only the text between tags is matched.
        assertTrue(saved.getString("novel_detail").contains(">Three small stories.<"));
    }
}
