/*
 * Backs a list of novels for an Android list view and narrows it by title. getView builds one row
 * per novel and wires its read button to open MainActivity with that novel's id and title. The
 * adapter holds two references: novellist, which every adapter method reads and the filter
 * replaces, and filternovellist, the list given to the constructor, which the filter always
 * searches. getFilter hands out one lazily created ValueFilter, and its results swap novellist and
 * refresh the view.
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
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

public class Custome_novellist_view_demo1 extends BaseAdapter implements Filterable {
    private LayoutInflater inflater=null;
    ArrayList<Novel> novellist;
    ArrayList<Novel> filternovellist;
    Activity context;
    ValueFilter valueFilter;
    public Custome_novellist_view_demo1(Activity context, ArrayList<Novel> novellist) {
        this.context = context;
        this.novellist = novellist;
        // Both fields start as the same list, but only novellist is reassigned later, so this one
        // keeps the full set and each new query searches all novels rather than the last result.
        this.filternovellist=novellist;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=inflater.inflate(R.layout.custome_novellist_view, null);
        TextView tv_title=vi.findViewById(R.id.tv_title);
        TextView tv_author=vi.findViewById(R.id.tv_author);
        TextView tv_desc=vi.findViewById(R.id.tv_desc);
        TextView tv_like=vi.findViewById(R.id.tv_like);

        final Novel n=novellist.get(position);

        tv_title.setText(n.get_n_title());
        tv_author.setText("Author : "+n.get_n_author());
        tv_like.setText(n.get_n_like());

        // substring(0,60) throws when the detail has fewer than 60 characters, and the catch then
        // shows the whole text; for example, a 25-character detail shows all 25 characters
        // followed by ".....".
        try
        {
            tv_desc.setText(Html.fromHtml(n.get_n_detail().substring(0,60) + ".....") );
        }
        catch(Exception e)
        {
            tv_desc.setText(Html.fromHtml(n.get_n_detail() + ".....") );
        }
        FloatingActionButton fab = vi.findViewById(R.id.read);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle b=new Bundle();
                b.putString("n_id", n.get_n_id());
                b.putString("n_title", n.get_n_title());

                Intent i_detail=new Intent(context,MainActivity.class);
                i_detail.putExtras(b);
                context.startActivity(i_detail);

            }
        });
        return vi;
    }

    @Override
    public int getCount() {
        return novellist.size();
    }

    @Override
    public Object getItem(int position) {
        return novellist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first matching element, so the id equals position unless an earlier
        // element matches the same novel.
        return novellist.indexOf(getItem(position));
    }
    @Override
    public Filter getFilter() {
        if (valueFilter == null) {

            valueFilter = new ValueFilter();
        }

        return valueFilter;
    }

    private class ValueFilter extends Filter {

        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty constraint returns the unfiltered list itself, which brings back
            // every row.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<Novel> filterList = new ArrayList<Novel>();
                for (int i = 0; i < filternovellist.size(); i++) {
                    // Case-insensitive substring match on the title only: both sides are
                    // upper-cased, so "war" matches "Star Wars" because "STAR WARS" contains
                    // "WAR".
                    if ( filternovellist.get(i).get_n_title().toUpperCase().contains(constraint.toString().toUpperCase())) {

                        Novel novel = new Novel(filternovellist.get(i).get_n_id(),filternovellist.get(i).get_n_title(),filternovellist.get(i).get_n_detail(),filternovellist.get(i).get_n_author(),filternovellist.get(i).get_n_like());
                        filterList.add(novel);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = filternovellist.size();
                results.values = filternovellist;
            }
            return results;
        }


        //Invoked in the UI thread to publish the filtering results in the user interface.
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Runs on the UI thread; getCount, getItem and getView read this filtered list until
            // the next query is published.
            novellist = (ArrayList<Novel>) results.values;
            notifyDataSetChanged();
        }

    }
}
