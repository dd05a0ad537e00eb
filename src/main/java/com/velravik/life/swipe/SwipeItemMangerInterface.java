/*
 * Declares operations for tracking which swipe layouts or list positions are open, opening and
 * closing them by position or all at once, and reading or setting the swipe mode.
 */
package com.velravik.life.swipe;

import com.velravik.life.constant.Attributes;
import com.velravik.life.view.SwipeLayout;

import java.util.List;

public interface SwipeItemMangerInterface {
	public void closeAllExcept(SwipeLayout layout);
	public void removeShownLayouts(SwipeLayout layout);
	public void openItem(int position);
	public void closeItem(int position);
	public void closeAllItems();
	public List<Integer> getOpenItems();
	public List<SwipeLayout> getOpenLayouts();
	public void setMode(Attributes.SwipeMode mode);
	public Attributes.SwipeMode getMode();
	public boolean isOpen(int position);
}
