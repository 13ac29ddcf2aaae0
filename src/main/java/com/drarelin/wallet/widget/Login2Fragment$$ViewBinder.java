/*
 * Connects a Login2Fragment to its inflated layout. bind looks up each view by id, stores the four
 * widgets in the fragment's fields, and sends clicks from the password toggle, the remember
 * checkbox and the login, find-password and register views to the fragment's single onClick, which
 * tells them apart by id. unbind clears only the view fields, so the fragment no longer refers to
 * the widgets once its view is gone.
 */
package com.drarelin.wallet.widget;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drarelin.wallet.R;

public class Login2Fragment$$ViewBinder<T extends Login2Fragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // every id bound here must exist in the fragment's layout.
    view = finder.findRequiredView(source, R.id.ed_phone, "field 'edPhone'");
    target.edPhone = finder.castView(view, R.id.ed_phone, "field 'edPhone'");
    view = finder.findRequiredView(source, R.id.ed_password, "field 'edPassword'");
    target.edPassword = finder.castView(view, R.id.ed_password, "field 'edPassword'");
    view = finder.findRequiredView(source, R.id.bnt_open_pwd, "field 'bntOpenPwd' and method 'onClick'");
    target.bntOpenPwd = finder.castView(view, R.id.bnt_open_pwd, "field 'bntOpenPwd'");
    // The debouncing wrapper drops a repeat click that arrives before the previous one has been
    // handled, so a fast double tap calls onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.cb_remenber_psd, "field 'CbRememberPsd' and method 'onClick'");
    target.CbRememberPsd = finder.castView(view, R.id.cb_remenber_psd, "field 'CbRememberPsd'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.bnt_login, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.bnt_find_pwd, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.bnt_register, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * The click listeners set in bind stay on the views; only the field references are cleared.
   */
  @Override public void unbind(T target) {
    target.edPhone = null;
    target.edPassword = null;
    target.bntOpenPwd = null;
    target.CbRememberPsd = null;
  }
}
