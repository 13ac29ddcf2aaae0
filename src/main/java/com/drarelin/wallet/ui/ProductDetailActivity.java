/*
 * Shows one product and lets a logged-in user apply for it. onCreate reads the product id from the
 * extras, fetches the product through WalletApi, stores it in product and fills the views in
 * showProduct; an id of zero or below closes the screen instead. The apply button records an
 * analytics event and sends the apply request, then opens the product's link in H5Activity on
 * success. A login-expired error clears the session and opens LoginActivity.
 */
package com.drarelin.wallet.ui;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.drarelin.wallet.R;
import com.drarelin.wallet.UserSession;
import com.drarelin.wallet.api.ProgressTaskListener;
import com.drarelin.wallet.api.ResponseParser;
import com.drarelin.wallet.api.WalletApi;
import com.drarelin.wallet.entity.ProductEntity;

import java.util.HashMap;
import java.util.Map;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.lib.rxjava.TransferObject;

public class ProductDetailActivity extends BaseWithTopBarActivity {

    @Bind(R.id.item_icon)
    UltraImageView pIcon;
    @Bind(R.id.item_name)
    TextView pnameTv;
    @Bind(R.id.item_desc)
    TextView pdescTv;
    @Bind(R.id.item_range_txt)
    TextView prangTv;
    @Bind(R.id.item_month_rate_txt)
    TextView pmonthrateTv;
    @Bind(R.id.item_dispose_time_txt)
    TextView disposetimeTv;
    @Bind(R.id.item_refund_time_txt)
    TextView refundTv;
    @Bind(R.id.item_age_txt)
    TextView ageTv;
    @Bind(R.id.item_identity_txt)
    TextView identityTv;
    @Bind(R.id.item_credit_txt)
    TextView creditTv;
    @Bind(R.id.item_aptitude_txt)
    TextView aptitudeTv;
    @Bind(R.id.bnt_material_txt)
    TextView materialTxt;
    @Bind(R.id.bnt_replenish_txt)
    TextView replenishTxt;
    @Bind(R.id.apply_tv)
    TextView applyTv;

    /**
     * Null until the detail request succeeds; both showProduct and the apply click check for that.
     */
    ProductEntity product;

    private void showProduct() {

        if (product != null) {
            setTopTitle(product.getName());

            pnameTv.setText(product.getName());
            pdescTv.setText(product.getDescription());
            pdescTv.setMovementMethod(ScrollingMovementMethod.getInstance());
            applyTv.setText(ResponseParser.formatNumber(product.getApplyCount()) + "人已申请");
            // Each id is turned into text by UserSession.getParamLabels under the parameter name
            // passed first; the same call fills the cycle, payback, identity, credit and aptitude
            // rows.
            prangTv.setText(UserSession.getInstance().getParamLabels("debitId", product.getDebitId()));
            disposetimeTv.setText(UserSession.getInstance().getParamLabels("cycleId", product.getCycleId()));
            refundTv.setText(UserSession.getInstance().getParamLabels("paybackId", product.getPaybackId()));

            // One rate shows alone; a range shows as min-max%.
            if (product.getMinRate().equals(product.getMaxRate())) {
                // Example: a min and max of "1.5" show "1.5%", while "0.8" and "1.5" show
                // "0.8-1.5%".
                pmonthrateTv.setText(product.getMaxRate() + "%");
            }else {
                pmonthrateTv.setText(product.getMinRate() + "-" + product.getMaxRate() + "%");
            }

            // Ages always print as a range, so 18 and 18 give "18-18周岁".
            ageTv.setText(product.getMinAge() + "-" + product.getMaxAge() + "周岁");
            identityTv.setText(UserSession.getInstance().getParamLabels("identityId", product.getIdentityId()));
            creditTv.setText(UserSession.getInstance().getParamLabels("creditId", product.getCreditId()));
            aptitudeTv.setText(UserSession.getInstance().getParamLabels("aptitudeIds", product.getAptitudeIds()));
            materialTxt.setText(product.getNeedData());
            replenishTxt.setText(product.getAddition());

            // Options are set before displayCircle so ic_define serves as both placeholder and
            // error image for this load.
            pIcon.options().withError(R.mipmap.ic_define).withHolder(R.mipmap.ic_define);
            pIcon.displayCircle(product.getImage());
        }

    }


    @OnClick({R.id.bnt_apply})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.bnt_apply: {
                // The button can be clicked while the detail is still loading or after it failed,
                // and such a click only shows a toast.
                if (product == null) {
                    showToast("产品无效");
                    return;
                }

                if (checkLogin()) {

                    // A failure while recording the analytics event is printed and does not stop
                    // the apply request below.
                    try {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("pid", String.valueOf(product.getId()));
                        map.put("name", product.getName());
                        map.put("url", product.getLinkUrl());
                        com.umeng.analytics.MobclickAgent.onEvent(activity, "apply_click", map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    WalletApi.applyProduct(product.getId()).setTaskListener(new ProgressTaskListener(this, "正在申请，请稍等...") {
                        @Override
                        public void onError(TransferObject obj) {
                            dismissProgress();

                            // 登录过期
                            if (obj.arg1 == 2) {
                                ProductDetailActivity.this.showToast("登录过期,请重新登录");
                                // clearUser runs before LoginActivity starts, so the login screen
                                // opens with no stored user.
                                UserSession.getInstance().clearUser();
                                LoginActivity.start(ProductDetailActivity.this.activity);
                            } else {
                                // Any other error shows obj.obj as text, or a fixed message when
                                // it is null.
                                ProductDetailActivity.this.showToast(obj.obj != null ? obj.obj.toString() : "服务器返回错误");
                            }

                        }
                    }).setDataCallback(new DataCallback() {
                        @Override
                        public void callback(Object obj) {

                            H5Activity.start(activity, product.getLinkUrl(), product.getName());

                        }
                    }).execute();
                }

                break;
            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_product_detail);
        ButterKnife.bind(this);
        // The title starts empty and is replaced by the product name in showProduct.
        setTopTitle("");

        setBackIcon(R.mipmap.ic_bnt_back);
        setBackText("返回");
        setRightIcon(R.mipmap.ic_bnt_about, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityFor(AboutActivity.class);
            }
        });

        // An id of 0 or below is treated as invalid: the screen shows a toast and finishes without
        // any request.
        int productId = bundleUtil.findInteger("_pid");
        if (productId > 0) {
            WalletApi.getProductDetail(productId).setTaskListener(ProgressTaskListener.create(this)).setDataCallback(new DataCallback<ProductEntity>() {
                @Override
                public void callback(ProductEntity obj) {
                    product = obj;
                    showProduct();
                }
            }).execute();
        } else {
            showToast("产品ID错误");
            finish();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume so Umeng analytics tracks the time this page is
        // visible.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
