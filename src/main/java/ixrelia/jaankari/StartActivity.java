/*
 * Home screen with a horizontal card list and a banner pager that advances on its own, both filled
 * from BannerTask results. onCreate starts two BannerTasks on the thread-pool executor, one for
 * featured cards and one for banners, and both report back through onResult. Every navigation
 * click also asks MyApplication to show an interstitial ad. Last, onCreate queues an OkHttp update
 * check against the update server URL plus the encoded package name, and
 * UpdateHelper.UpdateCheckCallback handles the reply.
 */
package ixrelia.jaankari;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import ixrelia.jaankari.rto.WebviewActivity;
import ixrelia.jaankari.rto.app.BannerTask;
import ixrelia.jaankari.rto.app.MyApplication;
import ixrelia.jaankari.rto.app.ResultListener;
import ixrelia.jaankari.rto.banner.AppCardAdapter;
import ixrelia.jaankari.rto.banner.AppItem;
import ixrelia.jaankari.rto.banner.ImagePagerAdapter;
import ixrelia.jaankari.rto.banner.UpdateHelper;
import ixrelia.jaankari.rto.viewpager.CirclePageIndicator;

public class StartActivity extends AppCompatActivity
        implements ResultListener, AppCardAdapter.OnItemLongClickListener
{
    /**
     * Created in onCreate before either task starts, so onResult always has an adapter to feed.
     */
    AppCardAdapter listAdapter;
    private RecyclerView recyclerView;
    /**
     * Index of the page the timer last moved to. The timer thread increments it, and the UI-thread
     * runnable reads it.
     */
    private int currentPage = 0;
    /**
     * Static, so it is shared by every instance of this activity. It holds the size of the latest
     * banner list and serves as the timer's wrap point.
     */
    private static int pageCount = 0;
    private Timer timer;
    /**
     * Read by onItemLongClick. The featured result replaces it as a whole.
     */
    ArrayList<AppItem> items = new ArrayList();

    @Override
    public void onResult(ArrayList<?> list, boolean featured)
    {
        // featured tells the two BannerTask results apart: true carries the card list, false
        // carries the pager banners.
        if (featured)
        {
            items = (ArrayList<AppItem>) list;
            listAdapter.setItems(items);
            return;
        }
        // Collects the icon URLs only to count the pages. The pager adapter itself receives the
        // full AppItem list.
        ArrayList<Object> arraylist = new ArrayList();
        for (AppItem item : (ArrayList<AppItem>) list)
        {
            arraylist.add(item.iconUrl);
        }
        pageCount = arraylist.size();
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(getApplicationContext(), (ArrayList) list);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        final CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        // Keeps the dot indicator in step with both swipes and timer moves.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicator.setCurrentItem(position);
            }

        });

        // Every 3000 ms after a 3000 ms delay, move one page on and wrap to the first after the
        // last. With 4 banners the sequence is 1, 2, 3, 0, 1. The timer is cancelled in onDestroy.
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask()
        {
            public void run() {
                currentPage++;
              // Pager automatically go to next slide
                    if (currentPage == pageCount) {
                        currentPage = 0;
                    }
                    // A ViewPager may only be changed on the UI thread, and TimerTask runs on the
                    // Timer's own thread, hence the hop through runOnUiThread.
                    runOnUiThread(new Runnable()
                    {
                        public void run() {
                            viewPager.setCurrentItem(currentPage, true);
                        }
                    });
                }
        }, 3000, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer thread from posting page moves to this destroyed activity.
        // timer is still null if no banner result arrived.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onItemLongClick(int adapterPosition)
    {
        // Only shows a toast with the app name at the long-pressed position.
        Toast.makeText(this, "Reported: " + items.get(adapterPosition).appName, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRetry() {

    }

    /**
     * Starts RTOListActivity, then requests an interstitial. This is the same pair of calls as the
     * btnRto listener below.
     */
    public void onClickRtoInfo(View view)
    {
        startActivity(new Intent(getApplicationContext(), RTOListActivity.class));
        MyApplication.getInstance().showInterstitialAd(getApplicationContext());
    }

    /**
     * Opens MainActivity, followed by the same interstitial request.
     */
    public void onClickSearch(View view)
    {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        MyApplication.getInstance().showInterstitialAd(getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        this.recyclerView = ((RecyclerView)findViewById(R.id.recyclerView));
        this.recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.listAdapter = new AppCardAdapter(this, this.items);
        this.listAdapter.longClickListener = this;
        this.recyclerView.setAdapter(this.listAdapter);
        // Both tasks run on the shared thread pool, so they load in parallel instead of queuing on
        // AsyncTask's serial default executor. Each result returns through onResult with its own
        // featured flag.
        new BannerTask(this, this, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new BannerTask(this, this, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // btnSearch opens WebviewActivity, not MainActivity as onClickSearch does.
                StartActivity.this.startActivity(new Intent(StartActivity.this.getApplicationContext(), WebviewActivity.class));
                MyApplication.getInstance().showInterstitialAd(StartActivity.this.getApplicationContext());
            }
        });
        findViewById(R.id.btnRto).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                StartActivity.this.startActivity(new Intent(StartActivity.this.getApplicationContext(), RTOListActivity.class));
                MyApplication.getInstance().showInterstitialAd(StartActivity.this.getApplicationContext());
            }
        });
        String url = AppUtils.getServerUrl();
        // url is null only when no property is set and decoding the default returned null.
        if (url != null)
        {
            // The encoded package name is appended right after the base URL. Dots are not escaped,
            // so a name like a.b is sent as a.b.
            Request request = new Request.Builder().url(url + AppUtils.urlEncode(getPackageName())).get().build();
            // enqueue runs the call on OkHttp's own threads, so onCreate returns without waiting.
            // A new client is built for each check.
            new OkHttpClient.Builder().build().newCall(request).enqueue(new UpdateHelper.UpdateCheckCallback(this));
        }
    }
}
