/*
 * Connects Tab3Fragment's layout to its fields and click handling. bind looks up each view by id
 * in the given source and stores the five widget fields. It also puts a debouncing listener on
 * each of the five clickable views, and each listener forwards the click to the fragment's single
 * onClick, which tells them apart by id. unbind only clears the fields, and the listeners stay on
 * the views.
 */
package com.drarelin.wallet.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drarelin.wallet.R;

public class Tab3Fragment$$ViewBinder<T extends Tab3Fragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the description string
    // names the field or method in that error.
    view = finder.findRequiredView(source, R.id.item_apply, "field 'itemApply' and method 'onClick'");
    target.itemApply = finder.castView(view, R.id.item_apply, "field 'itemApply'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.item_setting, "field 'itemSetting' and method 'onClick'");
    target.itemSetting = finder.castView(view, R.id.item_setting, "field 'itemSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.userPhone = finder.castView(finder.findRequiredView(source, R.id.user_phone, "field 'userPhone'"), R.id.user_phone, "field 'userPhone'");
    target.userDesc = finder.castView(finder.findRequiredView(source, R.id.user_desc, "field 'userDesc'"), R.id.user_desc, "field 'userDesc'");
    target.userHeader = finder.castView(finder.findRequiredView(source, R.id.icon_user, "field 'userHeader'"), R.id.icon_user, "field 'userHeader'");
    // The about, help and user-info views are only clickable, and no field keeps them, so unbind
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.item_about, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.item_help, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.user_info_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nulling the fields drops the fragment's references to the old view tree, and bind must run
   * again before the fields are used.
   */
  @Override public void unbind(T target) {
    target.itemApply = null;
    target.itemSetting = null;
    target.userPhone = null;
    target.userDesc = null;
    target.userHeader = null;
  }
}
