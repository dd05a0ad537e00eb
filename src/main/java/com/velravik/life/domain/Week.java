/*
 * Weekday label paired with a selection flag, both set by the one constructor.
 */
package com.velravik.life.domain;

public class Week {	
	public String weekName; 
	
	public boolean isSelected = false;
	
	public Week(String weekName,boolean isSelected){
		this.weekName = weekName;
		this.isSelected = isSelected;
	}
}
