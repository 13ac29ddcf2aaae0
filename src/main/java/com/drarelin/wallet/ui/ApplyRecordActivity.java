/*
 * Lists the user's application records in a pull-to-refresh view and opens a product's detail
 * screen when a row is tapped. The inner adapter fetches the whole list with one
 * WalletApi.getMyApplies request, replaces its items with the result and ends the refresh when the
 * request completes, with no paging. onResume calls the adapter's loadIfEmpty, and the top bar's
 * right icon leads to the help screen.
 */
package com.drarelin.wallet.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.drarelin.wallet.ActivityLauncher;
import com.drarelin.wallet.R;
import com.drarelin.wallet.api.ToastTaskListener;
import com.drarelin.wallet.api.WalletApi;
import com.drarelin.wallet.entity.ApplyRecordEntity;
import com.drarelin.wallet.widget.CachedViewHolder;
import com.drarelin.wallet.widget.PullRefreshView;

import java.util.List;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.lib.rxjava.DataCallback;
import org.zw.android.framework.util.DateUtils;

public class ApplyRecordActivity extends BaseWithTopBarActivity {

  @Bind(R.id.pull_view)
  PullRefreshView pullRefreshView;

  /**
   * Created in onCreate, so onResume, which always runs after it, can use it.
   */
  ApplyRecordAdapter adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ac_apply_record);
    ButterKnife.bind(this);
    setTopTitle("申请记录");
    setBackIcon(R.mipmap.ic_bnt_back);
    setBackText("返回");

    setRightIcon(R.mipmap.ic_help, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivityFor(HelpActivity.class);
      }
    });

    adapter = new ApplyRecordAdapter();
    pullRefreshView.setRecyclerAdapter(adapter);
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
    adapter.loadIfEmpty();
  }

  private class ApplyRecordAdapter extends PullRefreshView.Adapter<ApplyRecordEntity> {

    /**
     * hasMore and loadMore both report false, so the view never asks for a further page.
     */
    @Override
    public boolean hasMore() {
      return false;
    }

    @Override
    public boolean loadMore() {
      return false;
    }

    @Override
    public void loadData() {
      WalletApi.getMyApplies().setTaskListener(new ToastTaskListener(ApplyRecordActivity.this.activity) {
        @Override
        public void onCompleted() {
          super.onCompleted();
          // Ends the pull-to-refresh state once the request completes, after ToastTaskListener's
          // own handling.
          ApplyRecordAdapter.this.finishRefresh();
        }
      }).setDataCallback(new DataCallback() {
        @Override
        public void callback(Object data) {
          // Unchecked cast: the callback's data is taken to be the List<ApplyRecordEntity> the
          // request produces.
          onData((List<ApplyRecordEntity>) data);
        }

        void onData(List<ApplyRecordEntity> data) {
          ApplyRecordAdapter.this.setItems(data, true);
        }
      }).execute();
    }

    @Override
    public int getItemLayoutId() {
      return R.layout.item_product_myapply_layout;
    }

    @Override
    public int getEmptyLayoutId() {
      return R.layout.item_empty_layout;
    }

    @Override
    public void bindItem(final CachedViewHolder holder, int position) {
      final ApplyRecordEntity entity = getItem(position);

      UltraImageView mIcon = holder.findView(R.id.item_icon);
      TextView txtName = holder.findView(R.id.item_name);
      TextView txtTime = holder.findView(R.id.item_time);

      mIcon.options()
              .withError(R.mipmap.ic_def_img_2)
              .withHolder(R.mipmap.ic_def_img_2);

      mIcon.displayCircle(entity.getImage());

      txtName.setText(entity.getProductName());

      // updateTime is parsed by DateUtils.toDate and reformatted with the pattern yyyy/MM/dd, so
      // only the date part follows the label.
      txtTime.setText("申请时间: " + DateUtils.toDateString(DateUtils.toDate(entity.getUpdateTime()), "yyyy/MM/dd"));

      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // entity is final so this listener can capture it; the product id travels as the "_pid"
          // extra.
          ActivityLauncher.of(ApplyRecordActivity.this.activity, ProductDetailActivity.class)
                  .putExtra("_pid", entity.getProductId())
                  .start();
        }
      });
    }
  }

}
