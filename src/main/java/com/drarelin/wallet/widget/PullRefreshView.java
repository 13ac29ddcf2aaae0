/*
 * Wraps a SwipeRefreshLayout and a RecyclerView in one view and drives both from a pluggable
 * Adapter that holds a list of items. The inner RecyclerView adapter asks the Adapter for its
 * size, row layout and binding, and appends a "more" footer row while the Adapter reports hasMore.
 * Pull-to-refresh calls loadData and scrolling to the last row calls loadMore. The shared
 * loadState field blocks a new load while one is running, until the subclass calls finishRefresh.
 * setRecyclerAdapter attaches the Adapter, which is how its notify and empty-view calls reach this
 * view.
 */
package com.drarelin.wallet.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drarelin.wallet.R;

import java.util.ArrayList;
import java.util.List;

public class PullRefreshView extends FrameLayout
{
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private RecyclerView.Adapter recyclerAdapter;
	private LayoutInflater inflater;
	private Adapter adapter;
	private LinearLayoutManager layoutManager;
	private View emptyView;

	public PullRefreshView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		addView(LayoutInflater.from(context).inflate(R.layout.pull_refresh_view, null));
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.pony_green));
		recyclerView = (RecyclerView) findViewById(R.id.recycle_view);

		inflater = LayoutInflater.from(context);
		layoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				// loadState 0 means idle. Any other value, or having no adapter, cancels the
				// spinner at once so that a second request is not started.
				if (adapter == null || adapter.loadState != 0)// 正在加载
				{
					refreshLayout.setRefreshing(false);
				}
				else
				{
					adapter.loadState = 1;
					adapter.loadData();
				}
			}
		});

		recyclerAdapter = new RecyclerView.Adapter()
		{

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos)
			{
				if (pos < adapter.getSize() && holder instanceof CachedViewHolder)
				{
					if (adapter != null)
					{
						adapter.bindItem((CachedViewHolder) holder, pos);
					}
				}
			}

			@Override
			public int getItemViewType(int position)
			{
				if (adapter == null || !adapter.hasMore())
				{
					return 0; // 不显示加载更多
				}
				int itemCount = getItemCount();
				// The footer is the extra last position added by getItemCount, so it gets type 1
				// and the item_more_layout row.
				if (itemCount > 0 && (position == itemCount - 1)) // 最后一项是More布局
				{
					return 1;
				}
				return 0;
			}

			@Override
			public int getItemCount()
			{
				int count = adapter != null ? adapter.getSize() : 0;
				// With 5 items and hasMore true, the list shows 6 rows. An empty list shows no
				// footer even when more data is reported.
				if (count > 0 && adapter.hasMore())
				{
					return count + 1;
				}
				return count;
			}

			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
			{
				View contentView = null;
				// Every type 0 row uses the adapter's single getItemLayoutId layout.
				if (viewType == 0)
				{
					if (adapter != null && adapter.getItemLayoutId() != 0)
					{
						contentView = inflater.inflate(adapter.getItemLayoutId(), viewGroup, false);
					}
				}
				else
				{
					contentView = inflater.inflate(R.layout.item_more_layout, viewGroup, false);
				}
				CachedViewHolder holder = null;
				if (contentView != null)
				{
					holder = new CachedViewHolder(contentView);
				}
				return holder;
			}
		};

		recyclerView.setAdapter(recyclerAdapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
				if (adapter != null && adapter.loadState != 1 && adapter.hasMore())
				{
					// This fires once the last row, counting the footer, is visible. Setting
					// loadState to 1 stops further scroll events from calling loadMore again until
					// finishRefresh resets it.
					if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) // 到底了，可加载更多
					{
						if (adapter.hasMore())
						{
							adapter.loadMore();
							adapter.loadState = 1;
						}
					}
				}
			}
		});
	}

	/**
	 * Subclasses supply the data source, the row layout, the binding and the loading. items keeps
	 * insertion order and is read by position through getItem and bindItem.
	 */
	public abstract static class Adapter<T>
	{
		protected final List<T> items = new ArrayList<T>();
		public abstract void bindItem(CachedViewHolder holder, int pos);

		public abstract int getItemLayoutId();

		public int getEmptyLayoutId()
		{
			return 0;
		}

		private PullRefreshView host;
		/**
		 * 0 means idle and 1 means loading. The host writes it on refresh and on scroll, and
		 * within the Adapter only finishRefresh resets it to 0.
		 */
		private int loadState;

		private final void attachTo(PullRefreshView view)
		{
			host = view;
		}

		/** 是否还有更多 */
		public abstract boolean hasMore();

		public abstract void loadData();

		public abstract boolean loadMore();

		/** 通知数据变化 */
		public void notifyDataChanged()
		{
			if (host != null)
			{
				host.recyclerAdapter.notifyDataSetChanged();
			}
		}

		public void loadIfEmpty()
		{
			if (isEmpty())
			{
				loadData();
				// A first load starts only when the list is empty; otherwise the existing rows are
				// just redrawn.
				loadState = 1; // 正在加载
			}
			else
			{
				notifyDataChanged();
			}

		}

		public void addItems(List<T> itemset)
		{
			if (itemset != null)
			{
				for (T item : itemset)
				{
					// Items already present by equals are skipped, so a page that overlaps earlier
					// data adds no repeated rows.
					if (!items.contains(item))
					{
						items.add(item);
					}
				}
			}
			if (host != null)
			{
				host.updateEmptyView();
			}
			notifyDataChanged();
		}

		public T getItem(int pos)
		{
			return items.get(pos);
		}

		/** 完成刷新 */
		public void finishRefresh()
		{
			loadState = 0;
			if (host != null)
			{
				host.refreshLayout.setRefreshing(false);
			}
		}

		public boolean isEmpty()
		{
			return items.isEmpty();
		}

		/**
		 * Passing override as true replaces the list, as for a refresh; false appends, as for a
		 * next page.
		 */
		public void setItems(List<T> itemSet, boolean override)
		{
			if (override)
			{
				clearItems();
			}
			addItems(itemSet);
		}

		public void clearItems()
		{

			items.clear();
			if (host != null)
			{
				host.recyclerAdapter.notifyDataSetChanged();
				host.updateEmptyView();
			}
		}

		public int getSize()
		{
			return items.size();
		}
	}

	private void updateEmptyView()
	{
		if (emptyView != null)
		{
			if (adapter != null)
			{
				// The empty view is shown only while the adapter holds no items, and also when no
				// adapter is set at all.
				emptyView.setVisibility(adapter.isEmpty() ? VISIBLE : GONE);
			}
			else
			{
				emptyView.setVisibility(VISIBLE);
			}
		}
	}

	public RecyclerView getRecyclerView()
	{
		return recyclerView;
	}

	public void setRecyclerAdapter(Adapter adapter)
	{
		this.adapter = adapter;
		if (this.adapter != null)
		{
			this.adapter.attachTo(this);
			// A non-zero empty layout id gives a view centered over the list, kept hidden until
			// updateEmptyView finds no items.
			int eid = adapter.getEmptyLayoutId();
			if (eid != 0)
			{
				emptyView = inflater.inflate(eid, null);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				        LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				addView(emptyView, params);
				emptyView.setVisibility(View.GONE);
			}
		}
	}
}
