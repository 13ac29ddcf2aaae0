/*
 * Injects AboutActivity's tv from the view with id version_tv, failing with the field name in the
 * message if that view is absent, and nulls the field again on unbind.
 */
package com.drarelin.wallet.ui;

import butterknife.ButterKnife;

import com.drarelin.wallet.R;

public class AboutActivity$$ViewBinder<T extends com.drarelin.wallet.ui.AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.tv = finder.castView(finder.findRequiredView(source, R.id.version_tv, "field 'tv'"), R.id.version_tv, "field 'tv'");
  }

  @Override
  public void unbind(T target) {
    target.tv = null;
  }
}
