/*
 * Wires RegisterActivity's layout to its fields and its click handler. bind looks up each required
 * view in the source, casts it into the matching target field, and gives the four clickable ids a
 * debouncing listener that forwards to target.onClick. unbind clears only the seven view fields;
 * the listeners stay on the views.
 */
package com.drarelin.wallet.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drarelin.wallet.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the given description if the id is absent from the inflated
    // layout, so every listed view must exist before the activity's handlers can run.
    view = finder.findRequiredView(source, R.id.ed_phone, "field 'edPhone'");
    target.edPhone = finder.castView(view, R.id.ed_phone, "field 'edPhone'");
    view = finder.findRequiredView(source, R.id.ed_password, "field 'edPassword'");
    target.edPassword = finder.castView(view, R.id.ed_password, "field 'edPassword'");
    view = finder.findRequiredView(source, R.id.ed_code, "field 'edCode'");
    target.edCode = finder.castView(view, R.id.ed_code, "field 'edCode'");
    // This id gets both a field and a click listener, which is why the description names the field
    // and the method together.
    view = finder.findRequiredView(source, R.id.bnt_open_pwd, "field 'bntOpenPwd' and method 'onClick'");
    target.bntOpenPwd = finder.castView(view, R.id.bnt_open_pwd, "field 'bntOpenPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.bnt_request_code, "field 'bntRequest' and method 'onClick'");
    target.bntRequest = finder.castView(view, R.id.bnt_request_code, "field 'bntRequest'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_ed_code, "field 'RlEdCode'");
    target.RlEdCode = finder.castView(view, R.id.rl_ed_code, "field 'RlEdCode'");
    view = finder.findRequiredView(source, R.id.rl_ed_password, "field 'RlEdPassword'");
    target.RlEdPassword = finder.castView(view, R.id.rl_ed_password, "field 'RlEdPassword'");
    // The register and protocol buttons are bound only for clicks, and no field holds them, so
    // unbind has nothing to clear for these two.
    view = finder.findRequiredView(source, R.id.bnt_register, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.bnt_protocol, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.edPhone = null;
    target.edPassword = null;
    target.edCode = null;
    target.bntOpenPwd = null;
    target.bntRequest = null;
    target.RlEdCode = null;
    target.RlEdPassword = null;
  }
}
