/*
 * Drives each reader screen against the local web service and checks the views, the next screen's
 * extras and the stored data. Seed data: Rita Reader (u_id 1) wrote novel 1, and the admin's like
 * makes its count 1. Some tests call loginAs before opening a screen because the screens read the
 * session when they are created.
 */
package com.belvirix;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.facebook.ads.AdView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The readers' jobs, one test each, from the screen that starts them. */
public class ReaderJobsTest extends ScreenTestBase {

    @Test
    public void homeListsNovelsAndReadOpensBook() {
        Home home = open(Home.class);
        assertEquals(3, home.lv_novellist.getAdapter().getCount());
        View row = row(home.lv_novellist, 0);
        assertEquals("The Rose Garden", text(row, R.id.tv_title));
        assertEquals("Author : Rita Reader", text(row, R.id.tv_author));
        // The description is cut short and closed with ".....", so only its start is compared.
        assertTrue(text(row, R.id.tv_desc).startsWith("Behind the old house a garden grew wild, and every rose i....."));
        // The like count comes from the admin's seeded like of novel 1.
        assertEquals("1", text(row, R.id.tv_like));
        // The banner view is added as the first child of the ad container.
        assertTrue(((ViewGroup) home.findViewById(R.id.adViewContainer)).getChildAt(0) instanceof AdView);

        click(row.findViewById(R.id.read));
        Intent book = opened(home, Book_view.class);
        assertEquals("1", book.getStringExtra("n_id"));
        assertEquals("The Rose Garden", book.getStringExtra("n_title"));
    }

