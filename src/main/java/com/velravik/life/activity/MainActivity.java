/*
 * Runs the home screen: a looping five-page scene banner with three dots, a scene drop-down, a
 * draggable grid of four device tiles with counts, and an add-device guide shown when no device
 * counts exist. onResume checks the gesture code and refreshes devices from the platform; it first
 * reads local counts, unless the launch extra asks for a platform-only refresh, which also fetches
 * scenes. Background runnables hand results to mHandler or EventBus: the device-list station
 * triggers a recount and a statistics request, and the statistics station triggers the doorbell
 * counts. Successful scene fetches and every switch result go through sendSceneData2Bus into
 * onEventMainThread, which picks the open scene and moves the banner and label to it.
 */
package com.velravik.life.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.broadcast.recevier.DanaReceiver;
import com.velravik.life.db.entity.UserInfoEntity;
import com.velravik.life.db.util.DeviceInfoDBUtil;
import com.velravik.life.db.util.UserInfoDBUtil;
import com.velravik.life.entity.SmartHomeDevice;
import com.velravik.life.gesturelock.GestureLockActivity;
import com.velravik.life.handler.HttpExceptionHandler;
import com.velravik.life.utils.DensityConverter;
import com.velravik.life.utils.ErrorCode;
import com.velravik.life.utils.LogUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.utils.eventbus.EventBus;
import com.velravik.life.utils.eventbus.station.GetDevListPlatResultStation;
import com.velravik.life.utils.eventbus.station.GetDevStatiscicalPlatResultStation;
import com.velravik.life.utils.eventbus.station.GetSceneListPlatResultStation;
import com.velravik.life.view.DraggableGridViewPager;
import com.velravik.life.view.TitleBar;
import com.velravik.life.zbar.ZbarScanActivity;
import com.velravik.video.danapush.DanaPushManager;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.device.constant.ProductType;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.entity.Device;
import com.velravik.video.sdk.platform.entity.Scene;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetCentralSubDeviceListResult;
import com.velravik.video.sdk.platform.result.GetDeviceListResult;
import com.velravik.video.sdk.platform.result.GetDeviceStatisticalInfoResult;
import com.velravik.video.sdk.platform.result.GetSceneListResult;
import com.velravik.video.sdk.platform.result.GetSecurityResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles its own title bar and view clicks; onTitleBarClick routes the two title images and
 * onClick routes the scene label and the guide's add button.
 */
