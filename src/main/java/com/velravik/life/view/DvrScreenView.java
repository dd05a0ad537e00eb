/*
 * Shows up to four video channels either as a four-cell split grid or as one full-screen cell, and
 * a double tap inside the view switches between the two. currentChannelList maps each grid cell,
 * by index, to a channel. playChannelList holds what the current layout shows and is the list
 * PlayChannelsCallback receives. showSplitScreen and showFullScreen set screenType and swap the
 * two layouts; only when playOfDirect is true do they notify the screen-state listener and the
 * play callback, and otherwise notifyToPlay can start playback later. Touches on every cell pass
 * through onTouch into a GestureDetector whose ViewGesture remembers the touched cell.
 */
package com.velravik.life.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.life.R;
import com.velravik.life.utils.LogUtil;
import com.velravik.video.sdk.platform.constant.DeviceType;

import java.util.ArrayList;

public class DvrScreenView extends RelativeLayout implements View.OnTouchListener {
	/**
	 * Selectors for getViewByPosition that choose which child of a split cell to return.
	 */
	private final static int VIEW_TYPE_SPLIT_LAYOUT = 0;
	private final static int VIEW_TYPE_SPLIT_PROGRESSBAR = 1;
	private final static int VIEW_TYPE_SPLIT_CHANNEL_TITLE = 2;

	/**
	 * Values of screenType, reported through getDvrScreenType and OnChangeDvrScreenStateListener.
	 */
	public final static int SCREEN_TYPE_FULL_SCREEN = 3;
	public final static int SCREEN_TYPE_SPLIT_SCREEN = 4;

	// 两种分屏播放的界面
	private RelativeLayout dvrFullLayout;
	private TextView dvrFullChannelTitle;
	private ProgressBar dvrFullProgressBar;
	private LinearLayout dvrSplitLayout;
	private RelativeLayout dvrSplitLayout1;
	private RelativeLayout dvrSplitLayout2;
	private RelativeLayout dvrSplitLayout3;
	private RelativeLayout dvrSplitLayout4;
	private TextView dvrSplitChannelTitle1;
	private TextView dvrSplitChannelTitle2;
	private TextView dvrSplitChannelTitle3;
	private TextView dvrSplitChannelTitle4;
	private ProgressBar dvrSplitProgressBar1;
	private ProgressBar dvrSplitProgressBar2;
	private ProgressBar dvrSplitProgressBar3;
	private ProgressBar dvrSplitProgressBar4;

	private PlayChannelsCallback playChannelsCallback;
	private OnChangeDvrScreenStateListener onChangeDvrScreenStateListener;
	private OnDvrGestureListener onDvrGestureListener;

	private GestureDetector gestureDetector;
	private ViewGesture viewGesture;
	private Context context;
	// 当前界面播放的通道号
	private ArrayList<Integer> currentChannelList = new ArrayList<Integer>();
	/**
	 * Channels the visible layout shows: a copy of the whole channel list in split mode, or the
	 * single channel in full screen. The same list object is handed to PlayChannelsCallback every
	 * time, so it is cleared and refilled rather than replaced.
	 */
	private ArrayList<Integer> playChannelList = new ArrayList<>();
	private DeviceType devType;

	/**
	 * Returns the field itself, so changes made by updateChannel are visible through this
	 * reference, and changes made through it alter which channel each cell maps to.
	 */
	public ArrayList<Integer> getCurrentChannelsArrayList() {
		return currentChannelList;
	}

	/**
	 * For DVR_1 and NVR_1 this switches at once to full screen on the first channel, without
	 * notifying listeners or starting playback. onDoubleTap also reads devType to keep these types
	 * out of split mode.
	 */
	public void setDevType(DeviceType devType) {
		this.devType = devType;
		// 一通道
		if (devType == DeviceType.DVR_1 || devType == DeviceType.NVR_1) {
			showFullScreen(currentChannelList.get(0), false);
		}
	}

