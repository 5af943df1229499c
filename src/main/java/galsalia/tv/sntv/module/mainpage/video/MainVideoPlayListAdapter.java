/*
 * Binds one VideoList per ListView row: a thumbnail plus title, detail, and three counters.
 * Thumbnails come from an AsyncImageLoader. A cached bitmap is shown at once. Otherwise a default
 * image shows until the loader's callback finds the view by its image-path tag and sets the
 * bitmap. The list is held by reference, so entries the activity appends to it are shown after
 * update calls notifyDataSetChanged.
 */
package galsalia.tv.sntv.module.mainpage.video;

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

import galsalia.tv.sntv.beans.VideoList;
import galsalia.tv.sntv.tools.AsyncImageLoader;
import galsalia.tv.sntv.tools.SDLog;

public class MainVideoPlayListAdapter extends BaseAdapter {
    private ArrayList<VideoList> videolists;
    /**
     * Holds the item being bound. It is read only within getView, right after being set.
     */
    private VideoList videoList;
    private LayoutInflater inflater;
    private AsyncImageLoader.CallBack callback;
    private AsyncImageLoader loader;
    
    /**
     * A null list becomes an empty one, so getCount returns 0 rather than failing.
     */
    public void setVideolists(ArrayList<VideoList> videolists) {
        if (videolists!=null) {
            this.videolists = videolists;
        } else {
            this.videolists = new ArrayList<VideoList>();
        }
    }
    
    public MainVideoPlayListAdapter(Context context,ArrayList<VideoList> videolists,final ListView listView) {
        setVideolists(videolists);
        inflater = LayoutInflater.from(context);
        // Only the view whose tag still equals path is updated, so a row that was recycled for
        // another video keeps its own thumbnail.
        callback = new AsyncImageLoader.CallBack() {

            @Override
            public void loaded(String path, Bitmap bitmap) {
                ImageView iv = (ImageView) listView.findViewWithTag(path);
                if(iv != null && bitmap != null) {
                    iv.setImageBitmap(bitmap);
                }
            }
        };
        loader = new AsyncImageLoader(context, 1000, 3, callback);
    }
    
    public void update(ArrayList<VideoList> video) {
        setVideolists(video);
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return videolists.size();
    }

    @Override
    public Object getItem(int position) {
        return videolists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.video_play_list_item, null);
            holder = new ViewHolder();
            holder.ivVideoLsftPic = (ImageView) convertView.findViewById(R.id.iv_play_list_left_pic_a);
            holder.tvVideoRightGood = (TextView) convertView.findViewById(R.id.iv_play_list_right_good);
            holder.tvVideoRightJianjie = (TextView) convertView.findViewById(R.id.iv_play_list_right_jianjie);
            holder.tvVideoRightLook = (TextView) convertView.findViewById(R.id.iv_play_list_right_look);
            holder.tvVideoRightTime = (TextView) convertView.findViewById(R.id.iv_play_list_right_time);
            holder.tvVideoRightTitle = (TextView) convertView.findViewById(R.id.iv_play_list_right_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        videoList = videolists.get(position);
        SDLog.i("info", "图片地址:"+videoList.getVimage()+"--vid:"+videoList.getVid());
        // The tag must be set before loadImage so that the callback can locate this view.
        holder.ivVideoLsftPic.setTag(videoList.getVimage());
        Bitmap bm = loader.loadImage(videoList.getVimage());
        if (bm != null) {
            holder.ivVideoLsftPic.setImageBitmap(bm);
        } else {
            holder.ivVideoLsftPic.setImageResource(R.drawable.ic_luncher_default);
        }
        // The good view shows getVtime, the look view getGoodcount, and the time view
        // getVplaycount. MainVideoPlayList reads and rewrites these same views by id after a
        // click.
        holder.tvVideoRightGood.setText(videoList.getVtime());
        holder.tvVideoRightJianjie.setText(videoList.getDetail());
        holder.tvVideoRightLook.setText(videoList.getGoodcount());
        holder.tvVideoRightTime.setText(videoList.getVplaycount());
        holder.tvVideoRightTitle.setText(videoList.getVtitle());
        return convertView;
    }

    private class ViewHolder {
        private ImageView ivVideoLsftPic;
        private TextView tvVideoRightTitle;
        private TextView tvVideoRightTime;
        private TextView tvVideoRightLook;
        private TextView tvVideoRightGood;
        private TextView tvVideoRightJianjie;
    }
}
