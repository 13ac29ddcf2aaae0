/*
 * Attaches the product detail views to a ProductDetailActivity. bind resolves fourteen views by id
 * from source into the target's fields and sends clicks on the apply button to target.onClick.
 * unbind nulls the same fourteen fields, so a view added to one method must also be added to the
 * other.
 */
package com.drarelin.wallet.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drarelin.wallet.R;

public class ProductDetailActivity$$ViewBinder<T extends ProductDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // castView casts the found view to the field's declared type, here the image view pIcon; a
        // layout whose item_icon is another view type fails at bind time, with the quoted field
        // name in the error.
        target.pIcon = finder.castView(finder.findRequiredView(source, R.id.item_icon, "field 'pIcon'"), R.id.item_icon, "field 'pIcon'");
        target.pnameTv = finder.castView(finder.findRequiredView(source, R.id.item_name, "field 'pnameTv'"), R.id.item_name, "field 'pnameTv'");
        target.pdescTv = finder.castView(finder.findRequiredView(source, R.id.item_desc, "field 'pdescTv'"), R.id.item_desc, "field 'pdescTv'");
        target.prangTv = finder.castView(finder.findRequiredView(source, R.id.item_range_txt, "field 'prangTv'"), R.id.item_range_txt, "field 'prangTv'");
        target.pmonthrateTv = finder.castView(finder.findRequiredView(source, R.id.item_month_rate_txt, "field 'pmonthrateTv'"), R.id.item_month_rate_txt, "field 'pmonthrateTv'");
        target.disposetimeTv = finder.castView(finder.findRequiredView(source, R.id.item_dispose_time_txt, "field 'disposetimeTv'"), R.id.item_dispose_time_txt, "field 'disposetimeTv'");
        target.refundTv = finder.castView(finder.findRequiredView(source, R.id.item_refund_time_txt, "field 'refundTv'"), R.id.item_refund_time_txt, "field 'refundTv'");
        target.ageTv = finder.castView(finder.findRequiredView(source, R.id.item_age_txt, "field 'ageTv'"), R.id.item_age_txt, "field 'ageTv'");
        target.identityTv = finder.castView(finder.findRequiredView(source, R.id.item_identity_txt, "field 'identityTv'"), R.id.item_identity_txt, "field 'identityTv'");
        target.creditTv = finder.castView(finder.findRequiredView(source, R.id.item_credit_txt, "field 'creditTv'"), R.id.item_credit_txt, "field 'creditTv'");
        target.aptitudeTv = finder.castView(finder.findRequiredView(source, R.id.item_aptitude_txt, "field 'aptitudeTv'"), R.id.item_aptitude_txt, "field 'aptitudeTv'");
        // The bnt_material_txt and bnt_replenish_txt ids are bound as plain text fields; only
        // bnt_apply gets a click listener.
        target.materialTxt = finder.castView(finder.findRequiredView(source, R.id.bnt_material_txt, "field 'materialTxt'"), R.id.bnt_material_txt, "field 'materialTxt'");
        target.replenishTxt = finder.castView(finder.findRequiredView(source, R.id.bnt_replenish_txt, "field 'replenishTxt'"), R.id.bnt_replenish_txt, "field 'replenishTxt'");
        target.applyTv = finder.castView(finder.findRequiredView(source, R.id.apply_tv, "field 'applyTv'"), R.id.apply_tv, "field 'applyTv'");
        ((View) finder.findRequiredView(source, R.id.bnt_apply, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clears every bound field; the apply button's listener stays on its view.
        target.pIcon = null;
        target.pnameTv = null;
        target.pdescTv = null;
        target.prangTv = null;
        target.pmonthrateTv = null;
        target.disposetimeTv = null;
        target.refundTv = null;
        target.ageTv = null;
        target.identityTv = null;
        target.creditTv = null;
        target.aptitudeTv = null;
        target.materialTxt = null;
        target.replenishTxt = null;
        target.applyTv = null;
    }
}