	/**
	 * Starts as split, matching the list constructor, which calls showSplitScreen.
	 */
	private int screenType = SCREEN_TYPE_SPLIT_SCREEN;

	public int getDvrScreenType() {
		return screenType;
	}

	/**
	 * The list is kept by reference as currentChannelList. playOfDirect is false here, so no
	 * listener or callback fires during construction.
	 */
	public DvrScreenView(Context context, ArrayList<Integer> dvrChannelsArray) {
		super(context);
		this.context = context;
		currentChannelList = dvrChannelsArray;
		initView();
		showSplitScreen(dvrChannelsArray, false);
	}

	/**
	 * The attribute-set constructors leave currentChannelList empty and never call
	 * showSplitScreen, so the cells keep the visibility defined in the layout file.
	 */
	public DvrScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
	}

	public DvrScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public void setOnChangeDvrScreenStateListener(
			OnChangeDvrScreenStateListener onChangeDvrScreenStateListener) {
		this.onChangeDvrScreenStateListener = onChangeDvrScreenStateListener;
	}

	public void setPlayChannelsCallback(PlayChannelsCallback playChannelsCallback) {
		this.playChannelsCallback = playChannelsCallback;
	}

	public void setOnDvrGestureListener(OnDvrGestureListener onDvrGestureListener) {
		this.onDvrGestureListener = onDvrGestureListener;
	}

	/**
	 * Inflates view_dvr_page without a parent and adds it to fill this layout; the four split
	 * cells and the full cell all route touches to onTouch.
	 */
	private void initView() {
		View viewPage = LayoutInflater.from(context).inflate(R.layout.view_dvr_page, null);

		dvrFullLayout = (RelativeLayout) viewPage.findViewById(R.id.dvr_full_screen_rl);
		dvrFullChannelTitle = (TextView) viewPage.findViewById(R.id.dvr_full_screen_channle_title);
		dvrFullProgressBar = (ProgressBar) viewPage.findViewById(R.id.dvr_full_screen_progressbar);

		dvrSplitLayout = (LinearLayout) viewPage.findViewById(R.id.dvr_split_screen_ly);
		dvrSplitLayout1 = (RelativeLayout) viewPage.findViewById(R.id.dvr_split_screen_rl_1);
		dvrSplitLayout2 = (RelativeLayout) viewPage.findViewById(R.id.dvr_split_screen_rl_2);
		dvrSplitLayout3 = (RelativeLayout) viewPage.findViewById(R.id.dvr_split_screen_rl_3);
		dvrSplitLayout4 = (RelativeLayout) viewPage.findViewById(R.id.dvr_split_screen_rl_4);
		dvrSplitChannelTitle1 = (TextView) viewPage
				.findViewById(R.id.dvr_split_screen_channle_title_1);
		dvrSplitChannelTitle2 = (TextView) viewPage
				.findViewById(R.id.dvr_split_screen_channle_title_2);
		dvrSplitChannelTitle3 = (TextView) viewPage
				.findViewById(R.id.dvr_split_screen_channle_title_3);
		dvrSplitChannelTitle4 = (TextView) viewPage
				.findViewById(R.id.dvr_split_screen_channle_title_4);
		dvrSplitProgressBar1 = (ProgressBar) viewPage.findViewById(R.id.dvr_split_screen_progressbar_1);
		dvrSplitProgressBar2 = (ProgressBar) viewPage.findViewById(R.id.dvr_split_screen_progressbar_2);
		dvrSplitProgressBar3 = (ProgressBar) viewPage.findViewById(R.id.dvr_split_screen_progressbar_3);
		dvrSplitProgressBar4 = (ProgressBar) viewPage.findViewById(R.id.dvr_split_screen_progressbar_4);

		addView(viewPage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Making a cell clickable lets it claim ACTION_DOWN even when the gesture detector returns
		// false, so later move and up events still reach onTouch.
		dvrSplitLayout1.setClickable(true);
		dvrSplitLayout1.setOnTouchListener(this);
		dvrSplitLayout2.setClickable(true);
		dvrSplitLayout2.setOnTouchListener(this);
		dvrSplitLayout3.setClickable(true);
		dvrSplitLayout3.setOnTouchListener(this);
		dvrSplitLayout4.setClickable(true);
		dvrSplitLayout4.setOnTouchListener(this);
		dvrFullLayout.setClickable(true);
		dvrFullLayout.setOnTouchListener(this);
		viewGesture = new ViewGesture();
		gestureDetector = new GestureDetector(context, viewGesture);
	}

	/**
	 * 根据位置得到当前分屏所含的子View
	 * 
	 * @param position
	 *            子View属于啊哪一块分屏
	 * @param viewType
	 *            需要得到的是哪个子 View
	 * @return View
	 */
	private View getViewByPosition(int position, int viewType) {
		// Positions 0 to 3 map to cells 1 to 4; any other position or view type yields null.
		View result = null;
		switch (viewType) {
		case VIEW_TYPE_SPLIT_LAYOUT:
			switch (position) {
			case 0:
				result = dvrSplitLayout1;
				break;
			case 1:
				result = dvrSplitLayout2;
				break;
			case 2:
				result = dvrSplitLayout3;
				break;
			case 3:
				result = dvrSplitLayout4;
				break;
			default:
				break;
			}
			break;
		case VIEW_TYPE_SPLIT_PROGRESSBAR:
			switch (position) {
			case 0:
				result = dvrSplitProgressBar1;
				break;
			case 1:
				result = dvrSplitProgressBar2;
				break;
			case 2:
				result = dvrSplitProgressBar3;
				break;
			case 3:
				result = dvrSplitProgressBar4;
				break;
			default:
				break;
			}
			break;
		case VIEW_TYPE_SPLIT_CHANNEL_TITLE:
			switch (position) {
			case 0:
				result = dvrSplitChannelTitle1;
				break;
			case 1:
				result = dvrSplitChannelTitle2;
				break;
			case 2:
				result = dvrSplitChannelTitle3;
				break;
			case 3:
				result = dvrSplitChannelTitle4;
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Fills cells 0 to 3 from the list and hides cells that have no channel. For example, [5, 7]
	 * makes cells 1 and 2 visible with titles "5" and "7" and hides cells 3 and 4. Each visible
	 * cell's progress bar is hidden, and entries past index 3 get no cell but are still copied
	 * into playChannelList.
	 */
	private void showSplitScreen(ArrayList<Integer> dvrChannelsArray, boolean playOfDirect) {
		// 回调用于通知父类播放视频以及更新列表中播放状态变化
		LogUtil.d("array", dvrChannelsArray.toString());
		screenType = SCREEN_TYPE_SPLIT_SCREEN;
		// The listener receives the first channel of the list as its channel argument.
		if (onChangeDvrScreenStateListener != null && playOfDirect)
			onChangeDvrScreenStateListener.onChangeDvrScreenState(SCREEN_TYPE_SPLIT_SCREEN,
					dvrChannelsArray.get(0));
		dvrFullLayout.setVisibility(View.INVISIBLE);
		dvrSplitLayout.setVisibility(View.VISIBLE);
		/**
		 * 修改各部分显示的值
		 */
		for (int i = 0; i <= 3; i++) {
			// size - 1 < i means index i has no channel; for a list of size 2, i = 2 and i = 3
			// take this branch.
			if (dvrChannelsArray.size() - 1 < i) {
				// 获取第i个分屏的布局并修改
				getViewByPosition(i, VIEW_TYPE_SPLIT_LAYOUT).setVisibility(View.INVISIBLE);
			} else {
				// 获取第i个分屏的布局并修改
				getViewByPosition(i, VIEW_TYPE_SPLIT_LAYOUT).setVisibility(View.VISIBLE);
				// 获取第i个分屏的progressBar并修改
				getViewByPosition(i, VIEW_TYPE_SPLIT_PROGRESSBAR).setVisibility(View.INVISIBLE);
				// 获取第i个分屏的title并修改
				((TextView) getViewByPosition(i, VIEW_TYPE_SPLIT_CHANNEL_TITLE)).setText(""
						+ dvrChannelsArray.get(i));

				LogUtil.d("array", "i = " + i);
			}
		}
		// Refilled before the callback so that the callback sees the new channels.
		playChannelList.clear();
		playChannelList.addAll(dvrChannelsArray);

		if(playChannelsCallback!=null && playOfDirect)
			playChannelsCallback.playChannles(playChannelList);
	}

	/**
	 * 显示全屏
	 */
	public void showFullScreen(int channel, boolean playOfDirect) {

		// currentChannelList is left untouched, so a later switch back to split restores every
		// cell's channel.
		screenType = SCREEN_TYPE_FULL_SCREEN;
		dvrSplitLayout.setVisibility(View.INVISIBLE);
		dvrFullLayout.setVisibility(View.VISIBLE);
		dvrFullChannelTitle.setText(channel + "");
		if (onChangeDvrScreenStateListener != null && playOfDirect)
			onChangeDvrScreenStateListener.onChangeDvrScreenState(SCREEN_TYPE_FULL_SCREEN, channel);
		playChannelList.clear();
		// In full screen, playback covers only this one channel.
		playChannelList.add(channel);
		if(playChannelsCallback!=null && playOfDirect)
			playChannelsCallback.playChannles(playChannelList);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		LogUtil.d("ontouch", "dvr view ontouch");
		// Set before the event reaches the detector, so that onDoubleTap can pass the tapped cell
		// to changeScreenState.
		viewGesture.setView(v);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw down and up events are forwarded only in full screen, whatever the gesture
			// detector later decides.
			if (onDvrGestureListener != null && screenType == SCREEN_TYPE_FULL_SCREEN) {
				onDvrGestureListener.onDvrDown(event);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (onDvrGestureListener != null && screenType == SCREEN_TYPE_FULL_SCREEN) {
				onDvrGestureListener.onDvrUp(event);
			}
			break;
		}
		// The detector's result becomes the return value; clickable cells still consume the down
		// event through their own handling.
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Receives the detector's callbacks; view holds the cell touched most recently.
	 */
	class ViewGesture extends GestureDetector.SimpleOnGestureListener {
		private View view = null;

		public void setView(View view) {
			this.view = view;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			boolean result = false;
			// Returns true only when the scroll is forwarded, so scrolls count as consumed only in
			// full screen.
			if (onDvrGestureListener != null && screenType == SCREEN_TYPE_FULL_SCREEN) {
				result = true;
				onDvrGestureListener.onDvrScroll(e1, e2, distanceX, distanceY);
			}
			return result;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			LogUtil.d("array", "onDoubleTap");
			// 只有支持2通道以上的分屏播放
			if (devType != DeviceType.DVR_1 && devType != DeviceType.NVR_1) {
				changeScreenState(view);
			}
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			LogUtil.d("array", "onsingletouch");

			// Fires only for single taps that did not become a double tap, in either screen mode.
			if (onDvrGestureListener != null) {
				onDvrGestureListener.onDvrSingleClick();
			}

			return true;
		}

	}

	/**
	 * 改变分屏播放状态
	 */
	private void changeScreenState(View view) {
		// From full screen, the whole currentChannelList is shown again with playback. From split,
		// the tapped cell's id picks the index to enlarge; for example, a double tap on cell 3
		// with [5, 7, 9] calls showFullScreen(9, true).
		if (screenType == SCREEN_TYPE_FULL_SCREEN) {
			// 全屏->分屏
			showSplitScreen(currentChannelList, true);
		} else {
			// 分屏->全屏
			switch (view.getId()) {
			case R.id.dvr_split_screen_rl_1:
				showFullScreen(currentChannelList.get(0), true);
				break;
			case R.id.dvr_split_screen_rl_2:
				showFullScreen(currentChannelList.get(1), true);
				break;
			case R.id.dvr_split_screen_rl_3:
				showFullScreen(currentChannelList.get(2), true);
				break;
			case R.id.dvr_split_screen_rl_4:
				showFullScreen(currentChannelList.get(3), true);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 更换播放通道<br>
	 * 
	 * @param part
	 *            通道的位置
	 * @param channel
	 *            更换的通道
	 * @param playOfDirect
	 *            boolean 是否直接播放
	 * @return 被替换的通道号；通道已在播放中为-1，位置越界为-2
	 */
	public int updateChannel(int part, Integer channel, boolean playOfDirect) {
		// 更换的设备正在播放中
		if (currentChannelList.contains(channel)) {
			return -1;
		} else {
			// Only indices past the end are rejected with -2.
			if (part > currentChannelList.size() - 1)
				return -2;
			else {
				// Replaces the channel in place and redraws the split layout, which also sets
				// screenType to split. For example, [5, 7] with part 1 and channel 9 becomes [5,
				// 9] and returns 7.
				int result = currentChannelList.get(part);
				currentChannelList.set(part, channel);
				showSplitScreen(currentChannelList, playOfDirect);
				return result;
			}
		}
	}

	/**
	 * [position] the position of return <br>
	 * 返回某个通道在当前播放界面中的位置 <br>
	 * -1表示在当前播放界面中不存在
	 */
	public int getChannelPart(Integer channel) {
		if (!currentChannelList.contains(channel))
			return -1;
		else {
			// Gives the first index of the channel; 9 in [5, 9] gives 1.
			return currentChannelList.indexOf(channel);
		}
	}

	/**
	 * In split mode all four bars are shown, including those of hidden cells, because each bar
	 * sits inside its cell.
	 */
	public void showLoadingProgress() {
		if (screenType == SCREEN_TYPE_FULL_SCREEN) {
			dvrFullProgressBar.setVisibility(View.VISIBLE);
		} else {
			dvrSplitProgressBar1.setVisibility(View.VISIBLE);
			dvrSplitProgressBar2.setVisibility(View.VISIBLE);
			dvrSplitProgressBar3.setVisibility(View.VISIBLE);
			dvrSplitProgressBar4.setVisibility(View.VISIBLE);
		}
	}

	public void dismissLoadingProgress() {
		if (screenType == SCREEN_TYPE_FULL_SCREEN) {
			dvrFullProgressBar.setVisibility(View.INVISIBLE);
		} else {
			dvrSplitProgressBar1.setVisibility(View.INVISIBLE);
			dvrSplitProgressBar2.setVisibility(View.INVISIBLE);
			dvrSplitProgressBar3.setVisibility(View.INVISIBLE);
			dvrSplitProgressBar4.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Re-sends playChannelList, which lets playback start for a layout shown with playOfDirect
	 * false.
	 */
	public void notifyToPlay() {
		if (playChannelsCallback != null)
			playChannelsCallback.playChannles(playChannelList);
	}

	public interface OnChangeDvrChannelListener {
		void onChangeListViewState();
	}

	/**
	 * 更改当前的分屏状态的接口
	 */
	public interface OnChangeDvrScreenStateListener {
		/**
		 * @param screenType
		 *            SCREEN_TYPE_FULL_SCREEN or SCREEN_TYPE_SPLIT_SCREEN
		 */
		void onChangeDvrScreenState(int screenType, int channel);
	}

	/**
	 * Receives playChannelList itself, which this view clears and refills on the next layout
	 * change.
	 */
	public interface PlayChannelsCallback {
		/**
		 * 该方法由分屏控件自动调用<br>
		 * 让上层设置好所有通道信息<br>
		 */
		void playChannles(ArrayList<Integer> channels);
	}

	public interface OnDvrGestureListener {
		void onDvrSingleClick();

		void onDvrScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

		void onDvrDown(MotionEvent event);

		void onDvrUp(MotionEvent event);
	}
}
