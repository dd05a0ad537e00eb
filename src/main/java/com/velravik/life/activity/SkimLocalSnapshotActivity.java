/*
 * Full-screen pager of snapshot images, one zoomable PhotoView per PNG path. The caller passes a
 * list mixing .png and .mp4 paths under "bundleKey" and the tapped position as "whichItem". Only
 * PNG paths are kept, and the start position is shifted to match.
 */
package com.velravik.life.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.velravik.life.R;
import com.velravik.life.utils.FileUtils;
import com.velravik.life.view.viewpager.HackyViewPager;
import com.velravik.life.view.viewpager.PhotoView;

import java.util.ArrayList;

public class SkimLocalSnapshotActivity extends Activity{

	private HackyViewPager hackyViewPager;
	private ArrayList<String> pngList = new ArrayList<String>();
	
	private Context mContext;
	private int currentPngIndex;//点击时图片下
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skim_local_snapshot);
		
		findView();
		initData();
		setAdapter();
	}
	
	private void findView() {
		hackyViewPager = (HackyViewPager) findViewById(R.id.view_pager);
	}
	
	private void initData() {
		mContext = this;
		Intent intent=getIntent();
		currentPngIndex=intent.getIntExtra("whichItem",0);
		@SuppressWarnings("unchecked")
		ArrayList<String> pngAndPm4 = (ArrayList<String>) intent.getExtras().get("bundleKey");
		// The tapped index counts videos too, so each .mp4 before it lowers the start page by one.
		// Example: [a.mp4, b.png, c.mp4, d.png] with whichItem 3 drops to 1, which is d.png in the
		// PNG-only list [b.png, d.png].
		int pngIndex=currentPngIndex;
		for(int i=0;i<pngAndPm4.size();i++){
			String pngOrPm4Path=pngAndPm4.get(i);
			if(i<pngIndex&&pngOrPm4Path.endsWith(".mp4")){
				currentPngIndex--;
			}
			if(pngOrPm4Path.endsWith(".png")){
				pngList.add(pngOrPm4Path);
			}
		}
	}

	private void setAdapter() {
		hackyViewPager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object obj) {
				return view == obj;
			}
			
			@Override
			public int getCount() {
				return pngList.size();
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The bitmap is loaded from its file each time a page is built; destroyItem
				// removes the view when the pager drops the page.
				Bitmap bitmap = FileUtils.getSnapshot(pngList.get(position));
				PhotoView photoView = new PhotoView(mContext);
				photoView.setImageBitmap(bitmap);
				container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return photoView;
			}
		});
		
		hackyViewPager.setCurrentItem(currentPngIndex);
	}
}
