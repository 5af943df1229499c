/*
 * Feeds a ListView with one row per TopNews item, showing a picture on the left and a title and
 * description on the right. Rows are recycled through a ViewHolder kept as the row view's tag, and
 * each row's ImageView is tagged with its item's image URL. getView asks the AsyncImageLoader for
 * the bitmap: if one is returned it is shown at once, otherwise the launcher icon is shown. When
 * the loader later calls back, the callback looks in the list for the view carrying that URL tag
 * and sets the bitmap there.
 */
package galsalia.tv.sntv.module.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

import java.util.ArrayList;

import galsalia.tv.sntv.beans.TopNews;
import galsalia.tv.sntv.tools.AsyncImageLoader;

public class NewsListAdapter extends BaseAdapter
{
    private LayoutInflater inflater;

    private ArrayList<TopNews> newsLists;

    /**
     * Holds the item most recently bound by getView; it is scratch state that every getView call
     * overwrites.
     */
    private TopNews newsList;

    private AsyncImageLoader loader;

    private AsyncImageLoader.CallBack callback;

    /**
     * Null is replaced by an empty list so getCount and getItem never dereference null and an
     * empty list shows no rows; a non-null list is kept by reference.
     */
    public void setNewsLists(ArrayList<TopNews> newsLists)
    {
        if (newsLists != null)
        {
            this.newsLists = newsLists;
        } else
        {
            this.newsLists = new ArrayList<TopNews>();
        }
    }

    public NewsListAdapter(Context context, ArrayList<TopNews> newsLists, final ListView listView)
    {
        setNewsLists(newsLists);
        this.inflater = LayoutInflater.from(context);
        // Looking the view up by tag, instead of keeping a reference to it, means a result that
        // arrives after its row was recycled for another URL finds no matching view and is
        // dropped, rather than landing in the wrong row.
        this.callback = new AsyncImageLoader.CallBack()
        {

            @Override
            public void loaded(String imageUrl, Bitmap bitmap)
            {
                // Image views are tagged with their URL in getView
                ImageView iv = (ImageView) listView.findViewWithTag(imageUrl);

                if (iv != null && bitmap != null)
                {
                    iv.setImageBitmap(bitmap);
                }
            }
        };
        loader = new AsyncImageLoader(context, 1000, 3,
                callback);
    }

    /**
     * Replaces the data and calls notifyDataSetChanged so the list asks again for getCount and
     * getView.
     */
    public void update(ArrayList<TopNews> newsLists)
    {
        setNewsLists(newsLists);
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return newsLists.size();
    }

    @Override
    public Object getItem(int position)
    {
        return newsLists.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position is used as the id, so ids are not stable across update calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.least_newslist_item, null);
            holder = new ViewHolder();

            holder.ivLeastNewsLeftPic = (ImageView) convertView
                    .findViewById(R.id.least_newslist_iv_pic);
            holder.ivLeastNewsRightTitle = (TextView) convertView
                    .findViewById(R.id.least_newslist_tv_title);
            holder.ivLeastNewsRightDesc = (TextView) convertView
                    .findViewById(R.id.least_newslist_tv_desc);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        newsList = newsLists.get(position);

        // Overwrites any tag left by a recycled row, so late loader results for that row's
        // previous URL no longer match this view.
        holder.ivLeastNewsLeftPic.setTag(newsList.getImage());

        Bitmap bm = loader.loadImage(newsList.getImage());

        if (bm != null)
        {
            holder.ivLeastNewsLeftPic.setImageBitmap(bm);
        }
        else
        {
            // Placeholder while the image is not yet loaded; it also replaces any bitmap still
            // shown from the recycled row's previous item.
            holder.ivLeastNewsLeftPic.setImageResource(R.drawable.icon_launcher);
        }

        holder.ivLeastNewsRightTitle.setText(newsList.getName());
        holder.ivLeastNewsRightDesc.setText(newsList.getDesc());

        return convertView;
    }

    private class ViewHolder
    {
        private ImageView ivLeastNewsLeftPic;

        private TextView ivLeastNewsRightTitle;

        private TextView ivLeastNewsRightDesc;

    }

}
