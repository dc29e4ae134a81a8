/*
 * Holds one novel's id, title, detail, author and like value, all kept as the strings read from
 * the server's JSON.
 */
package com.belvirix;

public class Novel {
    String n_id,n_title,n_detail,n_author,n_like;

    /**
     * Arguments go in the order id, title, detail, author, like; Mywishlist passes them in exactly
     * that order, so swapping two would silently mix up the fields.
     */
    Novel(String n_id,String n_title,String n_detail,String n_author,String n_like){
        this.n_id=n_id;
        this.n_title=n_title;
        this.n_detail=n_detail;
        this.n_author=n_author;
        this.n_like=n_like;

    }

    public String get_n_id() {
        return n_id;
    }

    public void set_n_id(String n_id) {
        this.n_id=n_id;
    }

    public String get_n_title() {
        return n_title;
    }

    public void set_n_title(String n_title) {
        this.n_title = n_title;
    }

    public String get_n_detail() {
        return n_detail;
    }

    public void set_n_detail(String n_detail) {
        this.n_detail = n_detail;
    }

    public String get_n_author() {
        return n_author;
    }

    public void set_n_author(String n_author) {
        this.n_author = n_author;
    }

    public String get_n_like() {
        return n_like;
    }

    public void set_n_like(String n_like) {
        this.n_like = n_like;
    }

}
