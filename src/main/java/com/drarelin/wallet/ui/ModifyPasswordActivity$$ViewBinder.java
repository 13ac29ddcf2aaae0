/*
 * Attaches the password screen's views and click handling to a ModifyPasswordActivity. bind looks
 * up each view by id from source, casts it into the matching target field, and routes clicks on
 * three buttons to target.onClick. unbind clears those fields again.
 */
package com.drarelin.wallet.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drarelin.wallet.R;

public class ModifyPasswordActivity$$ViewBinder<T extends ModifyPasswordActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with an error naming the quoted field when the layout lacks the
        // id, so every id here must exist in the inflated layout.
        target.edPhone = finder.castView(finder.findRequiredView(source, R.id.ed_phone, "field 'edPhone'"), R.id.ed_phone, "field 'edPhone'");
        target.edPassword = finder.castView(finder.findRequiredView(source, R.id.ed_password, "field 'edPassword'"), R.id.ed_password, "field 'edPassword'");
        target.edCode = finder.castView(finder.findRequiredView(source, R.id.ed_code, "field 'edCode'"), R.id.ed_code, "field 'edCode'");
        View view = finder.findRequiredView(source, R.id.bnt_open_pwd, "field 'bntOpenPwd' and method 'onClick'");
        target.bntOpenPwd = finder.castView(view, R.id.bnt_open_pwd, "field 'bntOpenPwd'");
        // The debouncing listener drops clicks that come too quickly after one another before they
        // reach onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.bnt_request_code, "field 'bntRequest' and method 'onClick'");
        target.bntRequest = finder.castView(view, R.id.bnt_request_code, "field 'bntRequest'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.RlEdCode = finder.castView(finder.findRequiredView(source, R.id.rl_ed_code, "field 'RlEdCode'"), R.id.rl_ed_code, "field 'RlEdCode'");
        target.RlEdPassword = finder.castView(finder.findRequiredView(source, R.id.rl_ed_password, "field 'RlEdPassword'"), R.id.rl_ed_password, "field 'RlEdPassword'");
        ((View) finder.findRequiredView(source, R.id.bnt_commit, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are nulled; the click listeners stay on their views.
        target.edPhone = null;
        target.edPassword = null;
        target.edCode = null;
        target.bntOpenPwd = null;
        target.bntRequest = null;
        target.RlEdCode = null;
        target.RlEdPassword = null;
    }
}
