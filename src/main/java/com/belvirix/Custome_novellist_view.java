/*
 * Shows novels as rows of title, author, a shortened description and like count. Each row's read
 * button opens Book_view with that novel's id and title. getView maps each visible row through
 * getItemId to the novel's index, reads all five lists at that index and binds the button. A
 * filter from getFilter replaces filteredData and redraws the list.
 */
package com.belvirix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List adapter over five parallel lists, one row per novel. Index i in every list belongs to the
 * same novel, and each list must be at least as long as n_id1. The rows are the ids in
 * filteredData: all of n_id1 until the title filter keeps fewer.
 */
public class Custome_novellist_view extends ArrayAdapter<String> implements Filterable {

    private LayoutInflater inflater = null;
    Activity context;
    ArrayList<String> title =new ArrayList<>();
    ArrayList<String> filteredData =new ArrayList<>();
    ArrayList<String>n_id1=new ArrayList<>();
    ArrayList<String>n_title1=new ArrayList<>();
    ArrayList<String>n_detail1=new ArrayList<>();
    ArrayList<String>n_author1=new ArrayList<>();
    ArrayList<String>n_like1=new ArrayList<>();

    public Custome_novellist_view(Activity context,ArrayList<String>n_id,ArrayList<String>n_title,
                                  ArrayList<String>n_detail,ArrayList<String>n_author,ArrayList<String>n_like) {
        // No items are given to ArrayAdapter, so getCount and getItemId below decide the rows.
        super(context, R.layout.custome_novellist_view);
        this.context = context;
        // The caller's lists are kept, not copied, and filteredData starts as the very same list
        // object as n_id1.
        n_id1=n_id;
        n_title1=n_title;
        n_author1=n_author;
        n_detail1=n_detail;
        n_like1=n_like;
        filteredData=n_id;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }
    @Override
    public View getView(int row, View convertView, ViewGroup parent) {
        // Rows follow filteredData; position is the row's novel in the five lists.
        final int position=(int) getItemId(row);

        // A new row view is inflated on every call, and convertView is not reused.
        View vi=inflater.inflate(R.layout.custome_novellist_view, null);

        FloatingActionButton fab;


        TextView tv_title =vi.findViewById(R.id.tv_title);
        TextView tv_author =vi.findViewById(R.id.tv_author);
        TextView tv_desc =vi.findViewById(R.id.tv_desc);
        TextView tv_like =vi.findViewById(R.id.tv_like);

        tv_title.setText(n_title1.get(position));
        tv_author.setText("Author : "+n_author1.get(position));
        try {
            // A description over 60 characters is cut to its first 60. A shorter one makes
            // substring throw, and the catch shows the whole text. "....." is appended either way,
            // so a 40-character description shows all 40 plus ".....".
            tv_desc.setText(Html.fromHtml(n_detail1.get(position).substring(0,60)+"....."));
        }
        catch (Exception e){
            tv_desc.setText(Html.fromHtml(n_detail1.get(position)+"....."));
        }
        tv_like.setText(n_like1.get(position));
        fab=vi.findViewById(R.id.read);


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b=new Bundle();
                // position is final, so the click opens the novel this row was built for.
                b.putString("n_id",n_id1.get(position));
                b.putString("n_title",n_title1.get(position));
                Intent i_detail=new Intent(context,Book_view.class);
                i_detail.putExtras(b);
                context.startActivity(i_detail);
            }
        });


        return  vi;

    }
    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public long getItemId(int position) {
        // Looks up the row's id in n_id1, where indexOf returns the first match. With n_id1 = [7,
        // 9, 12] and filteredData = [12], row 0 gives 2.
        return n_id1.indexOf(filteredData.get(position));
    }

    @Override
    public Filter getFilter() {
        // Returns a fresh filter on each call; the filter keeps no state between searches.
        return new ItemFilter();
    }

    /**
     * Matches titles case-insensitively by substring and keeps the ids of the matching novels in
     * filteredData. For example, "rose" matches "The Rose Garden". The empty string matches every
     * title.
     */
    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint1) {
            // Runs on a worker thread and compares the lowercased query with each lowercased
            // title.
            String filterString = constraint1.toString().toLowerCase();

            FilterResults results = new FilterResults();

            int count = n_title1.size();
            final ArrayList<String> nlist = new ArrayList<String>(count);

            String filterableString ;

            for (int i = 0; i < count; i++) {
                filterableString = n_title1.get(i);
                if (filterableString.toLowerCase().contains(filterString)) {
                    // Stores the id rather than the index, and getItemId maps it back.
                    nlist.add(n_id1.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread and swaps only the reference, so n_id1 stays whole for the
            // next search.
            filteredData = (ArrayList<String>) results.values;
            notifyDataSetChanged();
        }
    }
}
