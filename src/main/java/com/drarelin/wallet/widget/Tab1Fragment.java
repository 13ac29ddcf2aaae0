/*
 * Shows the home tab: a banner, a vertical list of product cards and a scrolling ticker of recent
 * applications. onResume reloads banners every time, but fetches products and hints only while
 * their lists are empty. Pull-to-refresh reloads both banners and products. Each product result
 * rebuilds the card container from scratch, and each card logs an analytics event and opens the
 * detail screen on tap. The products and hintMessages lists serve as the loaded-or-not markers
 * between these calls.
 */
package com.drarelin.wallet.widget;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.drarelin.wallet.ActivityLauncher;
import com.drarelin.wallet.R;
import com.drarelin.wallet.api.ResponseParser;
import com.drarelin.wallet.api.ToastTaskListener;
import com.drarelin.wallet.api.WalletApi;
import com.drarelin.wallet.entity.LatestEntity;
import com.drarelin.wallet.entity.ProductEntity;
import com.drarelin.wallet.ui.AboutActivity;
import com.drarelin.wallet.ui.BaseActivity;
import com.drarelin.wallet.ui.ProductDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.lib.rxjava.DataCallback;

public class Tab1Fragment extends BaseFragment
{
	@Bind(R.id.banner_view)
	BannerView bannerView;
	@Bind(R.id.swipe_refresh_layout)
	SwipeRefreshLayout refreshLayout;
	@Bind(R.id.hint_layout)
	LinearLayout hintLyaout;
	@Bind(R.id.hint_tv)
	AutoVerticalScrollTextView hintTv;
	@Bind(R.id.container)
	LinearLayout rootLayout;

	List<ProductEntity> products = new ArrayList<ProductEntity>();
	List<String> hintMessages = new ArrayList<String>();

	private void loadProducts()
	{
		WalletApi.getProductList(null).setTaskListener(new ToastTaskListener()
		{
			public void onCompleted()
			{
				// Stops the pull-to-refresh spinner once the task listener reports completion.
				refreshLayout.setRefreshing(false);
			};
		}).setDataCallback(new DataCallback<List<ProductEntity>>()
		{
			@Override
			public void callback(List<ProductEntity> data)
			{
				renderProducts(data);
			}
		}).execute();
	}

	private void renderProducts(List<ProductEntity> data)
	{
		// The result can arrive after the views were unbound, when rootLayout is null. It is then
		// dropped and products keeps its old contents, so a later onResume fetches again if the
		// list was empty.
		if (rootLayout == null)
		{
			return;
		}

		// Clearing both the views and the list first makes a refresh replace the cards instead of
		// appending to them.
		rootLayout.removeAllViews();
		products.clear();
		products.addAll(data);

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (int i = 0, len = products.size(); i < len; i++)
		{
			final ProductEntity product = products.get(i);
			View item = inflater.inflate(R.layout.item_product_layout, null);
			item.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// An analytics failure is caught so that the tap still goes on to open the
					// product detail.
					try
					{
						Map<String, String> pParam = new HashMap<String, String>();
						pParam.put("pid", String.valueOf(product.getId()));
						pParam.put("name", product.getName());
						MobclickAgent.onEvent(getActivity(), "product_click", pParam);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					ActivityLauncher.of(getActivity(), ProductDetailActivity.class)
							.putExtra("_pid", product.getId()).start();
				}
			});
			UltraImageView icon = (UltraImageView) item.findViewById(R.id.item_icon);
			TextView name = (TextView) item.findViewById(R.id.item_name);
			TextView range = (TextView) item.findViewById(R.id.item_range);
			TextView desc = (TextView) item.findViewById(R.id.item_desc);
			TextView apply = (TextView) item.findViewById(R.id.item_apply_number);

			name.setText(product.getName());
			range.setText(product.getDebitValue());
			desc.setText(product.getDescription());
			apply.setText(ResponseParser.formatNumber(product.getApplyCount()));
			icon.options().withError(R.mipmap.ic_def_img_2).withHolder(R.mipmap.ic_def_img_2);
			icon.displayCircle(product.getImage());

			rootLayout.addView(item);
		}

		// 添加没有更多提示
		View moreView = inflater.inflate(R.layout.item_no_more_layout, null);
		// The end-of-list marker is added after the cards on every render, even when the list is
		// empty.
		rootLayout.addView(moreView);
	}

	private void loadHints()
	{
		WalletApi.getLatestApplies().setTaskListener(new ToastTaskListener()).setDataCallback(new DataCallback<List<LatestEntity>>()
		{
			@Override
			public void callback(List<LatestEntity> data)
			{
				// Hints are rebuilt from scratch on each load, as one sentence per entry combining
				// the phone, the product name and the amount.
				hintMessages.clear();
				for(LatestEntity entity: data)
				{
					hintMessages.add(entity.getPhone() + " 申请的 "+entity.getProductName()+" "+entity.getMoney()+" 元已放款");
				}
				hintTv.setTexts(hintMessages);
				hintTv.startScrolling();
			}
		}).execute();
	}

	@OnClick({ R.id.bnt_about, R.id.bnt_close })
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.bnt_about:
				((BaseActivity) getActivity()).startActivityFor(AboutActivity.class);
				break;
			case R.id.bnt_close:
				// Closing stops the ticker before hiding its bar.
				hintTv.stopScrolling();
				hintLyaout.setVisibility(View.GONE);
				break;

			default:
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fg_tab_1, container, false);
		ButterKnife.bind(this, rootView);
		// A new view holds no products or hints yet, so onResume loads them again.
		products.clear();
		hintMessages.clear();

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				bannerView.refresh();
				loadProducts();
			}
		});

		return rootView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (bannerView != null)
		{
			bannerView.loadBanners();
		}
		// Banners reload on every resume, while products and hints are fetched only while their
		// lists are empty.
		if (products.isEmpty())
		{
			loadProducts();
		}
		if(hintMessages.isEmpty())
		{
			loadHints();
		}
		MobclickAgent.onResume(getActivity());
	}

}
