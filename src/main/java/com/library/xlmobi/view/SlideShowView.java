/*
 * Shows one network image per page in a ViewPager it creates itself. setData builds an ImageView
 * for each entry, hands its URL to ApiClient.loadImage and installs a fresh adapter over those
 * views.
 */
package com.library.xlmobi.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.library.xlmobi.entity.Scollerimg;
import com.library.xlmobi.net.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：每页一张网络图片.
 */
public class SlideShowView extends FrameLayout {

	private ViewPager viewPager;
	private List<ImageView> imageViews = new ArrayList<ImageView>();

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Each call drops the previous views and replaces the adapter; a null list gives an empty
	 * pager.
	 */
	public void setData(Context context, List<Scollerimg> images) {
		imageViews.clear();
		if (images != null) {
			for (Scollerimg image : images) {
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ApiClient.loadImage(context, imageView, image.getImgurl());
				imageViews.add(imageView);
			}
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(imageViews.get(position));
				return imageViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The removed view stays in imageViews and is added back when its page is
				// instantiated again.
				container.removeView((View) object);
			}
		});
	}
}
