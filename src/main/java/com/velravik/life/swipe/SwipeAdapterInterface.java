package com.velravik.life.swipe;

/**
 * Lets an adapter use a different swipe layout resource for each row position.
 */
public interface SwipeAdapterInterface {

	
	/**
	 * Return resource id of swipe layout for position , this will help to provide more than one Resource for SwipeLayout for ListView
	 * @param position
	 * @return Swipelayout resource id 
	 */
	public int getSwipeLayoutResourceId(int position);
	
}
