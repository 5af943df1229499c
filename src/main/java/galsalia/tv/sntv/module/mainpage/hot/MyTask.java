/*
 * Downloads the activity list from params[0] on a background thread and parses it with
 * HotSportJasonParser. onPostExecute then hands the result to the fragment on the main thread. On
 * failure it shows a toast through publishProgress and delivers null.
 */
package galsalia.tv.sntv.module.mainpage.hot;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;

import galsalia.tv.sntv.net.HttpUtils;

public class MyTask extends AsyncTask<String, String , ArrayList<SportImage>>{
    
    /**
     * The fragment receives the result and supplies the activity for toasts.
     */
    private MainpageHotFragment context;
    public MyTask(MainpageHotFragment context) {
        this.context = context;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ArrayList<SportImage> doInBackground(String... params) {
        // Stays null on any failure, which is toasted; the fragment then keeps the list it shows.
        ArrayList<SportImage> sportImages = null;
        try {
            HttpEntity entity = HttpUtils.getEntity(params[0], null, 2);
            HotSportJasonParser parser = new HotSportJasonParser();
            sportImages = parser.parse(entity);
            
        } catch (IOException e) {
            e.printStackTrace();
            publishProgress("获取数据失败");
        } catch (Exception e) {
            e.printStackTrace();
            publishProgress("获取数据失败");
        }
        return sportImages;
    }
    
    @Override
    protected void onPostExecute(ArrayList<SportImage> result) {
        
        //获取JSON数据用于刷新首页TV列表(成功或失败)
        
        super.onPostExecute(result);
        // Called with either the parsed list or null, so the fragment always ends its refresh
        // indicator.
        context.geSportImages(result);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // Runs on the main thread, so the toast can be shown even though the failure happened in
        // the background.
        Toast.makeText(context.getActivity(), values[0], 1000).show();
    }
    
}