    @Test
    public void homeMenuFollowsTheSession() {
        Home guest = open(Home.class);
        Menu menu = menu(guest);
        // A guest's menu has no logout item.
        assertNull(menu.findItem(R.id.action_logout));
        shadowOf(guest).clickMenuItem(R.id.action_login);
        // Opened from Home, User_login gets flag "1", which sends it back to Home after login.
        assertEquals("1", opened(guest, User_login.class).getStringExtra("flag"));
        shadowOf(guest).clickMenuItem(R.id.action_signup);
        opened(guest, User_signup.class);

        // Home is opened again after loginAs because its menu follows the session read when the
        // screen is built.
        loginAs("1", "Rita Reader");
        Home reader = open(Home.class);
        assertNull(menu(reader).findItem(R.id.action_login));
        shadowOf(reader).clickMenuItem(R.id.action_myaccount);
        opened(reader, User_account.class);
        shadowOf(reader).clickMenuItem(R.id.action_write);
        opened(reader, Add_novel.class);
        shadowOf(reader).clickMenuItem(R.id.action_logout);
        // Logout clears the session, starts the device's home screen and finishes Home.
        assertTrue(shadowOf(reader).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertEquals(0, new SessionManager(reader).checkLogin());
        assertTrue(reader.isFinishing());
    }

    @Test
    public void signupRegistersAReaderThenOpensLogin() throws Exception {
        User_signup signup = open(User_signup.class);
        fill(signup.et_name, "Nina");
        fill(signup.et_email, "nina@example.com");
        fill(signup.et_password, "pw1");
        fill(signup.et_repassword, "pw1");
        click(signup.btn_create);
        opened(signup, User_login.class);
        assertEquals("Nina", ask("login", "email", "nina@example.com", "password", "pw1", "type", "user").getString("u_name"));
    }

    @Test
    public void readerLoginFromABookReturnsToIt() {
        // Flag "2" with the novel's id and title makes User_login return to that book.
        Intent fromBook = new Intent().putExtra("flag", "2").putExtra("n_id", "2").putExtra("n_title", "Winter Harbour");
        User_login login = open(User_login.class, fromBook);
        fill(login.et_email, "reader@example.com");
        fill(login.et_password, "reader1");
        click(login.btn_login);
        Intent book = opened(login, Book_view.class);
        assertEquals("2", book.getStringExtra("n_id"));
        assertEquals("Winter Harbour", book.getStringExtra("n_title"));
        assertEquals("Rita Reader", new SessionManager(login).getUserDetails().get("user_name"));

        User_login fromHome = open(User_login.class, new Intent().putExtra("flag", "1"));
        fill(fromHome.et_email, "reader@example.com");
        fill(fromHome.et_password, "reader1");
        click(fromHome.btn_login);
        opened(fromHome, Home.class);
    }

    @Test
    public void bookShowsTheNovelAndAddsLikeAndFavourite() throws Exception {
        loginAs("1", "Rita Reader");
        Book_view book = open(Book_view.class, new Intent().putExtra("n_id", "2").putExtra("n_title", "Winter Harbour"));
        assertTrue(book.tv_detail.getText().toString().startsWith("The boats froze in the harbour"));
        // Rita has not liked novel 2, so the plain like icon shows.
        assertEquals(R.drawable.like, shadowOf(book.like.getDrawable()).getCreatedFromResId());

        click(book.like);
        assertEquals(R.drawable.liked, shadowOf(book.like.getDrawable()).getCreatedFromResId());
        click(book.fev);
        assertEquals(R.drawable.adeedtofev, shadowOf(book.fev.getDrawable()).getCreatedFromResId());
        // Index 1 is novel 2, whose like count rises from 0 to 1.
        assertEquals("1", ask("fatch_novellist").getJSONArray("tbl_novel").getJSONObject(1).getString("like"));
        // The favourite just added is Rita's only one, at index 0.
        assertEquals("2", ask("fatch_user_fevlist", "u_id", "1").getJSONArray("tbl_novel").getJSONObject(0).getString("novel_id"));
    }

    @Test
    public void accountGreetsListsOwnNovelsAndLeadsOn() {
        loginAs("1", "Rita Reader");
        User_account account = open(User_account.class);
        assertEquals("Wel Come Rita Reader", account.tv_uname.getText().toString());
        ListView list = account.lv_novellist;
        // Rita owns one novel, so the list has one row.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("1", opened(account, MainActivity.class).getStringExtra("n_id"));
        // Both the row click and its read button open the editor for the same novel.
        click(row(list, 0).findViewById(R.id.read));
        opened(account, MainActivity.class);
        click(account.lv_create);
        opened(account, Mywishlist.class);
        click(account.lv_write);
        opened(account, Add_novel.class);
        click(account.lv_view);
        opened(account, User_add_novel.class);

        shadowOf(account).clickMenuItem(R.id.action_settings);
        assertEquals(0, new SessionManager(account).checkLogin());
    }

    @Test
    public void wishlistShowsTheReadersFavourites() throws Exception {
        // A favourite is stored through the service before the screen is opened, so the list loads
        // it.
        ask("add_tofev", "n_id", "3", "u_id", "1", "status", "0");
        loginAs("1", "Rita Reader");
        Mywishlist wishlist = open(Mywishlist.class);
        assertEquals(1, wishlist.lv_novellist.getAdapter().getCount());
        assertEquals("Short Tales", text(row(wishlist.lv_novellist, 0), R.id.tv_title));
    }

    @Test
    public void readerWritesANovelThenGoesHome() throws Exception {
        loginAs("1", "Rita Reader");
        User_add_novel write = open(User_add_novel.class);
        fill(write.et_title, "Night Train");
        fill(write.et_author, "Rita");
        fill(write.et_writeup, "All aboard");
        click(write.btn_submit);
        opened(write, Home.class);
        JSONArray own = ask("fatch_user_novellist", "u_id", "1").getJSONArray("tbl_novel");
        // Index 1 follows Rita's seeded novel 1.
        assertEquals("Night Train", own.getJSONObject(1).getString("novel_title"));
        // contains is used because the stored detail may wrap the text in markup, as in the admin
        // update test.
        assertTrue(own.getJSONObject(1).getString("novel_detail").contains("All aboard"));
    }

    @Test
    public void userNovellistListsTheSessionUsersNovels() throws Exception {
        loginAs("2", "Adam Admin");
        User_novellist list = open(User_novellist.class);
        // The session user is the admin, so the two rows are novels 2 and 3.
        assertEquals(2, list.lv_novellist.getAdapter().getCount());
        list.lv_novellist.performItemClick(row(list.lv_novellist, 1), 1, 1);
        assertEquals("3", opened(list, MainActivity.class).getStringExtra("n_id"));

        // "tales" in lower case still matches "Short Tales", leaving one row.
        list.lv_novellist.setFilterText("tales");
        waitFor(list.lv_novellist.getAdapter(), 1);
        assertEquals("Short Tales", text(row(list.lv_novellist, 0), R.id.tv_title));
        // After filtering, position 0 is novel 3, so its item id is passed along with the row.
        list.lv_novellist.performItemClick(row(list.lv_novellist, 0), 0, list.lv_novellist.getItemIdAtPosition(0));
        assertEquals("3", opened(list, MainActivity.class).getStringExtra("n_id"));
    }

    @Test
    public void listAdapterShowsHandedListsAndOpensBook() throws Exception {
        Home home = open(Home.class);
        // Five parallel lists are passed: ids, titles, descriptions, authors and like counts. Row
        // i takes element i of each.
        Custome_novellist_view adapter = new Custome_novellist_view(home, list("6", "7"), list("Emma", "Dune"),
                list("Rain", "<b>Sand</b>"), list("Jane", "Frank"), list("2", "4"));
        ListView list = new ListView(home);
        list.setAdapter(adapter);
        // "dU" matches "Dune" regardless of case, leaving that single row.
        adapter.getFilter().filter("dU");
        waitFor(adapter, 1);
        View row = row(list, 0);
        assertEquals("Author : Frank", text(row, R.id.tv_author));
        // The markup is dropped from the description and "....." is appended.
        assertEquals("Sand.....", text(row, R.id.tv_desc));
        assertEquals("4", text(row, R.id.tv_like));
        click(row.findViewById(R.id.read));
        assertEquals("Dune", opened(home, Book_view.class).getStringExtra("n_title"));
    }

    /**
     * The lists are copied into an ArrayList because the adapter takes ArrayList, which the
     * fixed-size list from Arrays.asList is not.
     */
    static ArrayList<String> list(String... values) {
        return new ArrayList<String>(Arrays.asList(values));
    }
}
