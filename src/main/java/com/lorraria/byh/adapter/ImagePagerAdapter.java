package com.lorraria.byh.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorraria.byh.entity.ImageEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Carousel pages, one ImageView per ImageEntity url. In the infinite loop the page count is
 * very large and page p shows image p % size; an empty list gives no pages.
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context context;
	private List<ImageEntity> list;
	private boolean infiniteLoop;

	public ImagePagerAdapter(Context context, List<ImageEntity> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Returns this for chaining; getCount reads the flag on every call.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean infiniteLoop) {
		this.infiniteLoop = infiniteLoop;
		return this;
	}

	@Override
	public int getCount() {
		// This also keeps instantiateItem from taking a modulo by zero.
		if (list.size() == 0) {
			return 0;
		}
		return infiniteLoop ? Integer.MAX_VALUE : list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// E.g. with 3 images, page 7 shows image 1.
		ImageLoader.getInstance().displayImage(
				list.get(position % list.size()).getUrl(), imageView);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key.
		return view == object;
	}
}
