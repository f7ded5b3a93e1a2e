/*
 * Backs a list of pens built from a database Cursor, one row per pen showing its name and a check
 * mark. update copies every cursor row into Pen objects, reading column 2 as name, column 1 as
 * address and column 5 as status. delete drops a pen by the address in the cursor's current row.
 * Each change calls notifyDataSetChanged so the attached list redraws.
 */
package com.miravan.smartpen.account;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.miravan.smartpen.R;

import java.util.ArrayList;
import java.util.List;

public class PenListAdapter extends BaseAdapter {

	private List<Pen> pens;
	private final Context mContext;

	public PenListAdapter(Context c)
	{
		pens = new ArrayList<Pen>();
		mContext = c;
	}
	public void update(Cursor c)
	{
		clear();
		// Visits every row by position and leaves the cursor on the last row; an empty cursor just
		// leaves the list empty.
		for (int i = 0; i < c.getCount(); i++)
		{
			c.moveToPosition(i);
			Pen p = new Pen(c.getString(2), c.getString(1), c.getInt(5));
			pens.add(p);
		}
		notifyDataSetChanged();
	}
	public void clear()
	{
		pens.clear();
		notifyDataSetChanged();
	}
	public void delete(Cursor c)
	{
		// 按游标当前行的蓝牙地址删除对应的笔
		for (int i = 0; i < pens.size(); i++)
		{
			// Reads column 1 at whatever row the cursor is on, so the caller must position it
			// first; only the first pen with that address is removed, and no match leaves the list
			// unchanged but still notifies.
			if (pens.get(i).getAddress().equals(c.getString(1)))
			{
				pens.remove(i);
				break;
			}
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return pens.size();
	}
	@Override
	public Pen getItem(int position) {
		return pens.get(position);
	}
	@Override
    public long getItemId(int position) {
		// Ids are list positions, so they shift when a pen is removed.
		return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
    	View view = convertView;
    	LayoutInflater inflater = LayoutInflater.from(mContext);
	    // Inflates and caches the child views once per row view; recycled views get them back from
	    // the tag.
	    if (view == null)
	    {
	        view = inflater.inflate(R.layout.pen_list_row, parent, false);
	        holder = new ViewHolder();
	        holder.name = (TextView) view.findViewById(R.id.list_line_title);
	        holder.status = (CheckedTextView)view.findViewById(R.id.list_line_check);
	        view.setTag(holder);
	    }
	    else
	    {
	    	holder = (ViewHolder) view.getTag();
	    }
	    holder.name.setText(pens.get(position).getName());
	    // Only status 1 shows as checked and every other value clears the check, which matters
	    // because recycled rows keep their previous state.
	    if (pens.get(position).getStatus() == 1)
	    	holder.status.setChecked(true);
	    else
	    	holder.status.setChecked(false);
        return view;
    }

    private class ViewHolder
    {
    	private TextView name;
    	private CheckedTextView status;
    	
    }
    class Pen
    {
    	private String name;
    	private String address;
    	private int status;
		Pen(String n, String ad, int s)
		{
			name = n;
			address = ad;
			status = s;
		}
    	public String getName()
    	{
    		return this.name;
    	}
    	public String getAddress()
    	{
    		return this.address;
    	}
    	public int getStatus()
    	{
    		return this.status;
    	}
    }
}
