/*
 * Checks the form validation order, the messages shown on refusals or on no answer, and the
 * confirm steps before a removal. Each test starts from the seed data that ScreenTestBase loads.
 */
package com.belvirix;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths that the jobs rest on. */
public class RulesTest extends ScreenTestBase {

    /**
     * String.valueOf turns a missing error into "null", so the assertion fails readably. The error
     * is cleared afterwards so the next check sees only the error from the next click.
     */
    static void assertError(EditText field, String error) {
        assertEquals(error, String.valueOf(field.getError()));
        field.setError(null);
    }

    @Test
    public void formsMarkOneEmptyOrWrongFieldAtATimeAndSendNothing() throws Exception {
        User_signup signup = open(User_signup.class);
        // The password is blank, yet only the name is marked, because fields are checked one at a
        // time from the top.
        fill(signup.et_password, " ");
        click(signup.btn_create);
        assertError(signup.et_name, "Enter Name");
        assertNull(signup.et_email.getError());
        fill(signup.et_name, "Nina");
        click(signup.btn_create);
        assertError(signup.et_email, "Enter Email");
        // "nina@example" passes the empty check. Its format is judged only after the passwords
        // match.
        fill(signup.et_email, "nina@example");
        click(signup.btn_create);
        assertError(signup.et_password, "Enter Password");
        fill(signup.et_password, "pw1");
        fill(signup.et_repassword, "pw2");
        click(signup.btn_create);
        assertError(signup.et_repassword, "Password Not Match");
        fill(signup.et_repassword, "pw1");
        click(signup.btn_create);
        assertError(signup.et_email, "Enter valid Email");
        // Status "0": no account was created for the rejected email.
        assertEquals("0", ask("login", "email", "nina@example", "password", "pw1", "type", "user").getString("status"));

        User_login login = open(User_login.class);
        click(login.btn_login);
        assertError(login.et_email, "Enter Email");
        fill(login.et_email, "reader@example.com");
        click(login.btn_login);
        assertError(login.et_password, "Enter Password");

        loginAs("1", "Rita Reader");
        User_add_novel write = open(User_add_novel.class);
        click(write.btn_submit);
        assertError(write.et_title, "Enter Name");
        fill(write.et_title, "T");
        click(write.btn_submit);
        assertError(write.et_author, "Enter Author");
        fill(write.et_author, "A");
        click(write.btn_submit);
        assertError(write.et_writeup, "Please Write Something");
        // Nothing was sent, so Rita still has only her seeded novel.
        assertEquals(1, ask("fatch_user_novellist", "u_id", "1").getJSONArray("tbl_novel").length());
    }

    @Test
    public void aRefusalToastsTheServersMessageAndNoAnswerTriesAgain() {
        User_login login = open(User_login.class);
        fill(login.et_email, "admin@example.com");
        fill(login.et_password, "admin1");
        // Valid admin credentials at the readers' form are refused because the type sent is
        // "user".
        click(login.btn_login);
        assertEquals("Invalid Email or Password", toast());
        assertNull(shadowOf(login).getNextStartedActivity());

        User_signup signup = open(User_signup.class);
        fill(signup.et_name, "Rita");
        fill(signup.et_email, "reader@example.com");
        fill(signup.et_password, "x");
        fill(signup.et_repassword, "x");
        click(signup.btn_create);
        assertEquals("Email Already Registered", toast());

        service.stop();
        Home home = open(Home.class);
        assertEquals("Try Again", toast());
        // With no answer, Home shows "Try Again" and sets no adapter.
        assertNull(home.lv_novellist.getAdapter());

        loginAs("1", "Rita Reader");
        Book_view book = open(Book_view.class, new Intent().putExtra("n_id", "1"));
        click(book.like);
        click(book.fev);
        // Without the service, neither like nor favourite leads to another screen.
        assertNull(shadowOf(book).getNextStartedActivity());
    }

    @Test
    public void aStoredLoginSkipsTheAdminForm() {
        loginAs("2", "Adam Admin");
        Login login = open(Login.class);
        opened(login, Admin_home.class);
        // A stored session sends Login straight on and finishes it.
        assertTrue(login.isFinishing());
    }

    @Test
    public void titleSearchNarrowsAndRestoresRows() throws Exception {
        Home home = open(Home.class);
        ListAdapter rows = home.lv_novellist.getAdapter();
        // "rOsE" matches "The Rose Garden" regardless of case.
        home.n_search.setQuery("rOsE", false);
        waitFor(rows, 1);
        assertEquals("The Rose Garden", text(row(home.lv_novellist, 0), R.id.tv_title));
        // An empty query brings back all 3 rows.
        home.n_search.setQuery("", false);
        waitFor(rows, 3);
    }

    @Test
    public void likeAndFavouriteAreRemovedOnlyAfterYes() throws Exception {
        loginAs("2", "Adam Admin");
        // The admin already likes novel 1 in the seed data. A favourite is added here so both can
        // be removed.
        ask("add_tofev", "n_id", "1", "u_id", "2", "status", "0");
        Book_view book = open(Book_view.class, new Intent().putExtra("n_id", "1"));
        assertEquals(R.drawable.liked, shadowOf(book.like.getDrawable()).getCreatedFromResId());

        click(book.like);
        // The negative answer keeps the like, so like_status stays "1".
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1", ask("fatch_novel_detail", "n_id", "1", "u_id", "2").getString("like_status"));
        click(book.like);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(R.drawable.like, shadowOf(book.like.getDrawable()).getCreatedFromResId());
        assertEquals("0", ask("fatch_novel_detail", "n_id", "1", "u_id", "2").getString("like_status"));

        click(book.fev);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(R.drawable.addtofev, shadowOf(book.fev.getDrawable()).getCreatedFromResId());
        assertEquals(0, ask("fatch_user_fevlist", "u_id", "2").getJSONArray("tbl_novel").length());
    }

    @Test
    public void aGuestsLikeOrFavouriteOpensReaderLoginForThatNovel() throws Exception {
        Book_view book = open(Book_view.class, new Intent().putExtra("n_id", "2").putExtra("n_title", "Winter Harbour"));
        // A guest's like opens the readers' login with flag "2" and the novel, then finishes the
        // book screen.
        click(book.like);
        Intent login = opened(book, User_login.class);
        assertEquals("2", login.getStringExtra("flag"));
        assertEquals("2", login.getStringExtra("n_id"));
        assertEquals("Winter Harbour", login.getStringExtra("n_title"));
        assertTrue(book.isFinishing());
        click(book.fev);
        assertEquals("2", opened(book, User_login.class).getStringExtra("flag"));
        // The guest's clicks changed nothing: novel 2's like count stays "0".
        assertEquals("0", ask("fatch_novellist").getJSONArray("tbl_novel").getJSONObject(1).getString("like"));
    }
}
