/*
 * Feeds a list with one title-only row per TopNews item, taking the text from getName. The first
 * inflation of a row stores a ViewHolder as the view's tag, and recycled views reuse it so
 * findViewById runs only once per row view. update swaps the data and notifies the list to redraw.
 */
package galsalia.tv.sntv.module.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

import java.util.ArrayList;

import galsalia.tv.sntv.beans.TopNews;

public class NewsNewsAdapter extends BaseAdapter
{
    private LayoutInflater inflater;

    private ArrayList<TopNews> newsnews;

    /**
     * Scratch field that every getView call overwrites with the item being bound.
     */
    private TopNews topnew;

    /**
     * A null list becomes an empty one, so getCount returns 0 instead of throwing.
     */
    public void setNewsnews(ArrayList<TopNews> newsnews)
    {
        if (newsnews != null)
        {
            this.newsnews = newsnews;
        } else
        {
            this.newsnews = new ArrayList<TopNews>();
        }
    }

    public NewsNewsAdapter(ArrayList<TopNews> newsnews, Context context)
    {
        setNewsnews(newsnews);
        this.inflater = LayoutInflater.from(context);
    }

    public void update(ArrayList<TopNews> newsnews)
    {
        setNewsnews(newsnews);
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return newsnews.size();
    }

    @Override
    public Object getItem(int position)
    {
        return newsnews.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids change whenever the list is replaced or
        // reordered.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;

        if (convertView == null)
        {
            // Inflating with a null parent is why the InflateParams lint warning is suppressed on
            // this method.
            convertView = inflater.inflate(R.layout.news_news_item, null);
            holder = new ViewHolder();
            holder.tvNewsNewsTitle = (TextView) convertView
                    .findViewById(R.id.news_news_tv_title);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        topnew = newsnews.get(position);

        holder.tvNewsNewsTitle.setText(topnew.getName());

        return convertView;
    }

    private class ViewHolder
    {
        private TextView tvNewsNewsTitle;
    }

}
