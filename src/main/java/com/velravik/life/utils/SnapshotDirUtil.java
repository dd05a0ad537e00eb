/*
 * Groups snapshot and video files from a set of directories by the date in their names and returns
 * dates and file paths newest first. getReverseDateList fills the shared static map and date list
 * and sorts that list in place; getReverseSrcList reads both, so it must be called after it, and
 * its i-th list belongs to the i-th returned date.
 */
package com.velravik.life.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SnapshotDirUtil {

	private static Map<String,ArrayList<String>> map;   //每天对应的抓拍图src集合
	private static List<String> yyyymmddList;      //日期yyyymmdd集合

	/**
	 * Each path must be a directory, since listFiles returns null otherwise. The date is the 8
	 * characters starting 19 from the end of the absolute path, so names must end in yyyymmdd, one
	 * separator, hhmmss and 4 more characters such as .jpg.
	 */
	private static void initData(ArrayList<String> snapshotAndVideoDir){
		map = new HashMap<String, ArrayList<String>>();
		Set<String> yyyymmddSet = new HashSet<String>();
		for (String path : snapshotAndVideoDir) {
			File file = new File(path);
			for (File subFile : file.listFiles()) {
				String fileName = subFile.getAbsolutePath();
				int cursor = fileName.length() - 19;
				String yyyymmdd = fileName.substring(cursor, cursor + 8);
				yyyymmddSet.add(yyyymmdd);

				if(map.get(yyyymmdd)==null){
					ArrayList<String> srcList = new ArrayList<String>();
					srcList.add(fileName);
					map.put(yyyymmdd, srcList);
				}else{
					ArrayList<String> srcList = map.get(yyyymmdd);
					srcList.add(fileName);
				}
			}	
		}
		//将yyyymmddSet放入list
		yyyymmddList = new ArrayList<String>(yyyymmddSet);
	}

	//日期字符串降序
	private static void reverseDateList(List<String> dateList) {
		// Plain string order works because every key has the same number of digits.
		Collections.sort(dateList);
		Collections.reverse(dateList);
	}

	public static List<String> getReverseDateList(ArrayList<String> snapshotAndVideoDir){
		initData(snapshotAndVideoDir);//先初始化数据
		List<String> list = new ArrayList<String>();
		reverseDateList(yyyymmddList);
		for(String date:yyyymmddList){
			// Turns yyyymmdd into yyyy.mm.dd for display.
			list.add(date.substring(0, 4)+"."+date.substring(4, 6)+"."+date.substring(6, 8));
		}
		return list;
	}

	public static List<ArrayList<String>> getReverseSrcList() {
		List<ArrayList<String>> list = new ArrayList<ArrayList<String>>();

		for (String date : yyyymmddList) {// 对每一天进行降序
			ArrayList<String> timeList = map.get(date);
			list.add(reverseTimeList(timeList));
		}
		return list;
	}

	//按时间降序并加入到srclist中
	private static ArrayList<String> reverseTimeList(ArrayList<String> timeList) {
		ArrayList<String> list = new ArrayList<String>();	//返回的降序图片路径集合
		Map<String, String> map = new HashMap<String, String>();
		for (String src : timeList) {
			int cursor = src.length() - 19;
			// Keyed by hhmmss, so two files of the same day with the same time keep only the one
			// listed last.
			String hhmmss = src.substring(cursor + 9, cursor + 15);
			map.put(hhmmss, src);
		}
		ArrayList<String> timeKeyList = new ArrayList<String>(map.keySet());
		reverseDateList(timeKeyList);
		for(String key:timeKeyList){
			list.add(map.get(key));
		}
		return list;
	}
}
