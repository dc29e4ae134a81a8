/*
 * Makes Login the readers' login by setting the account type to "user" and choosing where a
 * successful login leads.
 */
package com.belvirix;

import android.content.Intent;

/**
 * Readers' login: Login's form and forgot-password dialog for accounts of type "user". It is
 * opened with "flag" "1" from Home, "2" with "n_id" and "n_title" from Book_view, or with no
 * extras from User_signup.
 */
public class User_login extends Login {

    public User_login() {
        type = "user";
    }

    /**
     * Back to the novel the reader came from for flag "2", else Home.
     */
    @Override
    Intent nextScreen() {
        Intent i_next = new Intent(this, Home.class);
        // "2".equals tolerates a missing flag, which falls to Home just like "1".
        if ("2".equals(getIntent().getStringExtra("flag"))) {
            i_next = new Intent(this, Book_view.class);
            i_next.putExtra("n_id", getIntent().getStringExtra("n_id"));
            i_next.putExtra("n_title", getIntent().getStringExtra("n_title"));
        }
        return i_next;
    }
}
