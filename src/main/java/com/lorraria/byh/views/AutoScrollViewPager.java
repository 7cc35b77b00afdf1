/*
 * Advances the pager by reposting one Runnable on a Handler of the creating thread. Starting and
 * stopping both clear any pending post first, and detaching from the window stops it.
 */
package com.lorraria.byh.views;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that moves to the next page every interval milliseconds once startAutoScroll has
 * been called, until stopAutoScroll.
 */
public class AutoScrollViewPager extends ViewPager {

	private long interval = 5000;
	private Handler handler = new Handler();
	private Runnable scroll = new Runnable() {
		@Override
		public void run() {
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				// Wraps from the last page to the first, so 3 pages go 0, 1, 2, 0; with fewer than
				// two pages it keeps rescheduling without moving.
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		// Removing the pending post first stops repeated starts from stacking several posts and
		// scrolling faster.
		handler.removeCallbacks(scroll);
		handler.postDelayed(scroll, interval);
	}

	public void stopAutoScroll() {
		handler.removeCallbacks(scroll);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAutoScroll();
		super.onDetachedFromWindow();
	}
}
