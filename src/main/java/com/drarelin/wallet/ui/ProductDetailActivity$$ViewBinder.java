package com.drarelin.wallet.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.drarelin.wallet.R;

import org.zalvoria.img.preview.UltraImageView;

/**
 * Assigns all fourteen fields and wires bnt_apply. findRequiredView throws if ac_product_detail
 * lacks any of these ids, so the layout must contain every one of them.
 */
public class ProductDetailActivity$$ViewBinder<T extends ProductDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // castView throws if the item_icon view in the layout is not an UltraImageView.
        target.pIcon = (UltraImageView) finder.castView((View) finder.findRequiredView(source, R.id.item_icon, "field 'pIcon'"), R.id.item_icon, "field 'pIcon'");
        target.pnameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.item_name, "field 'pnameTv'"), R.id.item_name, "field 'pnameTv'");
        target.pdescTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.item_desc, "field 'pdescTv'"), R.id.item_desc, "field 'pdescTv'");
        target.prangTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.item_range_txt, "field 'prangTv'"), R.id.item_range_txt, "field 'prangTv'");
        target.pmonthrateTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.item_month_rate_txt, "field 'pmonthrateTv'"), R.id.item_month_rate_txt, "field 'pmonthrateTv'");
        target.disposetimeTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.item_dispose_time_txt, "field 'disposetimeTv'"), R.id.item_dispose_time_txt, "field 'disposetimeTv'");
        target.refundTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.item_refund_time_txt, "field 'refundTv'"), R.id.item_refund_time_txt, "field 'refundTv'");
        target.ageTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.item_age_txt, "field 'ageTv'"), R.id.item_age_txt, "field 'ageTv'");
        target.identityTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.item_identity_txt, "field 'identityTv'"), R.id.item_identity_txt, "field 'identityTv'");
        target.creditTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.item_credit_txt, "field 'creditTv'"), R.id.item_credit_txt, "field 'creditTv'");
        target.aptitudeTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.item_aptitude_txt, "field 'aptitudeTv'"), R.id.item_aptitude_txt, "field 'aptitudeTv'");
        target.materialTxt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.bnt_material_txt, "field 'materialTxt'"), R.id.bnt_material_txt, "field 'materialTxt'");
        target.replenishTxt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.bnt_replenish_txt, "field 'replenishTxt'"), R.id.bnt_replenish_txt, "field 'replenishTxt'");
        target.applyTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.apply_tv, "field 'applyTv'"), R.id.apply_tv, "field 'applyTv'");
        ((View) finder.findRequiredView(source, R.id.bnt_apply, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only clears the fields. The bnt_apply listener stays attached and still points at the
     * activity.
     */
    @Override
    public void unbind(T target) {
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
