package com.velravik.life.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.life.R;
import com.velravik.life.utils.SnapshotDirUtil;
import com.velravik.life.view.MyGridView;
import com.velravik.life.view.TitleBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DisplayLocalSnapshotActivity extends Activity {

    private Context mContext;
    private TitleBar imgBack;
    private TextView currentDate;
    private ListView listView;
    private LayoutInflater inflater;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Date titles, one per timeline row; its size is the row count.
     */
    private List<String> dateTitleList;
    /**
     * Raw file paths grouped by date, in the same order as dateTitleList.
     */
    private List<ArrayList<String>> snapshotAndVideoList;
    private static ArrayList<String> snapshotAndVideoDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_display_local_snapshot);

        // Views are looked up before initData and the lists are built before setAdapter, because
        // the adapter reads both lists as soon as it is attached.
        findView();
        initData();
        setAdapter();
        setListener();
    }

    private void initData() {
        this.mContext = this;

        // 拿到用于显示照片列表的路径的list
        snapshotAndVideoDir = getIntent().getExtras().getStringArrayList("localFileDirList");
        inflater = LayoutInflater.from(mContext);

        // 照片列表时间标题的list
        dateTitleList = SnapshotDirUtil.getReverseDateList(snapshotAndVideoDir);
        // snapshotAndVideoList中按时间段装着各标题下的字符串形式的路径
        snapshotAndVideoList = SnapshotDirUtil.getReverseSrcList();

        // 以下内容用于配置将SD卡的图片显示到bitmap里
        imageLoader = ImageLoader.getInstance();
        // Sets up the shared loader with default configuration before any thumbnail is requested.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // Placeholders cover loading, empty and failed images. Images are cached in memory and on
        // disk, and RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap
        // memory.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private void findView() {
        imgBack = (TitleBar) findViewById(R.id.title_bar);
        imgBack.showBackButton();
        currentDate = (TextView) findViewById(R.id.tv_current_date);

        listView = (ListView) findViewById(R.id.lv_timeline);
    }

    private void setAdapter() {
        listView.setAdapter(new TimeLineAdapter());
    }

    private void setListener() {
        // 移除ListView的OverScroll现象
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 滑动listview左上角的日期显示
                if (firstVisibleItem < dateTitleList.size()) {
                    currentDate.setText(dateTitleList.get(firstVisibleItem));
                }

            }
        });

        imgBack.setOnTitleViewClickListener(new TitleBar.OnTitleViewClickListener() {
            @Override
            public void onTitleBarClick(TitleBar.TitleBarView view) {
                if (view.equals(TitleBar.TitleBarView.BACK_BUTTON)) {
                    finish();
                }
            }
        });

    }

    private class TimeLineAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dateTitleList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are built straight from position, so no item object is needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder2 viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder2();
                convertView = inflater.inflate(R.layout.item_listview_snapshot, parent, false);
                viewHolder.rlTitle = (RelativeLayout) convertView.findViewById(R.id.rl_item_title);
                viewHolder.dateTitle = (TextView) convertView.findViewById(R.id.tv_date);
                viewHolder.line = convertView.findViewById(R.id.view_line);
                viewHolder.myGridView = (MyGridView) convertView.findViewById(R.id.gridview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder2) convertView.getTag();
            }

            // 第一项隐藏rlTitle布局
            if (position == 0) {
                viewHolder.rlTitle.setVisibility(View.GONE);
            } else {
                viewHolder.rlTitle.setVisibility(View.VISIBLE);
            }

            viewHolder.dateTitle.setText(dateTitleList.get(position));
            ArrayList<String> acceptableUri = new ArrayList<>();

            for (String uri : snapshotAndVideoList.get(position)) {
                acceptableUri.add("file://" + uri);
            }

            viewHolder.myGridView.setAdapter(new ImageAdapter(position, acceptableUri));

            viewHolder.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                    // Reads the raw path again from snapshotAndVideoList and adds the scheme
                    // itself. Files ending in neither .mp4 nor .png do nothing when tapped.
                    String filePath = snapshotAndVideoList.get(position).get(itemPosition);
                    String legalPath = "file://" + filePath;
                    Uri uri = Uri.parse(legalPath);
                    if (legalPath.endsWith(".mp4")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "video/mp4");
                        startActivity(intent);
                    } else if (legalPath.endsWith(".png")) {
                        Intent intent = new Intent(mContext, SkimLocalSnapshotActivity.class);
                        Bundle bundle = new Bundle();
                        // The group list is passed whole with the tapped index, so the viewer can
                        // page through that date's files.
                        bundle.putSerializable("bundleKey", (Serializable) snapshotAndVideoList.get(position));
                        intent.putExtras(bundle);
                        intent.putExtra("whichItem", itemPosition);
                        startActivity(intent);
                    }
                }
            });

            // 让竖线与网格底部对齐
            RelativeLayout.LayoutParams lineLayoutParams = (RelativeLayout.LayoutParams) viewHolder.line.getLayoutParams();
            lineLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.gridview);
            viewHolder.line.setLayoutParams(lineLayoutParams);

            return convertView;
        }

    }

    private class ImageAdapter extends BaseAdapter {

        /**
         * Row index used to look up the raw path of each cell, which decides whether the video
         * marker shows.
         */
        private int currentListViewItemPosition;
        private ArrayList<String> resArrayList;

        public ImageAdapter(int position, ArrayList<String> acceptableUri) {
            currentListViewItemPosition = position;
            resArrayList = acceptableUri;
        }

        @Override
        public int getCount() {
            return resArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_gridview_snapshot, parent, false);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
                viewHolder.imgVideo = (ImageView) convertView.findViewById(R.id.img_video);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Only .mp4 files get the video marker; every other file hides it, which also resets
            // recycled cells.
            if (snapshotAndVideoList.get(currentListViewItemPosition).get(position).endsWith(".mp4")) {
                viewHolder.imgVideo.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imgVideo.setVisibility(View.GONE);
            }

            final ViewHolder finalHolder = viewHolder;
            imageLoader.displayImage(resArrayList.get(position), viewHolder.imageView, options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // The bar is reset to 0 and shown at the start of each load, then
                            // hidden on success or failure.
                            finalHolder.progressBar.setProgress(0);
                            finalHolder.progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            finalHolder.progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            finalHolder.progressBar.setVisibility(View.GONE);
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                            // Converts bytes read to a percentage; for example, 512 of 2048 gives
                            // Math.round(25.0) = 25.
                            finalHolder.progressBar.setProgress(Math.round(100.0f * current / total));
                        }
                    });
            return convertView;

        }
    }

    /**
     * Holds a grid cell's views, stored with setTag so recycled cells skip findViewById.
     */
    static class ViewHolder {
        ImageView imageView;
        ProgressBar progressBar;
        ImageView imgVideo;
    }

    /**
     * Holds a timeline row's views, reused the same way as ViewHolder.
     */
    static class ViewHolder2 {
        TextView dateTitle;
        View line;
        MyGridView myGridView;
        RelativeLayout rlTitle;
    }

}