public class MainActivity extends BaseActivity implements
        TitleBar.OnTitleViewClickListener, View.OnClickListener
{

    /**
     * Boolean intent extra read on every onResume; when true, the screen skips the local database
     * pass and asks the platform for devices and scenes.
     */
    public static final String EXTRA_NEED_UPDATE_FROM_PLAT = "need_update_from_plat";
    /**
     * Number of real scene backgrounds and of indicator dots; the pager holds two more pages, one
     * wrap-around copy at each end.
     */
    private static final int TOP_BG_SIZE = 3;
    private static final int HANDLE_REFRESH_SMART_DEV_COUNT = 1;
    private static final int HANDLE_REFRESH_DOOR_BELL_VISITORS_COUNT = 2;
    private static final int HANDLE_REFRESH_DOOR_BELL_ALARM_COUNT = 3;

    /**
     * Its right image opens the scanner and is hidden while the add-device guide is up.
     */
    private TitleBar mTitleBar;

    private ViewPager mTopBgViewPager;
    private TopBgViewPagerAdapter mTopBgAdapter;

    private DraggableGridViewPager mDevItemGridViewPager;
    private DevItemGirdViewAdapter mDevItemGirdAdapter;

    /**
     * Five banner pages in pager order; pages 1 to 3 are the real backgrounds, and pages 0 and 4
     * copy pages 3 and 1 so the loop can wrap.
     */
    private List<View> mTopViewList = new ArrayList<View>();
    /**
     * One dot per real page, indexed 0 to 2, so page p lights dot p - 1.
     */
    private List<View> mTopViewPointsList = new ArrayList<View>();
    private TextView mSceneSelectTv;
    /**
     * True while the scene drop-down is open; selectScene flips it, and collapsing relies on it
     * having been set by an earlier expand.
     */
    private boolean mIsSelectScene = false;
    private RelativeLayout mTopLayout;

    private ListView mSceneListView;
    private SceneAdapter mSceneListAdapter;
    /**
     * Scenes offered in the drop-down; after a scene update it holds every scene except the open
     * one.
     */
    private List<Scene> mSceneList = new ArrayList<Scene>();
    /**
     * Every scene in platform order, including the open one; the banner page and dot come from the
     * open scene's index here, plus one for the leading copy page.
     */
    private List<Scene> mTotalSceneList = new ArrayList<Scene>();
    /**
     * Scene marked open in the last update; it keeps its old value when no scene in an update is
     * open.
     */
    private Scene mCurrentScene;

    /**
     * Tile order of the grid as type strings; the grid position indexes this list, so rearranging
     * and clicks both go through it.
     */
    private ArrayList<String> mDevItemTypeArrayList = new ArrayList<String>();

    /**
     * Inflated at most once, by the first showAddDevGuideView(true); the inflated layout is kept
     * in mAddDevGuideLayout.
     */
    private ViewStub mViewStud;
    private RelativeLayout mAddDevGuideLayout;
    private ImageView mAddDevGuideHandView;
    private ImageButton mAddDevGuideAddBtn;

    /**
     * Device count per product type string, null until the first database read; an empty map
     * brings up the add-device guide.
     */
    private HashMap<String, Integer> mSmartDevCountMap;
    /**
     * Set from Message.arg1 by the handler and shown on the doorbell tile.
     */
    private int mDoorBellVisitorCount = 0;
    private int mDoorBellAlarmCount = 0;

    private boolean mNeedUpdateFromPlat = false;
    /**
     * True while the add-device guide is shown, so the back key hides the guide instead of leaving
     * the screen.
     */
    private boolean mIsAddGuide = false;
    /**
     * Gates scene switching from page selection; it is false until the first banner update, and
     * updateViewPagerData clears it while it moves the pager, so only later selections send a
     * switch request.
     */
    private boolean mIsScrollSelected = false;

    /**
     * Runs on the thread that builds the activity and so applies background results to views; the
     * message code picks which count changed, and for the doorbell codes arg1 carries the new
     * count.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case HANDLE_REFRESH_SMART_DEV_COUNT:
                    if (mDevItemGirdAdapter != null)
                    {
                        mDevItemGirdAdapter.notifyDataSetChanged();
                    }
                    // The map is never null here, because only findSmartDevNumFromDb sends this
                    // code and only after assigning it; zero entries means no devices, so the
                    // guide replaces the grid.
                    if (mSmartDevCountMap.size() == 0)
                    {
                        showAddDevGuideView(true);
                    } else
                    {
                        showAddDevGuideView(false);
                    }
                    break;
                case HANDLE_REFRESH_DOOR_BELL_VISITORS_COUNT:
                    if (mDevItemGirdAdapter != null)
                    {
                        // The count is stored only when the adapter exists; initViews creates it
                        // in onCreate, before any resume can start a count.
                        mDoorBellVisitorCount = msg.arg1;
                        mDevItemGirdAdapter.notifyDataSetChanged();
                    }
                    break;
                case HANDLE_REFRESH_DOOR_BELL_ALARM_COUNT:
                    if (mDevItemGirdAdapter != null)
                    {
                        mDoorBellAlarmCount = msg.arg1;
                        mDevItemGirdAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 启动当前activity
     *
     * @param fromContext 来源
     */
    public static void startActivity(Activity fromContext)
    {
        // Finishes the caller, so the back stack does not keep the screen that opened this one.
        Intent intent = new Intent(fromContext, MainActivity.class);
        fromContext.startActivity(intent);
        fromContext.finish();
    }

    /**
     * 启动当前activity
     *
     * @param fromContext
     * @param needRefresh 是否在启动后自动从平台刷新数据
     */
    public static void startActivity(Activity fromContext, boolean needRefresh)
    {
        Intent intent = new Intent(fromContext, MainActivity.class);
        // Same as the one-argument form, but also sets the extra that onResume checks to decide
        // between a platform-only refresh and a database-first load.
        intent.putExtra(EXTRA_NEED_UPDATE_FROM_PLAT, needRefresh);
        fromContext.startActivity(intent);
        fromContext.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initViews();

    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Replaces the stored intent so the following onResume reads the refresh flag from the
        // newest launch, not from the first one.
        setIntent(intent);

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The gesture code is rechecked on every resume, so the setup screen opens whenever the
        // platform returns none.
        requestSecurity();
        // Read on every resume, so the flag from the latest intent chooses the branch each time.
        mNeedUpdateFromPlat = getIntent().getBooleanExtra(EXTRA_NEED_UPDATE_FROM_PLAT, false);
        if (mNeedUpdateFromPlat)
        {
            // 从平台刷新设备和场景
            requestSmartHomeDevByEventBus();
            // Only this branch fetches scenes; the database-first branch keeps whatever scene data
            // the screen already holds.
            requestGetSmartScene();

        } else
        {
            // 先读取本地数据库，再从平台刷新
            findSmartDevNumFromDb();
            // These three database reads run in parallel background runnables; each posts to
            // mHandler when done, so the tiles fill in whatever order they finish.
            countVisitorByDoorbell();
            countAlarmByDoorBell();
            requestSmartHomeDevByEventBus();
            // Statistics are requested 1.5 s after the device refresh starts; the finished device
            // refresh requests them again through its station, so statistics can be fetched twice.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    requestStatisticals();
                }
            }, 1500);

        }

        // The guard keeps repeated resumes from registering twice, since unregistering happens
        // only in onDestroy; the sticky registration also delivers the last sticky station posted
        // before it.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().registerSticky(this);
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public void onBackPressed()
    {
        // With the guide shown, back only hides the guide and brings back the scan image; note
        // that the grid visibility is left as it was.
        if (mIsAddGuide)
        {
            if (mAddDevGuideLayout != null)
            {
                if (mAddDevGuideLayout.getVisibility() == View.VISIBLE)
                {
                    mAddDevGuideLayout.setVisibility(View.GONE);
                }
            }
            mTitleBar.setVisibility(
                    TitleBar.TitleBarView.RIGHT_IMAGE_VIEW, View.VISIBLE);
            mIsAddGuide = false;
        } else
        {
            // Otherwise sends the user to the launcher with a home intent instead of finishing, so
            // the activity stays alive in the background.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            onHomePressed();
        }

    }

    /**
     * Called once from onCreate; it wires the banner, grid and label and seeds the tile types
     * through the grid adapter's constructor.
     */
    private void initViews()
    {
        // 初始化控件
        mTopLayout = (RelativeLayout) findViewById(R.id.top_layout);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTopBgViewPager = (ViewPager) findViewById(R.id.top_bg_view_pager);
        mDevItemGridViewPager = (DraggableGridViewPager) findViewById(R.id.drag_grid_view_pager);
        mSceneSelectTv = (TextView) findViewById(R.id.scene_select_tv);
        mViewStud = (ViewStub) findViewById(R.id.add_dev_stub);

        mSceneSelectTv.setOnClickListener(this);
        // The label starts selected and hidden; updateSenceDate shows it once a current scene
        // exists, and it is unselected only while the drop-down is open.
        mSceneSelectTv.setSelected(true);
        mSceneSelectTv.setVisibility(View.INVISIBLE);
        mTitleBar.setOnTitleViewClickListener(this);

        // 添加场景背景
        createTopView();
        mTopBgAdapter = new TopBgViewPagerAdapter();
        mTopBgViewPager.setAdapter(mTopBgAdapter);
        mTopBgViewPager.setOnPageChangeListener(new TopBgViewPageChangeListener());
        // Returning true consumes every touch on the banner, so users cannot swipe it; pages
        // change only through setCurrentItem calls in this class.
        mTopBgViewPager.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });

        // 添加功能列表
        mDevItemGirdAdapter = new DevItemGirdViewAdapter();
        mDevItemGridViewPager.setAdapter(mDevItemGirdAdapter);
        mDevItemGridViewPager.setGridGap((int) getResources().getDimension(
                R.dimen.dp8));

        // Moves the dragged type string from the old to the new index so each tile's type follows
        // the drag; example: moving index 0 to 3 turns the order DOORBELL, LIGHT, OUTLET, VIDEO
        // into LIGHT, OUTLET, VIDEO, DOORBELL.
        mDevItemGridViewPager.setOnRearrangeListener(new DraggableGridViewPager.OnRearrangeListener()
        {

            @Override
            public void onRearrange(int oldIndex, int newIndex)
            {
                String type = mDevItemTypeArrayList.remove(oldIndex);
                mDevItemTypeArrayList.add(newIndex, type);
                mDevItemGirdAdapter.notifyDataSetChanged();
            }
        });


        mDevItemGridViewPager.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int item, long id)
            {
                if (mSmartDevCountMap != null && mDevItemTypeArrayList != null)
                {
                    // A tile opens only when the count map has a key equal to its type string;
                    // with no entry, the click does nothing.
                    if (null != mSmartDevCountMap.get(mDevItemTypeArrayList.get(item)))
                    {
                        // The VIDEO tile opens the video list, and every other tile opens the
                        // device list filtered by its type string.
                        if (mDevItemTypeArrayList.get(item).equals("VIDEO"))
                        {
                            VideoListActivity.startActivity(mContext);
                        } else
                        {
                            DevListActivity.start(MainActivity.this, mDevItemTypeArrayList.get(item));
                        }
                    }
                }
            }
        });


        mDevItemGridViewPager.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Long presses are consumed without any action of their own.
                return true;
            }
        });

    }

    /**
     * 初始化顶部背景图和下面圆点
     */
    private void createTopView()
    {

        // Page order is bg3, bg1, bg2, bg3, bg1: the first and last pages copy the third and first
        // real backgrounds so the pager can jump between them without a visible change.
        View view0 = new View(this);
        view0.setBackgroundResource(R.drawable.bg_top_view_3);
        View view1 = new View(this);
        view1.setBackgroundResource(R.drawable.bg_top_view_1);
        View view2 = new View(this);
        view2.setBackgroundResource(R.drawable.bg_top_view_2);
        View view3 = new View(this);
        view3.setBackgroundResource(R.drawable.bg_top_view_3);
        View view4 = new View(this);
        view4.setBackgroundResource(R.drawable.bg_top_view_1);

        mTopViewList.add(view0);
        mTopViewList.add(view1);
        mTopViewList.add(view2);
        mTopViewList.add(view3);
        mTopViewList.add(view4);

        LinearLayout topViewPointsLayout = new LinearLayout(this);
        topViewPointsLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < TOP_BG_SIZE; i++)
        {
            View view = new View(this);
            view.setBackgroundResource(R.drawable.ic_point_selector);
            mTopViewPointsList.add(view);

            // Each dot is 6 dp square with 2 dp on each side, and the selector drawable shows the
            // selected state.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    DensityConverter.dp2px(this, 6),
                    DensityConverter.dp2px(this, 6));
            lp.leftMargin = DensityConverter.dp2px(this, 2);
            lp.rightMargin = DensityConverter.dp2px(this, 2);
            view.setLayoutParams(lp);
            topViewPointsLayout.addView(view);

        }

        // The dot row is centered horizontally and sits 10 dp above the bottom of the top layout.
        RelativeLayout.LayoutParams topLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        topLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        topLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        topLp.bottomMargin = DensityConverter.dp2px(this, 10);
        topViewPointsLayout.setLayoutParams(topLp);
        mTopLayout.addView(topViewPointsLayout);


    }

    /**
     * 顶部场景背景的ViewPager适配器
     */
    class TopBgViewPagerAdapter extends PagerAdapter
    {

        @Override
        public int getCount()
        {
            // Fixed at five, matching the five views created in createTopView; both must change
            // together.
            return 5;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Each page is a single prebuilt view, so removing it here lets instantiateItem add
            // the same instance again later.
            container.removeView(mTopViewList.get(position));
        }

        @Override
        public int getItemPosition(Object object)
        {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            container.addView(mTopViewList.get(position));
            return mTopViewList.get(position);
        }
    }

    /**
     * 将顶部背景切换到当前场景
     */
    private void updateViewPagerData()
    {
        // Cleared so the onPageSelected fired by this programmatic move does not send a scene
        // switch back to the platform.
        mIsScrollSelected = false;
        if (mTotalSceneList != null && mCurrentScene != null)
        {
            // Pages are offset by one for the leading copy page; example: a current scene at index
            // 2 moves the pager to page 3 and selects dot 2. The scene must sit among the first
            // three entries for both the page and the dot to exist.
            int index = mTotalSceneList.indexOf(mCurrentScene);
            mTopBgViewPager.setCurrentItem(index + 1, true);
            mTopViewPointsList.get(index).setSelected(true);
        }

        mIsScrollSelected = true;

    }

    /**
     * 更新场景数据
     */
    private void updateSenceDate()
    {
        if (mCurrentScene != null)
        {
            // The label is filled and shown only after a current scene is known; until then it
            // stays invisible from initViews.
            mSceneSelectTv
                    .setText(com.velravik.life.entity.Scene.getDefaultSceneName(mCurrentScene));
            mSceneSelectTv.setVisibility(View.VISIBLE);
            LogUtil.d(TAG, "mCurrentScene != null");

        }
        if (mSceneListAdapter != null)
        {
            mSceneListAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 获取手势密码
     */
    private void requestSecurity()
    {
        if (mSession != null)
        {
            // On success the returned body, with an empty string standing in for a missing one, is
            // stored as the logged-in user's gesture code; failures are ignored.
            mSession.getSecurity(1, new PlatformResultHandler()
            {


                @Override
                public void onSuccess(PlatformResult result)
                {

                    GetSecurityResult getSecurityResult = (GetSecurityResult) result;
                    String md5str = getSecurityResult.getSecurityBody();
                    if (TextUtils.isEmpty(md5str))
                    {
                        md5str = "";
                    }
                    UserInfoDBUtil.updateGestureCodeByUser(UserInfoDBUtil.findLoginingUserInfo().mAccName, md5str);
                    UserInfoEntity entity = UserInfoDBUtil.findLoginingUserInfo();
                    // The stored value is read back from the database rather than taken from the
                    // response, and an empty code opens the gesture setup screen.
                    String md5 = entity.mGestureCode;

                    if ("".equals(md5))
                    {
                        GestureLockActivity.startActivityForSetting(MainActivity.this);
                    }
                }

                @Override
                public void onOtherFailure(PlatformResult result, HttpException exception)
                {
                }

                @Override
                public void onCommandExecFailure(PlatformResult result, int errorCode)
                {
                }
            });

        }
    }

    /**
     * 显示添加设备的引导界面
     *
     * @param show 控制是否显示
     */
    private void showAddDevGuideView(boolean show)
    {
        if (show)
        {
            // The stub is inflated only on the first show, and later calls reuse the kept layout
            // and its child views.
            if (mAddDevGuideLayout == null)
            {
                mAddDevGuideLayout = (RelativeLayout) mViewStud.inflate();
                mAddDevGuideHandView = (ImageView) mAddDevGuideLayout
                        .findViewById(R.id.add_dev_guide_hand_view);
                mAddDevGuideAddBtn = (ImageButton) mAddDevGuideLayout
                        .findViewById(R.id.add_dev_guide_add_btn);
            }

            mAddDevGuideLayout.setVisibility(View.VISIBLE);
            mDevItemGridViewPager.setVisibility(View.INVISIBLE);

            mAddDevGuideAddBtn.setOnClickListener(this);
            // The title bar's scan image is hidden while the guide shows, because the guide's own
            // add button opens the same scanner.
            mTitleBar.setVisibility(TitleBar.TitleBarView.RIGHT_IMAGE_VIEW, View.INVISIBLE);

            // Moves the hand 60 pixels up over 1.5 s and restarts from the bottom forever, until
            // the guide is hidden.
            TranslateAnimation transAnim = new TranslateAnimation(0, 0, 0, -60);
            transAnim.setRepeatMode(Animation.RESTART);
            transAnim.setRepeatCount(Animation.INFINITE);
            transAnim.setDuration(1500);
            mAddDevGuideHandView.startAnimation(transAnim);
            mIsAddGuide = true;
        } else
        {
            if (mAddDevGuideLayout != null)
            {
                if (mAddDevGuideLayout.getVisibility() == View.VISIBLE)
                {
                    mAddDevGuideLayout.setVisibility(View.GONE);
                }
            }
            // Hiding restores the grid and the scan image whether or not the guide was ever
            // inflated.
            mDevItemGridViewPager.setVisibility(View.VISIBLE);
            mTitleBar.setVisibility(TitleBar.TitleBarView.RIGHT_IMAGE_VIEW, View.VISIBLE);

            mIsAddGuide = false;
        }
    }

    /**
     * 滑动选中背景后切换到对应场景
     *
     * @param position 场景在总列表中的位置
     */
    private void doRequestSwitchSmartScene(int position)
    {
        // Only selections made after the first banner update, and outside updateViewPagerData,
        // switch scenes; the position is an index into mTotalSceneList.
        if (mIsScrollSelected)
        {
            if (mTotalSceneList.get(position) == null)
                return;

            requestSwitchSmartScene(mTotalSceneList.get(position));
        }
    }

    /**
     * 根据ViewPager页面更新圆点选中状态
     *
     * @param position 页面位置
     */
    private void changePointStateByViewPager(int position)
    {
        // Converts a pager page into a dot index; example: page 2 becomes dot 1, and every other
        // dot is cleared.
        position = position - 1;
        for (int i = 0; i < TOP_BG_SIZE; i++)
        {
            if (position == i)
            {
                mTopViewPointsList.get(i).setSelected(true);
            } else
            {
                mTopViewPointsList.get(i).setSelected(false);
            }
        }
    }

    class TopBgViewPageChangeListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position)
        {
            // Page 4 copies page 1, so it lights dot 0 and switches to scene 0; page 0 copies page
            // 3, so it lights dot 2 and switches to scene 2.
            if (position == 4)
            {
                changePointStateByViewPager(1);
                doRequestSwitchSmartScene(0);
            } else if (position == 0)
            {
                changePointStateByViewPager(3);
                doRequestSwitchSmartScene(2);
            } else
            {
                // For real pages 1 to 3, the dot and the scene index are both the page minus one.
                changePointStateByViewPager(position);
                doRequestSwitchSmartScene(position - 1);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
            // After a move settles on a copy page, the pager jumps without animation to the
            // matching real page, 4 to 1 and 0 to 3, so the banner can keep looping; the jump
            // fires onPageSelected again for that real page.
            if (state == ViewPager.SCROLL_STATE_IDLE)
            {
                int position = mTopBgViewPager.getCurrentItem();
                if (position == 4)
                {
                    mTopBgViewPager.setCurrentItem(1, false);
                } else if (position == 0)
                {
                    mTopBgViewPager.setCurrentItem(3, false);
                }
            }
        }
    }

    /**
     * 主页功能项Adapter
     */
    public class DevItemGirdViewAdapter extends BaseAdapter
    {
        /**
         * View type codes are also the getView switch cases, and getViewTypeCount must equal their
         * number so recycled views always match the row's type.
         */
        private static final int VIEW_TYPE_DOORBELL = 0;
        private static final int VIEW_TYPE_LIGHT = 1;
        private static final int VIEW_TYPE_OUTLET = 2;
        private static final int VIEW_TYPE_VIDEO = 3;

        /**
         * Seeds the outer tile-order list in the default order; each new adapter appends four more
         * entries to the same list.
         */
        public DevItemGirdViewAdapter()
        {
            mDevItemTypeArrayList.add(ProductType.DOORBELL.getType());
            mDevItemTypeArrayList.add("LIGHT");
            mDevItemTypeArrayList.add("OUTLET");
            mDevItemTypeArrayList.add("VIDEO");

        }

        @Override
        public int getCount()
        {
            // Fixed at four tiles; mDevItemTypeArrayList must hold at least four entries for
            // getItemViewType.
            return 4;
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // The type comes from the tile's type string, so after a rearrange each position gets
            // the layout that matches its new type.
            switch (getItemViewType(position))
            {
                case VIEW_TYPE_DOORBELL:
                    DoorbellViewHolder doorbellHolder;
                    if (convertView == null)
                    {
                        doorbellHolder = new DoorbellViewHolder();
                        convertView = LayoutInflater.from(mContext).inflate(
                                R.layout.item_grid_doorbell, null);
                        doorbellHolder.bgLayout = (RelativeLayout) convertView
                                .findViewById(R.id.doorbell_bg_layout);
                        doorbellHolder.iconView = (ImageView) convertView
                                .findViewById(R.id.doorbell_icon_view);
                        doorbellHolder.typeTv = (TextView) convertView
                                .findViewById(R.id.doorbell_type_tv);
                        doorbellHolder.typeNumTv = (TextView) convertView
                                .findViewById(R.id.doorbell_type_num_tv);
                        doorbellHolder.visitorNumTv = (TextView) convertView
                                .findViewById(R.id.doorbell_visitor_num_tv);
                        doorbellHolder.visitorTitleTv = (TextView) convertView
                                .findViewById(R.id.doorbell_visitor_title_tv);
                        doorbellHolder.alarmNumTv = (TextView) convertView
                                .findViewById(R.id.doorbell_alarm_num_tv);
                        doorbellHolder.alarmNumTitleTv = (TextView) convertView
                                .findViewById(R.id.doorbell_alarm_title_tv);

                        convertView.setTag(doorbellHolder);
                    } else
                    {
                        doorbellHolder = (DoorbellViewHolder) convertView
                                .getTag();
                    }
                    // The doorbell count reads the DOORBELL key and shows 0 when the map is not
                    // loaded yet or has no such key.
                    if (mSmartDevCountMap == null)
                    {
                        doorbellHolder.typeNumTv.setText(String.valueOf(0));
                    } else
                    {
                        Integer value = mSmartDevCountMap.get(ProductType.DOORBELL
                                .getType());
                        doorbellHolder.typeNumTv
                                .setText(value == null ? String.valueOf(0)
                                        : value.toString());
                    }
                    // 设置告警次数和访客数
                    doorbellHolder.alarmNumTv.setText(String
                            .valueOf(mDoorBellAlarmCount));
                    doorbellHolder.visitorNumTv.setText(String
                            .valueOf(mDoorBellVisitorCount));
                    break;
                case VIEW_TYPE_LIGHT:
                    // Light tiles are only inflated and tagged; no counts or switch state are
                    // bound to them on any call.
                    if (convertView == null)
                    {
                        LightViewHolder lightHolder = new LightViewHolder();
                        convertView = LayoutInflater.from(mContext).inflate(
                                R.layout.item_grid_light, null);
                        lightHolder.bgLayout = (RelativeLayout) convertView
                                .findViewById(R.id.light_bg_layout);
                        lightHolder.iconView = (ImageView) convertView
                                .findViewById(R.id.light_icon_view);
                        lightHolder.typeTv = (TextView) convertView
                                .findViewById(R.id.light_type_tv);
                        lightHolder.openNumTv = (TextView) convertView
                                .findViewById(R.id.light_open_num_tv);
                        lightHolder.openTitleTv = (TextView) convertView
                                .findViewById(R.id.light_open_title_tv);
                        lightHolder.allSwitch = (ToggleButton) convertView
                                .findViewById(R.id.light_all_cmd_switch);

                        convertView.setTag(lightHolder);
                    } else
                    {
                        LightViewHolder tag = (LightViewHolder) convertView
                                .getTag();
                    }
                    break;
                case VIEW_TYPE_OUTLET:
                    if (convertView == null)
                    {
                        OutletViewHolder outletHolder = new OutletViewHolder();
                        convertView = LayoutInflater.from(mContext).inflate(
                                R.layout.item_grid_outlet, null);
                        outletHolder.bgLayout = (RelativeLayout) convertView
                                .findViewById(R.id.outlet_bg_layout);
                        outletHolder.iconView = (ImageView) convertView
                                .findViewById(R.id.outlet_icon_view);
                        outletHolder.typeTv = (TextView) convertView
                                .findViewById(R.id.outlet_type_tv);
                        outletHolder.openNumTv = (TextView) convertView
                                .findViewById(R.id.outlet_open_num_tv);
                        outletHolder.openTitleTv = (TextView) convertView
                                .findViewById(R.id.outlet_open_title_tv);
                        outletHolder.allSwitch = (ToggleButton) convertView
                                .findViewById(R.id.outlet_all_cmd_switch);

                        convertView.setTag(outletHolder);
                    } else
                    {
                        OutletViewHolder tag = (OutletViewHolder) convertView
                                .getTag();
                    }
                    break;
                case VIEW_TYPE_VIDEO:
                    VideoViewHolder videoHolder;
                    if (convertView == null)
                    {
                        videoHolder = new VideoViewHolder();
                        convertView = LayoutInflater.from(mContext).inflate(
                                R.layout.item_grid_video, null);
                        videoHolder.bgLayout = (RelativeLayout) convertView
                                .findViewById(R.id.video_bg_layout);
                        videoHolder.iconView = (ImageView) convertView
                                .findViewById(R.id.video_icon_view);
                        videoHolder.typeTv = (TextView) convertView
                                .findViewById(R.id.video_type_tv);
                        videoHolder.openNumTv = (TextView) convertView
                                .findViewById(R.id.video_open_num_tv);
                        videoHolder.openTitleTv = (TextView) convertView
                                .findViewById(R.id.video_open_title_tv);

                        convertView.setTag(videoHolder);
                    } else
                    {
                        videoHolder = (VideoViewHolder) convertView.getTag();
                    }
                    // The video tile shows the count stored under the CAMERA key, falling back to
                    // 0 the same way the doorbell tile does.
                    if (mSmartDevCountMap == null)
                    {
                        videoHolder.openNumTv.setText(String.valueOf(0));
                    } else
                    {
                        Integer value = mSmartDevCountMap.get(ProductType.CAMERA.getType());
                        videoHolder.openNumTv.setText(value == null ? String
                                .valueOf(0) : value.toString());
                    }
                    break;
                default:
                    break;
            }

            return convertView;
        }

        @Override
        public int getItemViewType(int position)
        {
            // Any type string other than doorbell, LIGHT or OUTLET is drawn as the video tile.
            if (mDevItemTypeArrayList.get(position)
                    .equals(ProductType.DOORBELL.getType())) return VIEW_TYPE_DOORBELL;
            else if (mDevItemTypeArrayList.get(position).equals("LIGHT"))
                return VIEW_TYPE_LIGHT;
            else if (mDevItemTypeArrayList.get(position).equals("OUTLET"))
                return VIEW_TYPE_OUTLET;
            else return VIEW_TYPE_VIDEO;
        }

        @Override
        public int getViewTypeCount()
        {
            return 4;
        }

        public class DoorbellViewHolder
        {
            public ImageView iconView;
            public TextView typeTv;
            public TextView typeNumTv;
            public TextView visitorNumTv;
            public TextView visitorTitleTv;
            public TextView alarmNumTv;
            public TextView alarmNumTitleTv;
            public RelativeLayout bgLayout;
        }

        class VideoViewHolder
        {
            public ImageView iconView;
            public TextView typeTv;
            public TextView openNumTv;
            public TextView openTitleTv;
            public RelativeLayout bgLayout;
        }

        class LightViewHolder
        {
            public ImageView iconView;
            public TextView typeTv;
            public TextView openNumTv;
            public TextView openTitleTv;
            public ToggleButton allSwitch;
            public RelativeLayout bgLayout;
        }

        class OutletViewHolder
        {
            public ImageView iconView;
            public TextView typeTv;
            public TextView openNumTv;
            public TextView openTitleTv;
            public ToggleButton allSwitch;
            public RelativeLayout bgLayout;
        }
    }

    @Override
    public void onTitleBarClick(TitleBar.TitleBarView view)
    {
        switch (view)
        {
            // The left image opens the user info screen sliding in from the left, and the right
            // image opens the scanner sliding in from the right.
            case LEFT_IMAGE_VIEW:
                UserInfoActivity.startActivity(this);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case RIGHT_IMAGE_VIEW:
                ZbarScanActivity.startActivity(this);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.scene_select_tv:
                // Passing null toggles the drop-down without switching scenes: it opens it when
                // closed, and only closes it when open.
                selectScene(null);
                break;
            case R.id.add_dev_guide_add_btn:
                ZbarScanActivity.startActivity(this);
                break;
            default:
                break;
        }

    }

    private void selectScene(Scene scene)
    {
        if (mIsSelectScene)
        {
            mIsSelectScene = false;
            expandSceneList(false);
            // A switch is sent only when the chosen scene differs from the current one, by equals;
            // picking the current scene just closes the list.
            if (scene != null && !(scene.equals(mCurrentScene)))
            {
                requestSwitchSmartScene(scene);
            }

        } else
        {
            mIsSelectScene = true;
            expandSceneList(true);
            // The label stays unselected while the list is open; the collapse animation's end
            // listener selects it again.
            mSceneSelectTv.setSelected(false);

        }
    }

    /**
     * 展开或收起场景列表
     *
     * @param expandList 是否展开列表
     */
    private void expandSceneList(boolean expandList)
    {
        if (expandList)
        {
            // 展开效果
            if (mSceneListView == null)
            {
                createSceneList();
            }
            // Scales height from 0 to 1 around the view's bottom-right corner over 300 ms, so the
            // list appears to grow upward from the label.
            ScaleAnimation expandAnim = new ScaleAnimation(1, 1, 0, 1,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF,
                    1);
            expandAnim.setDuration(300);
            mSceneListView.startAnimation(expandAnim);
            mSceneListView.setVisibility(View.VISIBLE);
        } else
        {
            // 收起列表
            ScaleAnimation expandAnim = new ScaleAnimation(1, 1, 1, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
            expandAnim.setDuration(300);
            expandAnim.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    mSceneSelectTv.setSelected(true);
                }
            });

            mSceneListView.startAnimation(expandAnim);
            mSceneListView.setVisibility(View.GONE);
        }
    }

    /**
     * 场景列表适配器
     */
    class SceneAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            // Counts mSceneList, which after a scene update leaves out the open scene.
            return mSceneList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mSceneList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_list_mode, null);
                holder.modeNameTv = (TextView) convertView
                        .findViewById(R.id.mode_name_tv);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            // Row 0 is always drawn selected and every other row unselected, so a recycled row
            // drops a selected state it had before.
            if (position == 0)
            {
                holder.modeNameTv.setSelected(true);
            } else
            {
                holder.modeNameTv.setSelected(false);
            }

            holder.modeNameTv
                    .setText(com.velravik.life.entity.Scene.getDefaultSceneName(mSceneList
                            .get(position)));
            return convertView;
        }

        class ViewHolder
        {
            public TextView modeNameTv;
        }

    }

    /**
     * 创建可以显示在列表之上的场景列表
     */
    public void createSceneList()
    {
        // Builds the list with its adapter and a wrapper layout and adds them to the top layout;
        // expandSceneList calls it once.
        mSceneListView = new ListView(mContext);
        mSceneListAdapter = new SceneAdapter();

        RelativeLayout rl = new RelativeLayout(mContext);

        // The wrapper fills the space under the title bar and above the scene label, from the
        // parent's left edge to the label's right edge, with 1 dp of bottom padding.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, R.id.title_bar);
        lp.addRule(RelativeLayout.ABOVE, R.id.scene_select_tv);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.scene_select_tv);
        rl.setLayoutParams(lp);
        rl.setPadding(0, 0, 0, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
                        .getDisplayMetrics()));

        float defaultSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
                        .getDisplayMetrics());
        mSceneListView.setAdapter(mSceneListAdapter);
        mSceneListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener()
                {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id)
                    {
                        // Clicking a row while the list is open closes it and switches to that
                        // scene when it differs from the current one.
                        selectScene(mSceneList.get(position));
                    }
                });

        mSceneListView.setDividerHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
                        .getDisplayMetrics()));

        mTopLayout.addView(rl);
        // The list wraps its content and is pinned to the wrapper's bottom, so it rises from just
        // above the label.
        RelativeLayout.LayoutParams listLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        listLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mSceneListView.setLayoutParams(listLp);
        rl.addView(mSceneListView);
    }

    /**
     * 从本地数据库查找智能设备数量
     */

    private void findSmartDevNumFromDb()
    {
        AsyncTask.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Skipped when no user is logged in, in which case the map and the tiles keep
                // their previous state.
                if (UserInfoDBUtil.findLoginingUserInfo() != null)
                {
                    // The map is replaced on the background thread, its key set is copied to the
                    // app-wide product type list, and only then does the handler refresh the grid
                    // and guide.
                    mSmartDevCountMap = DeviceInfoDBUtil
                            .findAllDevCountMapByUser(UserInfoDBUtil
                                    .findLoginingUserInfo().mAccName);
                    LogUtil.d(TAG, "smart count=" + mSmartDevCountMap.size());
                    saveProduceTypeList();
                    mHandler.obtainMessage(HANDLE_REFRESH_SMART_DEV_COUNT)
                            .sendToTarget();
                }

            }
        });

    }

    /**
     * 统计门铃的访客数量
     */
    private void countVisitorByDoorbell()
    {
        AsyncTask.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // The count travels in arg1, which the handler copies into mDoorBellVisitorCount.
                Message msg = new Message();
                msg.arg1 = DeviceInfoDBUtil
                        .countVisitorByProductType(ProductType.DOORBELL.getType());
                msg.what = HANDLE_REFRESH_DOOR_BELL_VISITORS_COUNT;
                mHandler.sendMessage(msg);
            }
        });
    }


    /**
     * 统计门铃的告警数量
     */

    private void countAlarmByDoorBell()
    {
        AsyncTask.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Same path as the visitor count, but the count lands in mDoorBellAlarmCount.
                Message msg = new Message();
                msg.arg1 = DeviceInfoDBUtil
                        .countAlarmByProductType(ProductType.DOORBELL.getType());
                msg.what = HANDLE_REFRESH_DOOR_BELL_ALARM_COUNT;
                mHandler.sendMessage(msg);
            }
        });

    }

    private void saveProduceTypeList()
    {
        // Needs a loaded count map, which is why only findSmartDevNumFromDb calls it, right after
        // assigning the map.
        VelravikLife.getInstance().saveProductTypeList(mSmartDevCountMap.keySet());
    }

    private void requestStatisticals()
    {
        AsyncTask.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Reads the app-wide device cache; with no devices nothing is requested or posted,
                // so the doorbell counts are not recounted by this path.
                ArrayList<SmartHomeDevice> devList = VelravikLife.getInstance().getAllDeviceList();
                if (devList.size() == 0)
                {
                    //没有设备的

                } else
                {
                    List<String> devIdList = new ArrayList<>();
                    for (SmartHomeDevice dev : devList)
                    {
                        devIdList.add(dev.getDeviceId());
                    }
                    if (devIdList.size() == 0)
                    {

                    } else
                    {
                        // A blocking platform call on the background thread; statistics are saved
                        // to the database before the error code is checked.
                        GetDeviceStatisticalInfoResult result = Velravik.getSession().getDeviceStatisticalInfo(devIdList);
                        int errorCode = result.getErrorCode();
                        DeviceInfoDBUtil.saveDevStatistical(result.getStatisticalList());
                        GetDevStatiscicalPlatResultStation station = new GetDevStatiscicalPlatResultStation(result.getRequestCommand().name(), errorCode, result);
                        // Posted sticky, so a subscriber registering later still receives it; its
                        // background handler recounts the doorbell visitors and alarms and then
                        // removes it.
                        EventBus.getDefault().postSticky(station);
                    }
                }
            }
        });

    }


    /**
     * 从平台获取智能家居产品列表
     */
    private void requestSmartHomeDevByEventBus()
    {
        AsyncTask.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // A blocking call on the background thread; only an error code of 0 updates the
                // database, the cache and the push subscriptions.
                GetDeviceListResult devListResult = Velravik.getSession().getDeviceList(GetType.FAMILY, 1, 65535);
                int errorCode = devListResult.getErrorCode();
                if (errorCode == 0)
                {
                    List<Device> devList = devListResult.getDeviceList();
                    DeviceInfoDBUtil.saveIndependSmartDevList(devList);
                    VelravikLife.getInstance().saveIndependDevList(SmartHomeDevice.devListConvertToSmartHomeDevList(devList));
                    //订阅消息推送
                    DanaPushManager.getInstance().addSubscribePush(VelravikLife.getInstance().getIndependDevIdList());
                    //请求网关设备信息
                    ArrayList<String> centerDevIdList = VelravikLife.getInstance().getCenterDeviceIdList();
                    // Sub-devices are requested only for the gateway ids in the cache and stored
                    // only when that second call succeeds; its failure leaves the sub-device cache
                    // unchanged.
                    if (centerDevIdList != null && centerDevIdList.size() > 0)
                    {
                        GetCentralSubDeviceListResult subDevListResult = Velravik.getSession().getCentralSubDeviceList(VelravikLife.getInstance().getCenterDeviceIdList(), 1, 65535);
                        int subDevListErrorCode = subDevListResult.getErrorCode();
                        if (subDevListErrorCode == 0)
                        {
                            List<SmartHomeDevice> subSmartHomeList = SmartHomeDevice.subListConvertToSmartHomeDevList(subDevListResult.getCentralSubDeviceInfoList());
                            VelravikLife.getInstance().saveSubDevList(subSmartHomeList);
                        }
                    }

                }
                // Posted whatever the error code; its background handler re-reads the database
                // counts and requests statistics. It is a plain post, so only registered
                // subscribers receive it.
                GetDevListPlatResultStation station = new GetDevListPlatResultStation(devListResult.getRequestCommand().name(), errorCode, devListResult);
                EventBus.getDefault().post(station);
            }
        });


    }

    /**
     * 请求平台切换到指定场景
     *
     * @param scene 目标场景
     */
    private void requestSwitchSmartScene(final Scene scene)
    {

        if (mSession != null)
        {
            // The progress dialog is dismissed in all three callbacks, and each of them passes the
            // result on so the scene UI re-syncs.
            showProgDialog(getString(R.string.wait));
            mSession.switchScene(1, scene, new PlatformResultHandler()
            {
                @Override
                public void onSuccess(PlatformResult result)
                {
                    dismissProgDialog();
                    ToastUtil.showToast(R.string.setting_success);
                    // Marks the chosen scene open and every other one closed in mTotalSceneList
                    // before the copy is made, so onEventMainThread then picks the chosen scene as
                    // current.
                    resetSceneList(scene, mTotalSceneList);
                    sendSceneData2Bus(result);

                }

                @Override
                public void onOtherFailure(PlatformResult result,
                                           HttpException exception)
                {
                    dismissProgDialog();
                    HttpExceptionHandler.handler(mContext, exception);
                    // On failure the scene data is resent unchanged with the failed result's error
                    // code, so the banner stays on the current scene or the error branch runs.
                    sendSceneData2Bus(result);

                }

                @Override
                public void onCommandExecFailure(PlatformResult result,
                                                 int errorCode)
                {
                    dismissProgDialog();
                    ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
                    sendSceneData2Bus(result);

                }
            });
        }
    }

    /**
     * 从平台获取场景列表
     */
    private void requestGetSmartScene()
    {

        if (mSession != null)
        {
            // Only a successful fetch reaches the scene event; failures show a message and leave
            // the scene state as it was.
            mSession.getSceneList(0, new PlatformResultHandler()
            {
                @Override
                public void onSuccess(PlatformResult result)
                {
                    sendSceneData2Bus(result);
                }

                @Override
                public void onOtherFailure(PlatformResult result,
                                           HttpException exception)
                {
                    HttpExceptionHandler.handler(mContext, exception);
                }

                @Override
                public void onCommandExecFailure(PlatformResult result,
                                                 int errorCode)
                {
                    ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));

                }
            });
        }
    }

    /**
     * 将场景结果交给场景事件处理
     *
     * @param result 平台返回结果
     */
    private void sendSceneData2Bus(PlatformResult result)
    {
        // A copy is sent because onEventMainThread clears mTotalSceneList and then refills it from
        // the station's list; sharing one list would empty it.
        List<Scene> scenes = new ArrayList<>();
        scenes.addAll(mTotalSceneList);
        GetSceneListPlatResultStation station = new GetSceneListPlatResultStation(result.getRequestCommand().name(), result.getErrorCode(), scenes);

        // Only a scene-list result is attached, so onEventMainThread prefers its fresh list; a
        // switch result leaves the station with just the copied local list.
        if (result instanceof GetSceneListResult)
            station.setPlatformResult(result);
        // Called directly instead of posted, so scene updates run through the same handler as bus
        // deliveries.
        onEventMainThread(station);

    }


    /**
     * Scenes are compared by equals; the objects in scenes are the ones the drop-down lists, so
     * the new open flags reach the next update.
     */
    private void resetSceneList(Scene scene, List<Scene> scenes)
    {
        scene.setOpen(true);
        for (Scene s : scenes)
        {
            if (!scene.equals(s))
            {
                s.setOpen(false);
            }
        }
    }


    public void onEventMainThread(GetSceneListPlatResultStation station)
    {
        LogUtil.d("event", "main" + station.getStationName());
        if (station.getErrorCode() == 0)
        {
            // A non-empty platform list replaces the scenes; otherwise the station's local copy is
            // used, as after a switch.
            GetSceneListResult result = (GetSceneListResult) station.getPlatformResult();
            if (result != null && result.getSceneList() != null && result.getSceneList().size() > 0)
            {
                mSceneList = result.getSceneList();
            } else
            {
                mSceneList = station.mScenes;
            }

            // The total list is rebuilt before the open scene is removed, so it keeps every scene
            // in platform order for the banner index.
            mTotalSceneList.clear();
            mTotalSceneList.addAll(mSceneList);
            for (Scene scene : mSceneList)
            {
                // Takes the first open scene as current and removes it from the drop-down list;
                // the break is required because removing from the list during the for-each would
                // fail on the next step.
                if (scene.isOpen())
                {
                    mCurrentScene = scene;
                    mSceneList.remove(scene);
                    break;
                }
            }
            updateViewPagerData();
            updateSenceDate();
        } else
        {
            ToastUtil.showToast(getString(R.string.get_scene_list_failed));
            // These four error codes also bring up the exit dialog, on top of the failure message.
            if (station.getErrorCode() == 1001 || station.getErrorCode() == 1004 || station.getErrorCode() == 1005 || station.getErrorCode() == 1007)
            {
                DanaReceiver.showExitDialog(this);
            }
        }
        // Clears any sticky copy, so a later sticky registration does not replay this result.
        EventBus.getDefault().removeStickyEvent(station);
    }

    /**
     * Delivered after a device-list refresh, whatever its error code: it recounts devices from the
     * database and requests statistics for the cached devices.
     */
    public void onEventBackgroundThread(GetDevListPlatResultStation station)
    {
        //获取设备列表
        findSmartDevNumFromDb();
        //获取设备统计信息
        requestStatisticals();
        EventBus.getDefault().removeStickyEvent(station);

    }

    public void onEventBackgroundThread(GetDevStatiscicalPlatResultStation station)
    {
        // Statistics were saved before this station was posted, so both counts read the fresh
        // data.
        countVisitorByDoorbell();
        countAlarmByDoorBell();
        EventBus.getDefault().removeStickyEvent(station);
    }


}
