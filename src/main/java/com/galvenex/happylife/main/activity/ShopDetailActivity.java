/*
 * Product detail screen for the goods in the "goods_id" extra, with "flag" (default "c") passed to
 * every presenter call. ShopDetailPresenter loads the data and reports back through
 * ShopDetailCallback. The bottom popup works in three steps. Opening it requests specs, which show
 * the popup. Picking a spec requests stores, and picking a store requests stock. Only the stock
 * result (onSpecDetailLoaded) sets the flags that let add-to-cart and buy-now proceed. Collecting
 * is toggled directly through ApiClient according to collectStatus.
 */
package com.galvenex.happylife.main.activity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.makeramen.roundedimageview.RoundedImageView;
import com.telmetra.centerself.activitys.activity.ShoppingCarActivity;
import com.telmetra.centerself.activitys.activity.SureOrderActivity;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.login.LoginActivity;
import com.galvenex.happylife.databinding.ShopDetailBinding;
import com.galvenex.happylife.bean.network.Code;
import com.galvenex.happylife.bean.network.ShopDetailActivityGetSpecBean;
import com.galvenex.happylife.bean.network.ShopDetailActivityJson;
import com.galvenex.happylife.bean.network.ShopDetailActivitySelectSpecBean;
import com.galvenex.happylife.bean.network.ShopDetailActivitySelectStoreBean;
import com.galvenex.happylife.main.adapter.CommentListAdapter;
import com.galvenex.happylife.main.adapter.ImageListAdapter;
import com.galvenex.happylife.main.adapter.SpecAdapter;
import com.galvenex.happylife.main.presenter.ShopDetailPresenter;
import com.galvenex.happylife.main.view.LoadingDialog2;
import com.galvenex.happylife.main.view.ShopDetailBottomView;
import com.galvenex.happylife.main.view.ShopSelectNumberView;
import com.galvenex.happylife.utils.http.api.ApiClient;
import com.galvenex.happylife.utils.DisplayUtils;
import com.galvenex.happylife.utils.LogUtils;
import com.galvenex.happylife.utils.Prefs;
import com.galvenex.happylife.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ShopDetailActivity extends FullScreenActivity implements View.OnClickListener {

    private ShopDetailBinding binding;
    private String goodsId;
    private String token;
    /**
     * These record how far the user has got in the popup and only choose which warning a button
     * shows. Dismissing the popup clears both.
     */
    private boolean isSpecSelected, isStoreSelected;
    private ShopDetailPresenter presenter;
    private PopupWindow popupWindow;
    private View popupView, popupAnchor;
    /**
     * specCode is set by a spec click and shopId by a store click, and the two are combined into
     * the stock and order requests. price is the goods price from the detail data.
     */
    private String specCode, shopId, flag, price;
    private View leftButton, rightButton;// 添加至购物车 & 直接购买
    private ShopSelectNumberView numberView;
    private View cancelButton;
    private RoundedImageView goodsImage;
    private TextView priceText;
    private TextView repositoriesText;
    private RecyclerView specRecycler;
    private LoadingDialog2 loadingDialog;
    /**
     * Reused for each spec list and cleared before it is refilled.
     */
    private List<String> specLabels = new ArrayList<>();
    private RecyclerView storeRecycler;
    private LinearLayout selectStoreLayout;
    private TextView storeNameText;
    /**
     * The quantity captured just before goToOrder.
     */
    private int total;
    /**
     * The per-unit price of the chosen spec from the stock lookup. It stays empty until a lookup
     * finishes, and until then quantity changes leave priceText alone.
     */
    private String salePrice;
    /**
     * 0 means not collected, and onCollectClick treats any other value as collected.
     */
    private int collectStatus;
    /**
     * Set true only in onSpecDetailLoaded. Each is cleared by a new spec click and by the bottom
     * button that opens the popup for it, so a button works only after stock for the current spec
     * and store has arrived.
     */
    private boolean isSpecChosenForCart, isSpecChosenForOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_shop_detail);
        binding.rvDescription.setNestedScrollingEnabled(false);

        goodsId = getIntent().getStringExtra("goods_id");
        flag = getIntent().getStringExtra("flag");
        // The default keeps flag non-null for every presenter call.
        if (flag == null) {
            flag = "c";
        }
        LogUtils.e("goods_id", goodsId + " ." + flag);
        // Read once here; collecting, add-to-cart and buy-now read it again before they use it.
        token = Prefs.getString("token", "");
        presenter = new ShopDetailPresenter(this, binding);
        // The callback is registered before loadGoods so the results have somewhere to go.
        presenter.setCallback(new ShopDetailPresenter.ShopDetailCallback() {
            @Override
            public void onGoodsLoaded(ShopDetailActivityJson detailBean) {
                /* 商品内容加载成功的回调 */
                presenter.setGoodsDetail(detailBean);
                // 显示 json 数据
                bindGoodsDetail(detailBean);
            }

            @Override
            public void onSpecListLoaded(ShopDetailActivitySelectSpecBean specListBean) {
                /* 规格列表加载成功的回调 */
                selectStoreLayout.setVisibility(View.GONE);
                // 隐藏加载对话框并显示规格列表
                hideLoading();
                // The spec list is rebuilt on every load, so an earlier spec choice is not
                // highlighted.
                showSpecList(specListBean);
                // 显示弹框
                popupWindow.showAtLocation(popupAnchor, Gravity.BOTTOM, 0, 0);
            }

            @Override
            public void onSpecLoadFailed() {
                /* 规格加载失败的回调 */
                hideLoading();
                // Restores the dimmed window and the buttons, because the popup was never shown.
                resetPopup();
                ToastUtils.showToast(getString(R.string.spec_faild));
            }

            @Override
            public void onStoreListLoaded(ShopDetailActivitySelectStoreBean storeListBean) {
                /* 门店列表加载成功的回调 */
                showStoreList(storeListBean);
            }

            @Override
            public void onSpecDetailLoaded(ShopDetailActivityGetSpecBean specDetailBean) {
                /* 规格详情加载完毕的回调 */
                numberView.setEnable(true);// 恢复购买数量的加减按钮
                // The stock answer sets the maximum quantity and the unit price before the buttons
                // are allowed to proceed.
                updateSpecDetail(specDetailBean);
                isSpecChosenForOrder = true;
                isSpecChosenForCart = true;
            }

            @Override
            public void onPopupDismissed() {
                popupWindow.dismiss();
            }

        });
        presenter.loadGoods(goodsId, flag);
        // Inflated once with no parent; the views looked up below are reused every time the popup
        // opens.
        popupView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_select_shop_spec, null);
        leftButton = popupView.findViewById(R.id.left_text);
        rightButton = popupView.findViewById(R.id.right_text);
        cancelButton = popupView.findViewById(R.id.iv_cancel);
        goodsImage = (RoundedImageView) popupView.findViewById(R.id.iv_img);
        priceText = (TextView) popupView.findViewById(R.id.tv_money);
        repositoriesText = (TextView) popupView.findViewById(R.id.tv_repositories);
        numberView = (ShopSelectNumberView) popupView.findViewById(R.id.shop_select_number_view);
        specRecycler = (RecyclerView) popupView.findViewById(R.id.rc_view);
        // 选择门店
        selectStoreLayout = (LinearLayout) popupView.findViewById(R.id.ll_select_store);
        storeRecycler = (RecyclerView) popupView.findViewById(R.id.rc_view_store);
        storeNameText = (TextView) popupView.findViewById(R.id.tv_store_name);

        // Runs after the popup views are found because it attaches listeners to cancelButton,
        // leftButton, rightButton and numberView.
        bindListeners();
    }

    private void updateSpecDetail(ShopDetailActivityGetSpecBean specDetailBean) {
        // Only the first entry is read. inventorynum must be an integer string: "12" caps the
        // quantity at 12, while a non-numeric value throws NumberFormatException.
        ShopDetailActivityGetSpecBean.Data data = specDetailBean.data.get(0);
        String inventorynum = data.inventorynum;
        repositoriesText.setText(getString(R.string.repositories, inventorynum));
        numberView.setMaxNumber(Integer.parseInt(inventorynum));
        salePrice = data.price;
        priceText.setText(getString(R.string.sale_money, salePrice));
    }

    private void bindGoodsDetail(ShopDetailActivityJson detailBean) {
        ShopDetailActivityJson.Data data = detailBean.data;
        binding.tvName.setText(data.name);
        binding.toolbar.setTitle(data.name);
        price = data.price;
        // Replaces the paint flags with strike-through plus anti-alias, so the original price
        // appears crossed out.
        binding.tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // 价格显示
        if(!TextUtils.isEmpty(data.specialprice)) {
            binding.tvOriginalPrice.setVisibility(View.VISIBLE);
            binding.tvOriginalPrice.setText(data.price);
            binding.tvPrice.setText(getString(R.string.sale_money, data.specialprice));
            priceText.setText(getString(R.string.sale_money,data.specialprice));
        } else {
            binding.tvOriginalPrice.setVisibility(View.GONE);
            binding.tvPrice.setText(getString(R.string.sale_money, data.price));
            priceText.setText(getString(R.string.sale_money,data.price));
        }

        binding.tvSaleNum.setText(getString(R.string.sale_num, data.sale));
        binding.tvCommentNum.setText(getString(R.string.shop_comment_num, data.count));
        // Image loading and the description list are skipped while the activity is finishing.
        if (!isFinishing()) {
            DisplayUtils.loadImage(this, goodsImage, data.litpic); // 弹框中的图片
            List<ShopDetailActivityJson.Pic> description = data.description;
            if (description != null && description.size() != 0) {
                // Vertical scrolling is turned off so the parent scrolls the description images;
                // nested scrolling was disabled in onCreate for the same reason.
                LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false){
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };

                layoutManager.setSmoothScrollbarEnabled(true);
                layoutManager.setAutoMeasureEnabled(true);
                binding.rvDescription.setLayoutManager(layoutManager);
                binding.rvDescription.setHasFixedSize(true);
                ImageListAdapter imageListAdapter = new ImageListAdapter(this, description);
                binding.rvDescription.setAdapter(imageListAdapter);
            }
        }

        // 评论
        CommentListAdapter commentListAdapter = new CommentListAdapter(this);
        LinearLayoutManager llm = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        binding.rvComment.setLayoutManager(llm);
        binding.rvComment.setAdapter(commentListAdapter);
        commentListAdapter.setComments(data.comment);

        // 收藏
        collectStatus = Integer.parseInt(data.collect_status);
        binding.bottomView.setIsCollect(collectStatus);
    }

    public void showSpecList(ShopDetailActivitySelectSpecBean specListBean) {
        final List<ShopDetailActivitySelectSpecBean.Data> datas = specListBean.data;
        if (specLabels.size() != 0) {
            specLabels.clear();
        }
        for (ShopDetailActivitySelectSpecBean.Data data : datas) {
            // The label joins measurement and unit with no separator, e.g. "500" and "g" give
            // "500g".
            String label = data.measurement + data.unit;
            specLabels.add(label);
        }
        FlexboxLayoutManager manager = new FlexboxLayoutManager(this);
        manager.setJustifyContent(0);
        specRecycler.setLayoutManager(manager);
        SpecAdapter adapter = new SpecAdapter(specLabels);
        specRecycler.setAdapter(adapter);
        adapter.setItemListener(new SpecAdapter.SpecItemListener() {
            @Override
            public void onItemClick(int position) {
                // datas is captured final, so a position always refers to the list this adapter
                // was built from.
                ShopDetailActivitySelectSpecBean.Data data = datas.get(position);
                specCode = data.code;
                String measurement = data.measurement;
                // The store request argument is "code,measurement", e.g. "A1,500".
                String arg = specCode + "," + measurement;
                repositoriesText.setText(getString(R.string.need_select_shop));
                presenter.loadStores(arg, flag);
                // Shows a loading text until showStoreList replaces it with the selection prompt.
                storeNameText.setText(getString(R.string.is_loading));
                selectStoreLayout.setVisibility(View.VISIBLE);
                isSpecSelected = true;
                // A new spec needs its own store and stock before the buttons proceed.
                isStoreSelected = false;
                isSpecChosenForCart = false;
                isSpecChosenForOrder = false;
                shopId = null;
            }
        });
    }

    public void showStoreList(final ShopDetailActivitySelectStoreBean storeBean) {
        storeNameText.setText(getString(R.string.select_store));
        List<String> storeNames = new ArrayList<>();
        final List<ShopDetailActivitySelectStoreBean.Data> datas = storeBean.data;
        for (ShopDetailActivitySelectStoreBean.Data data : datas) {
            String title = data.title;
            storeNames.add(title);
        }

        FlexboxLayoutManager manager = new FlexboxLayoutManager(this);
        manager.setJustifyContent(0);
        storeRecycler.setLayoutManager(manager);
        SpecAdapter adapter = new SpecAdapter(storeNames);
        storeRecycler.setAdapter(adapter);
        adapter.setItemListener(new SpecAdapter.SpecItemListener() {
            @Override
            public void onItemClick(int position) {
                ShopDetailActivitySelectStoreBean.Data data = datas.get(position);
                shopId = data.id;
                // The stock request argument is "shopId,specCode", the reverse order of the store
                // request.
                String arg = shopId + "," + specCode;
                presenter.loadStock(arg, flag);
                // Marked as selected before the stock arrives, so a button pressed in between
                // shows operate_failed.
                isStoreSelected = true;
            }
        });

    }

    private void showPopup() {
        // Dims the screen every time, but only creates the popup; onSpecListLoaded shows it once
        // specs arrive.
        setWindowAlpha(0.5f);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
            popupWindow.setContentView(popupView);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.bottomBottomList);// 设定动画
            popupAnchor = binding.getRoot();
            // A background drawable together with outside-touchable and focusable lets a tap
            // outside the popup dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissing undoes the dimming and the step flags. specCode, shopId and the
                    // two chosen flags are left as they were.
                    resetPopup();
                    resetSelection();
                }
            });
        }

    }

    /**
     * 初始化事件监听等
     */
    private void bindListeners() {
        binding.chooseSpec.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        binding.allComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopDetailActivity.this, ShopDetailCommentActivity.class);
                intent.putExtra("goods_id", goodsId);
                startActivity(intent);
            }
        });
        binding.bottomView.setOnShopDetailBottomViewClickListener(new ShopDetailBottomView.OnBottomClickListener() {
            @Override
            public void onLeftClick() {
                // Opens the popup with only the add-to-cart button, and cart is blocked until
                // stock loads again.
                isSpecChosenForCart = false;
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.GONE);
                showPopup();
                showLoading();
                presenter.loadSpecs(goodsId, Prefs.getString("token", ""), flag);
            }

            @Override
            public void onRightClick() {
                // Same as onLeftClick but for buy-now, so only the order flag is cleared.
                isSpecChosenForOrder = false;
                rightButton.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.GONE);
                showPopup();
                showLoading();
                presenter.loadSpecs(goodsId, Prefs.getString("token", ""), flag);
            }

            @Override
            public void onCollectClick() {
                // The token is re-read from Prefs here.
                token = Prefs.getString("token", "");
                if (TextUtils.isEmpty(token)) {
                    ToastUtils.showToast(getString(R.string.please_first_login));
                    startActivity(new Intent(ShopDetailActivity.this, LoginActivity.class));
                } else {
                    // Toggles collection: status 0 adds it, and any other value removes it.
                    if (collectStatus == 0) {
                        addCollect();
                    } else {
                        removeCollect();
                    }
                }
            }
        });
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.shoppingCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoggedIn()) {
                    startActivity(new Intent(ShopDetailActivity.this, ShoppingCarActivity.class));
                }
            }
        });
        // 购买数量变化时动态显示价格
        numberView.setOnNumClickListener(new ShopSelectNumberView.OnNumberChangeListener() {
            @Override
            public void onNumberChanged(int currentNumber) {
                // Price times quantity in two decimals, e.g. "12.5" × 3 = 37.5, shown as "37.50".
                if (!TextUtils.isEmpty(salePrice)) {
                    double p = Double.parseDouble(salePrice) * currentNumber;
                    DecimalFormat decimalFormat=new DecimalFormat("0.00");
                    priceText.setText(getString(R.string.sale_money, decimalFormat.format(p)));
                }
            }
        });
    }

    /**
     * 0.5 dims the activity behind the popup, and resetPopup restores it with 1.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The spec row opens the same popup, but leaves both buttons visible from the last
            // resetPopup.
            case R.id.tv_choose_shop_spec:
                showPopup();
                showLoading();
                presenter.loadSpecs(goodsId, Prefs.getString("token", ""), flag);
                break;
            case R.id.iv_cancel:
                popupWindow.dismiss();
                break;
            case R.id.left_text:
                // 添加至购物车
                token = Prefs.getString("token", "");
                if (!TextUtils.isEmpty(token)) {
                    if (isSpecChosenForCart) {
                        // The quantity is sent as a string through "" + int.
                        presenter.addToCart(specCode, "" + numberView.getNumber(), shopId, token, flag);
                    } else {
                        // 不可点击的情况
                        if (!isSpecSelected) {
                            ToastUtils.showToast(getString(R.string.please_first_select_spec));
                        } else if (!isStoreSelected) {
                            ToastUtils.showToast(getString(R.string.please_first_select_shop));
                        } else {
                            popupWindow.dismiss();
                            ToastUtils.showToast(getString(R.string.operate_failed));
                        }
                    }
                } else {
                    popupWindow.dismiss();
                    ToastUtils.showToast(getString(R.string.please_first_login));
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.right_text:
                // 直接购买
                token = Prefs.getString("token", "");
                if (!TextUtils.isEmpty(token)) {
                    if (isSpecChosenForOrder) {
                        // Quantity is captured before goToOrder, which reads total.
                        total = numberView.getNumber();
                        goToOrder();
                    } else {
                        // 不可点击的情况
                        if (!isSpecSelected) {
                            ToastUtils.showToast(getString(R.string.please_first_select_spec));
                        } else if (!isStoreSelected) {
                            ToastUtils.showToast(getString(R.string.please_first_select_shop));
                        } else {
                            popupWindow.dismiss();
                            ToastUtils.showToast(getString(R.string.operate_failed));
                        }
                    }
                } else {
                    popupWindow.dismiss();
                    ToastUtils.showToast(getString(R.string.please_first_login));
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }

    private void goToOrder() {
        Intent intent = new Intent(this, SureOrderActivity.class);
        // The "goodsId" extra carries specCode, and "price" is the goods price from the detail
        // data, not salePrice.
        intent.putExtra("goodsId", specCode);
        intent.putExtra("total", total);
        intent.putExtra("shopId", shopId);
        intent.putExtra("price", price);
        startActivity(intent);
    }

    private void showLoading() {
        // One dialog is created lazily and reused; hideLoading relies on this having run first.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        loadingDialog.dismiss();
    }

    /**
     * Puts the popup and screen back to neutral: full alpha, bottom bar in place, both buttons
     * visible and the store section hidden.
     */
    private void resetPopup() {
        setWindowAlpha(1f);
        binding.bottomView.setTranslationY(0);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        selectStoreLayout.setVisibility(View.GONE);
    }

    public void addCollect() {
        // Called before request is reassigned.
        cancelRequest();
        request = ApiClient.getInstance().addCollect(token, goodsId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Code>() {
                    @Override
                    public void accept(Code code) throws Exception {
                        // Only "1000" changes collectStatus and the bottom bar. Any other code or
                        // an error just shows the failure toast.
                        if (code.code.equals("1000")) {
                            collectStatus = 1;
                            binding.bottomView.setIsCollect(collectStatus);
                            ToastUtils.showToast(getString(R.string.collect_success));
                        } else {
                            ToastUtils.showToast(getString(R.string.collect_faild));
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showToast(getString(R.string.collect_faild));
                    }
                });
    }

    public void removeCollect() {
        cancelRequest();
        request = ApiClient.getInstance().removeCollect(token, goodsId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Code>() {
                    @Override
                    public void accept(Code code) throws Exception {
                        // Mirrors addCollect: success sets status 0 and refreshes the bottom bar.
                        if (code.code.equals("1000")) {
                            collectStatus = 0;
                            binding.bottomView.setIsCollect(collectStatus);
                            ToastUtils.showToast(getString(R.string.cancel_collect_success));
                        } else {
                            ToastUtils.showToast(getString(R.string.cancel_collect_faild));
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showToast(getString(R.string.cancel_collect_faild));
                    }
                });
    }

    /**
     * Returns whether a non-empty token is stored, and shows a login prompt when there is none.
     */
    public boolean isLoggedIn() {
        String userToken = Prefs.getString("token", "");
        if (TextUtils.isEmpty(userToken)) {
            ToastUtils.showToast(getString(R.string.please_first_login));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Called only from the popup's dismiss listener.
     */
    public void resetSelection() {
        isStoreSelected = false;
        isSpecSelected = false;
    }
}
