/*
 * Feeds a Gallery with one full-width picture per TopNews item. Each ImageView is tagged with its
 * image URL, and getView shows the bitmap the AsyncImageLoader returns or, if none, a large
 * default image. When a download finishes, the loader's callback finds the view by that URL tag
 * inside the gallery and sets the bitmap. Recycled views keep a ViewHolder in their tag, and
 * update swaps the data and notifies the gallery.
 */
package galsalia.tv.sntv.module.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.galsalia.tv.sntv.R;

import java.util.ArrayList;

import galsalia.tv.sntv.beans.TopNews;
import galsalia.tv.sntv.tools.AsyncImageLoader;

public class TopNewsPicAdapter extends BaseAdapter
{
    private LayoutInflater inflater;

    private ArrayList<TopNews> topNews;

    /**
     * Scratch field overwritten by each getView call with the item being bound.
     */
    private TopNews topNew;

    private AsyncImageLoader loader;

    private AsyncImageLoader.CallBack callback;

    /**
     * A null list is replaced by an empty one, so the gallery shows no items instead of failing in
     * getCount.
     */
    public void setTopNews(ArrayList<TopNews> topNews)
    {
        if (topNews != null)
        {
            this.topNews = topNews;
        } else
        {
            this.topNews = new ArrayList<TopNews>();
        }
    }

    public TopNewsPicAdapter(Context context, ArrayList<TopNews> topNews, final Gallery gallery)
    {
        setTopNews(topNews);
        this.inflater = LayoutInflater.from(context);
        // Searching the gallery by tag means a result whose URL no longer tags any child view is
        // ignored.
        this.callback = new AsyncImageLoader.CallBack()
        {

            @Override
            public void loaded(String imageUrl, Bitmap bitmap)
            {
                // Image views are tagged with their URL in getView
                ImageView iv = (ImageView) gallery.findViewWithTag(imageUrl);

                if (iv != null && bitmap != null)
                {
                    iv.setImageBitmap(bitmap);
                }
            }
        };
        loader = new AsyncImageLoader(context, 1000, 3,
                callback);
    }

    public void update(ArrayList<TopNews> topNews)
    {
        setTopNews(topNews);
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return topNews.size();
    }

    @Override
    public Object getItem(int position)
    {
        return topNews.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;

        if (convertView == null)
        {
            convertView = inflater
                    .inflate(R.layout.top_news_pic_item, null);

            // Sets Gallery-specific layout params so each picture spans the gallery's width and
            // takes its own height; this runs only on first inflation, and recycled views keep
            // these params.
            Gallery.LayoutParams lp = new Gallery.LayoutParams(
                    Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.WRAP_CONTENT);

            convertView.setLayoutParams(lp);

            holder = new ViewHolder();
            holder.ivTopNewsPic = (ImageView) convertView
                    .findViewById(R.id.top_news_top_pic);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        topNew = topNews.get(position);

        // Replacing the tag on every bind keeps late results for a recycled view's previous URL
        // out of this item.
        holder.ivTopNewsPic.setTag(topNew.getImage());

        Bitmap bm = loader.loadImage(topNew.getImage());

        if (bm != null)
        {
            holder.ivTopNewsPic.setImageBitmap(bm);
        }
        else
        {
            // Default picture while the bitmap is still loading; it also hides the previous item's
            // image on a recycled view.
            holder.ivTopNewsPic.setImageResource(R.drawable.default_img_big);
        }

        return convertView;
    }

    private class ViewHolder
    {
        private ImageView ivTopNewsPic;
    }
}
