/*
 * Adapter for the hot activity list, where each row shows an activity image and a hot marker.
 * getView asks AsyncImageLoader for the image and shows a default drawable when no bitmap is
 * returned. It tags the ImageView with the image path, so the loader's callback can later find
 * that view through the ListView and set the bitmap. update swaps in a new list and redraws.
 */
package galsalia.tv.sntv.module.mainpage.hot;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.galsalia.tv.sntv.R;

import java.util.ArrayList;

import galsalia.tv.sntv.tools.AsyncImageLoader;
import galsalia.tv.sntv.tools.SDLog;

/**
 * 首页热点tv列表适配器
 */
public class HotSportAdapter extends BaseAdapter {
    private ArrayList<SportImage> sportImages;
    private LayoutInflater inflater;
    private SportImage sportImage;
    private AsyncImageLoader loader;
    private AsyncImageLoader.CallBack callback;

    /**
     * The ListView is kept by the callback so that it can look up rows by their tag.
     */
    public HotSportAdapter(Context context, ArrayList<SportImage> sportImages , final ListView listView) {
        setSportImages(sportImages);
        inflater = LayoutInflater.from(context);
        callback = new AsyncImageLoader.CallBack() {
            @Override
            public void loaded(String path, Bitmap bitmap) {
                // Returns null when no visible row carries this path, for example after the row
                // was recycled for another image; the late bitmap is then dropped.
                ImageView iv = (ImageView) listView.findViewWithTag(path);
                if (iv != null && bitmap != null) {
                    iv.setImageBitmap(bitmap);
                }
            }
        };

        loader = new AsyncImageLoader(context, 1000 , 3 , callback);
    }

    public void update(ArrayList<SportImage> sportImages) {
        setSportImages(sportImages);
        notifyDataSetChanged();
    }

    /**
     * Null becomes an empty list, so getCount returns 0. A non-null list is held by reference, so
     * the caller and the adapter share it.
     */
    public void setSportImages(ArrayList<SportImage> sportImages) {
        if (sportImages != null) {
            this.sportImages = sportImages;
        } else {
            this.sportImages = new ArrayList<SportImage>();
        }
    }

    @Override
    public int getCount() {
        return sportImages.size();
    }

    @Override
    public Object getItem(int position) {
        return sportImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return sportImages.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses the views cached in its holder instead of searching for them
        // again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.main_page_hot_frame_item, null);
            holder = new ViewHolder();
            holder.hotSportPic = (ImageView) convertView.findViewById(R.id.iv_hot_sport_pic);
            holder.hotRightBt = (ImageView) convertView.findViewById(R.id.iv_hot_sport_pic_hot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 体育数据
        sportImage = sportImages.get(position);
        // 热点tv
        holder.hotSportPic.setTag(sportImage.getImage());
        // A null result shows the default image until the callback delivers the bitmap.
        Bitmap bm = loader.loadImage(sportImage.getImage());
        if (bm != null) {
            holder.hotSportPic.setImageBitmap(bm);
        } else {
            holder.hotSportPic.setImageResource(R.drawable.default_img_big);
        }

        SDLog.i("info", "是否是热点:" + sportImage.getIshot());
        // Only the exact string "1" shows the marker. INVISIBLE keeps the marker's space in the
        // layout.
        if (sportImage.getIshot().equals("1")) {
            SDLog.i("info", "显示图片");
            holder.hotRightBt.setVisibility(View.VISIBLE);
        } else {
            holder.hotRightBt.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }


    private class ViewHolder {
        private ImageView hotSportPic;
        private ImageView hotRightBt;
    }
}
