/*
 * Lists Novel objects as rows of title, author, like count and a shortened description, with a
 * read button that opens Book_view for that novel. novellist holds the rows shown and
 * filternovellist the full list, and both start as the caller's list. The cached ValueFilter
 * always searches filternovellist and puts its result into novellist, so each search starts from
 * the full list.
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

public class Custome_novellist_view_demo extends BaseAdapter implements Filterable {

    private LayoutInflater inflater = null;
    Activity context;
    ValueFilter valueFilter;
    /**
     * Rows currently shown; each filter result replaces this list.
     */
    ArrayList<Novel> novellist;
    /**
     * The full list that every search scans; it is not reassigned after the constructor.
     */
    ArrayList<Novel> filternovellist;


    public Custome_novellist_view_demo(Activity context,ArrayList<Novel> novellist) {

        this.context = context;
        this.novellist=novellist;
        this.filternovellist=novellist;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        View vi=inflater.inflate(R.layout.custome_novellist_view, null);

        FloatingActionButton fab;

        TextView tv_title =vi.findViewById(R.id.tv_title);
        TextView tv_author =vi.findViewById(R.id.tv_author);
        TextView tv_desc =vi.findViewById(R.id.tv_desc);
        TextView tv_like =vi.findViewById(R.id.tv_like);

        // Reads the shown list, so row positions agree with getCount.
        final Novel n=novellist.get(position);
        tv_title.setText(n.get_n_title());
        tv_author.setText("Author : "+n.get_n_author());
        tv_like.setText(n.get_n_like());

        try {
            // Over 60 characters the description is cut to 60. Otherwise substring throws and the
            // whole text is shown. "....." is added in both cases.
            tv_desc.setText(Html.fromHtml(n.get_n_detail().substring(0,60)+"....."));
        }
        catch (Exception e){
            tv_desc.setText(Html.fromHtml(n.get_n_detail()+"....."));
        }

        fab=vi.findViewById(R.id.read);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b=new Bundle();
                b.putString("n_id",n.get_n_id());
                b.putString("n_title",n.get_n_title());
                Intent i_detail=new Intent(context,Book_view.class);
                i_detail.putExtras(b);
                context.startActivity(i_detail);
            }
        });
        return  vi;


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
        // indexOf compares with equals, so this returns the index of the first element equal to
        // the item at this position.
        return novellist.indexOf(getItem(position));
    }

    @Override
    public Filter getFilter() {
        // Created once and reused for every search.
        if(valueFilter==null) {

            valueFilter=new ValueFilter();
        }
        return valueFilter;
    }

    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            // A null or empty query skips the scan and restores the full list.
            if(constraint != null && constraint.length()>0) {

                ArrayList<Novel> filterList=new ArrayList<>();

                for(int i=0;i<filternovellist.size();i++) {

                    // Case-insensitive substring match through upper-casing, so "ro" matches "The
                    // Rose Garden".
                    if(filternovellist.get(i).get_n_title().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        // Each match is added as a new Novel built from the same five values.
                        Novel n=new Novel(filternovellist.get(i).get_n_id(),filternovellist.get(i).get_n_title(),
                                filternovellist.get(i).get_n_detail(),filternovellist.get(i).get_n_author(),filternovellist.get(i).get_n_like());

                        filterList.add(n);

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


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread and makes the result the shown list before redrawing.
            novellist= (ArrayList<Novel>) results.values;
            notifyDataSetChanged();
        }


    }
}
