/*
 * Maps each layout resource to the constructor of its binding class. It does this by calling
 * DataBindingUtil.register once per layout inside a static initializer, so the whole table is in
 * place as soon as the class is loaded, before any binding is looked up. The class has no state or
 * methods of its own.
 */
package android.databinding;

import com.galvenex.happylife.R;
import com.galvenex.happylife.databinding.BaseShopSortBinding;
import com.galvenex.happylife.databinding.ChatBinding;
import com.galvenex.happylife.databinding.ForgetPwdActivityBinding;
import com.galvenex.happylife.databinding.MeActivityBinding;
import com.galvenex.happylife.databinding.MeEditActivityBinding;
import com.galvenex.happylife.databinding.MyQRActivityBinding;
import com.galvenex.happylife.databinding.RegisteActivityBinding;
import com.galvenex.happylife.databinding.SafetyShopActivityBinding;
import com.galvenex.happylife.databinding.SendCommentBinding;
import com.galvenex.happylife.databinding.ShopDetailBinding;
import com.galvenex.happylife.databinding.ShopDetailCommentBinding;
import com.galvenex.happylife.databinding.ShopSortBinding;
import com.galvenex.happylife.databinding.ShowViewpointBinding;
import com.galvenex.happylife.databinding.SplashBinding;
import com.galvenex.happylife.databinding.WebloadBinding;

/**
 * The layout to binding table that the data binding generator would write: DataBindingUtil loads
 * this class, which registers each hand-written binding for its layout.
 */
class DataBinderMapperImpl {
    static {
        // Fifteen layouts are registered, each exactly once. The two shop sort layouts go to
        // different classes: activity_shop_sort1 maps to BaseShopSortBinding and
        // activity_shop_sort5 maps to ShopSortBinding. A new layout needs its own line here, or no
        // binding is registered for it.
        DataBindingUtil.register(R.layout.activity_shop_sort1, BaseShopSortBinding::new);
        DataBindingUtil.register(R.layout.activity_chat, ChatBinding::new);
        DataBindingUtil.register(R.layout.activity_forget_pwd, ForgetPwdActivityBinding::new);
        DataBindingUtil.register(R.layout.activity_me, MeActivityBinding::new);
        DataBindingUtil.register(R.layout.activity_me_edit, MeEditActivityBinding::new);
        DataBindingUtil.register(R.layout.activity_my_qr, MyQRActivityBinding::new);
        DataBindingUtil.register(R.layout.activity_registe, RegisteActivityBinding::new);
        DataBindingUtil.register(R.layout.activity_safety_shop, SafetyShopActivityBinding::new);
        DataBindingUtil.register(R.layout.activity_send_comment, SendCommentBinding::new);
        DataBindingUtil.register(R.layout.activity_shop_detail, ShopDetailBinding::new);
        DataBindingUtil.register(R.layout.activity_shop_detail_comment, ShopDetailCommentBinding::new);
        DataBindingUtil.register(R.layout.activity_shop_sort5, ShopSortBinding::new);
        DataBindingUtil.register(R.layout.activity_show_viewpoint, ShowViewpointBinding::new);
        DataBindingUtil.register(R.layout.activity_splash, SplashBinding::new);
        DataBindingUtil.register(R.layout.activity_webload, WebloadBinding::new);
    }
}
