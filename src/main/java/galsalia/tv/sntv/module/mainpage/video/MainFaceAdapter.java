/*
 * Lays out program covers two to a row in a ListView and opens the playlist screen when a cover
 * with a url is tapped. Rows are built from a shared list of VideoProlist entries. Row n shows
 * entries 2n and 2n+1. Cover images come from an AsyncImageLoader. A bitmap already cached is
 * shown while the row is bound. Otherwise a default picture is shown, and the loader's callback
 * later finds the right ImageView by its image-path tag and replaces it.
 */
package galsalia.tv.sntv.module.mainpage.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.galsalia.tv.sntv.R;

import java.util.ArrayList;

import galsalia.tv.sntv.beans.VideoProlist;
import galsalia.tv.sntv.tools.AsyncImageLoader;

public class MainFaceAdapter extends BaseAdapter {
    private ArrayList<VideoProlist> prolists;
    private LayoutInflater inflater;
    private AsyncImageLoader.CallBack callback;
    private AsyncImageLoader loader;
    private Context context;

    /**
     * Replaces a null list with an empty one, so getCount, getView and hasUrlForImage never need a
     * null check.
     */
    public void setProlists(ArrayList<VideoProlist> prolists) {
        if (prolists != null) {
            this.prolists = prolists;
        } else {
            this.prolists = new ArrayList<VideoProlist>();
        }
    }

    public MainFaceAdapter(final Context context, ArrayList<VideoProlist> prolists,
            final ListView listView) {
        setProlists(prolists);
        inflater = LayoutInflater.from(context);
        this.context = context;
        // Runs when a cover finishes loading. The bitmap goes to whichever view carries the path
        // as its tag right now, so a row that was recycled for another entry in the meantime is
        // not overwritten. Entries without a url get the builder placeholder instead of their
        // picture.
        callback = new AsyncImageLoader.CallBack() {

            @Override
            public void loaded(String path, Bitmap bitmap) {
                // findViewWithTag returns the first match only, so when two entries share one
                // image path only one of their views is updated here.
                ImageView iv = (ImageView) listView.findViewWithTag(path);
                if (iv != null && bitmap != null) {
                    if (hasUrlForImage(path)) {
                        iv.setImageBitmap(bitmap);
                    } else {
                        iv.setImageResource(R.drawable.myvideo_def_on_builder_img);
                    }
                }
            }
        };
        loader = new AsyncImageLoader(context, 1000, 3, callback);
    }

    public void update(ArrayList<VideoProlist> list) {
        setProlists(list);
        notifyDataSetChanged();
    }

    /**
     * The first entry whose image equals path decides the result: true only if its url is
     * non-empty. A null path, or a path that matches no entry, yields true, so the bitmap is
     * shown.
     */
    private boolean hasUrlForImage(String path) {
        for (VideoProlist p : prolists) {
            if (path != null && path.equals(p.getImage())) {
                return p.getUrl() != null && p.getUrl().length() > 0;
            }
        }
        return true;
    }

    @Override
    public int getCount() {
        // two covers per row, rounded up
        return prolists.size() / 2.0f > prolists.size() / 2 ? prolists
                .size() / 2 + 1 : prolists.size() / 2 ;
    }

    @Override
    public Object getItem(int position) {
        return prolists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.video_prolist_item, null);
            holder = new ViewHolder();
            holder.ivCoverPicA = (ImageView) convertView
                    .findViewById(R.id.iv_first_face_pic_a);
            holder.ivCoverPicB = (ImageView) convertView
                    .findViewById(R.id.iv_first_face_pic_b);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Because getCount rounds up, every row has a left entry. Only the right one can be
        // missing.
        if (position*2 < prolists.size()) {
            final VideoProlist prolist = prolists.get(position*2);
            
            // The tag is set before loadImage so that the callback can find this view once the
            // image arrives.
            holder.ivCoverPicA.setTag(prolist.getImage());
            Bitmap bm = loader.loadImage(prolist.getImage());
            if (bm != null) {
                if (prolist.getUrl() != null && prolist.getUrl().length() > 0) {
                    holder.ivCoverPicA.setImageBitmap(bm);
                } else {
                    holder.ivCoverPicA.setImageResource(R.drawable.myvideo_def_on_builder_img);
                }
            } else {
                // A null bitmap means the image is not cached yet. The default stays until the
                // callback replaces it.
                holder.ivCoverPicA.setImageResource(R.drawable.ic_luncher_default);
            }
            // The listener is reset on every bind because the view is recycled, so it always
            // refers to the entry now shown. A tap on an entry with an empty url does nothing.
            holder.ivCoverPicA
            .setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (prolist.getUrl() != null
                            && prolist.getUrl().length() > 0) {
                        Intent intent = new Intent(context, MainVideoPlayList.class);
                        intent.putExtra("pid", prolist.getIdx());
                        intent.putExtra("aName", prolist.getName());
                        context.startActivity(intent);
                    }
                }
            });
        }
        if (position*2+1 < prolists.size()) {
            final VideoProlist prolist = prolists.get(position*2+1);
            // The last row of an odd-length list may have hidden this view, and a recycled view
            // keeps that state, so it is made visible again.
            if (holder.ivCoverPicB.getVisibility() == View.INVISIBLE) {
                holder.ivCoverPicB.setVisibility(View.VISIBLE);
            }
            holder.ivCoverPicB.setTag(prolist.getImage());
            Bitmap bm = loader.loadImage(prolist.getImage());
            if (bm != null) {
                if (prolist.getUrl() != null && prolist.getUrl().length() > 0) {
                    holder.ivCoverPicB.setImageBitmap(bm);
                } else {
                    holder.ivCoverPicB.setImageResource(R.drawable.myvideo_def_on_builder_img);
                }
            } else {
                holder.ivCoverPicB.setImageResource(R.drawable.ic_luncher_default);
            }
            holder.ivCoverPicB
            .setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (prolist.getUrl() != null
                            && prolist.getUrl().length() > 0) {
                        Intent intent = new Intent(context,MainVideoPlayList.class);
                        intent.putExtra("pid", prolist.getIdx());
                        intent.putExtra("aName", prolist.getName());
                        intent.putExtra("idx", prolist.getIdx());
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            // With an odd count the last row has no right entry. INVISIBLE keeps the view's space,
            // so the left cover stays where it is.
            holder.ivCoverPicB.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView ivCoverPicA;
        private ImageView ivCoverPicB;
    }
}
