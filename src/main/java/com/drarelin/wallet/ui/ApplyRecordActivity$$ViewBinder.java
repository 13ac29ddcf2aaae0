/*
 * Injects ApplyRecordActivity's pullRefreshView from the view with id pull_view, failing with the
 * field name if it is missing, and clears the reference again on unbind.
 */
package com.drarelin.wallet.ui;

import butterknife.ButterKnife;

import com.drarelin.wallet.R;

public class ApplyRecordActivity$$ViewBinder<T extends com.drarelin.wallet.ui.ApplyRecordActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.pullRefreshView = finder.castView(finder.findRequiredView(source, R.id.pull_view, "field 'pullRefreshView'"), R.id.pull_view, "field 'pullRefreshView'");
  }

  @Override
  public void unbind(T target) {
    target.pullRefreshView = null;
  }
}
