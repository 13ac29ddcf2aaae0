/*
 * Hosts an auto-scrolling ViewPager of remote banner images with a page indicator. loadBanners
 * fetches the list through WalletApi and copies a non-empty result into banners. Only then does it
 * build the adapter, set the indicator count and start auto-scroll; later calls just resume
 * scrolling. Tapping a page opens either a web page or a product detail screen.
 */
package com.drarelin.wallet.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.drarelin.wallet.R;
import com.drarelin.wallet.ActivityLauncher;
import com.drarelin.wallet.api.ToastTaskListener;
import com.drarelin.wallet.api.WalletApi;
import com.drarelin.wallet.entity.BannerEntity;
import com.drarelin.wallet.ui.H5Activity;
import com.drarelin.wallet.ui.ProductDetailActivity;
import com.drarelin.wallet.widget.autoviewpager.AutoScrollViewPager;
import com.drarelin.wallet.widget.autoviewpager.RecyclePagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.util.NsUtils;

/**
 * <p>Banner容器</p>
 */
public class BannerView extends FrameLayout {
	/**
	 * True from the start of a banner request until its listener's onCompleted runs; while set,
	 * loadBanners does not start another request.
	 */
	private boolean loading;
	private List<BannerEntity> banners = new ArrayList<BannerEntity>();

	private AutoScrollViewPager viewPager;
	private PagerIndicator indicator;

	public BannerView(Context context) {
		this(context, null);
	}

	public BannerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.layout_banner, this, true);
		viewPager = (AutoScrollViewPager) findViewById(R.id.banner_auto_view_pager);
		indicator = (PagerIndicator) findViewById(R.id.banner_pager_indicator);
		viewPager.setScrollFactor(2d);
		viewPager.setOffscreenPageLimit(1);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				indicator.setCurrentIndex(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Runs only after a non-empty list arrives; each call installs a fresh adapter so the pager
	 * re-reads banners, then waits 3000 ms before the first automatic page turn.
	 */
	private void setupPager() {
		viewPager.setAdapter(new BannerAdapter());
		indicator.setCount(banners.size());
		viewPager.setInterval(3000);
		viewPager.startAutoScrollDelayed(3000);
	}

	public class BannerAdapter extends RecyclePagerAdapter {
		@Override
		public View getView(View convertView, ViewGroup container, int position) {

			final BannerEntity entity = banners.get(position);

			// convertView is not reused: every call builds a new image view, with ic_def_banner
			// set as its holder and error image.
			UltraImageView uiv = new UltraImageView(getContext());
			uiv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			uiv.setScaleType(ImageView.ScaleType.CENTER_CROP);

			uiv.options()
					.withHolder(R.mipmap.ic_def_banner)
					.withDuration(200)
					.withError(R.mipmap.ic_def_banner);

			uiv.display(entity.getImg());

			uiv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String url = entity.getUrl();
					// The analytics event is wrapped so that any failure while recording it cannot
					// stop the navigation below.
					try {
						Map<String, String> map = new HashMap<String, String>();
						map.put("pid", String.valueOf(entity.getId()));
						map.put("name", entity.getName());
						map.put("url", entity.getUrl());
						MobclickAgent.onEvent(getContext(), "banner_click", map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {
						H5Activity.start(getContext(), url, entity.getName());
					} else {
						int pid = NsUtils.toInt(url);
						if (pid > 0) {
							ActivityLauncher.of(getContext(), ProductDetailActivity.class)
									.putExtra("_pid", pid)
									.start();
						}
					}
				}
			});

			return uiv;
		}

		@Override
		public int getCount() {
			return banners.size();
		}
	}

	/**
	 * Clears the loading flag before loading, so a new request starts if banners is still empty;
	 * with banners already loaded it only resumes scrolling.
	 */
	public void refresh() {
		loading = false;
		loadBanners();
	}

	/** [加载BANNER] */
	public synchronized void loadBanners() {
		// The layout editor preview makes no network request.
		if (isInEditMode()) {
			return;
		}
		if (loading) {
			viewPager.startAutoScroll();
		} else {
			if (banners.isEmpty()) {
				loading = true;
				WalletApi.getBannerList()
						.setTaskListener(new ToastTaskListener() {
							@Override
							public void onCompleted() {
								loading = false;
							}
						})
						.setDataCallback(new DataCallback() {
							public void onBannersLoaded(List<BannerEntity> list) {
								// A null or empty response leaves the current banners and pager
								// untouched.
								if (list != null && !list.isEmpty()) {
									banners.clear();
									banners.addAll(list);
									setupPager();
								}
							};

							@SuppressWarnings("unchecked")
							@Override
							public void callback(Object o) {
								onBannersLoaded((List) o);
							}
						})
						.execute();
			} else {
				viewPager.startAutoScroll();
			}
		}
	}
}
