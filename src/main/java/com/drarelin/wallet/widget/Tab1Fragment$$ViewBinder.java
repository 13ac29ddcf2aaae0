/*
 * Binds Tab1Fragment's five view fields to views found by id in the given source, and routes taps
 * on the about and close buttons to the fragment's onClick through a debouncing listener.
 * findRequiredView fails when a view is missing, so the layout must contain every listed id.
 * unbind clears only the fields; the click listeners stay on their views.
 */
package com.drarelin.wallet.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.drarelin.wallet.R;

public class Tab1Fragment$$ViewBinder<T extends com.drarelin.wallet.widget.Tab1Fragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.bannerView = finder.castView(finder.findRequiredView(source, R.id.banner_view, "field 'bannerView'"), R.id.banner_view, "field 'bannerView'");
    target.refreshLayout = finder.castView(finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'refreshLayout'"), R.id.swipe_refresh_layout, "field 'refreshLayout'");
    target.hintLyaout = finder.castView(finder.findRequiredView(source, R.id.hint_layout, "field 'hintLyaout'"), R.id.hint_layout, "field 'hintLyaout'");
    target.hintTv = finder.castView(finder.findRequiredView(source, R.id.hint_tv, "field 'hintTv'"), R.id.hint_tv, "field 'hintTv'");
    target.rootLayout = finder.castView(finder.findRequiredView(source, R.id.container, "field 'rootLayout'"), R.id.container, "field 'rootLayout'");
    View view;
    // Both buttons share the one onClick method, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.bnt_about, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.bnt_close, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View clicked
        ) {
          target.onClick(clicked);
        }
      });
  }

  /**
   * After unbind these fields are null; renderProducts checks rootLayout for that case before
   * touching views.
   */
  @Override public void unbind(T target) {
    target.bannerView = null;
    target.refreshLayout = null;
    target.hintLyaout = null;
    target.hintTv = null;
    target.rootLayout = null;
  }
}
