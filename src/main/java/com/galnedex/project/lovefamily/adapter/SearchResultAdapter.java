/*
 * ListView adapter that shows the name and address of each map search result in a search_poi row.
 * Recycled rows reuse the TextViews cached in a SearchMode holder stored as the view's tag. The
 * item id is simply the list position.
 */
package com.galnedex.project.lovefamily.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.galnedex.project.lovefamily.R;

import java.util.List;

/**
 * 搜索结果显示
 */
public class SearchResultAdapter extends BaseAdapter {

    /**
     * Row holder that caches the two TextViews so a recycled row needs no findViewById calls.
     */
    class SearchMode{
        TextView name;
        TextView address;
    }
    List<PoiInfo> allPoi;
    Context context;

    public SearchResultAdapter(Context context,List<PoiInfo> allPoi){
        this.allPoi = allPoi;
        this.context = context;
    }
    @Override
    public int getCount() {
        return allPoi.size();
    }
    @Override
    public Object getItem(int i) {
        return allPoi.get(i);
    }
    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SearchMode sm;
        // New rows are inflated and tagged with a holder. Recycled rows arrive already tagged,
        // which is why the cast in the else branch holds.
        if(view==null){
            sm = new SearchMode();
            // With a null parent, the root's layout params from the XML are not applied; the
            // ListView gives the row its own params instead.
            view = LayoutInflater.from(context).inflate(R.layout.search_poi, null);
            sm.address = (TextView) view.findViewById(R.id.address);
            sm.name = (TextView) view.findViewById(R.id.name);

            view.setTag(sm);
        }else{
            sm = (SearchMode) view.getTag();
        }

        String address = allPoi.get(i).address;
        sm.address.setText(address);

        String name = allPoi.get(i).name ;
        sm.name.setText(name);

        return view;
    }
}
