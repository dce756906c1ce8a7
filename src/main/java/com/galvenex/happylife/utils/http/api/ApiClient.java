/*
 * Builds one Retrofit client lazily and exposes the server's endpoints as ApiService methods. Each
 * method is a POST that returns an RxJava Observable, and Gson converts the JSON body to the
 * declared bean. Form endpoints send their fields as URL-encoded pairs, while the two upload
 * endpoints send multipart parts, with files as MultipartBody.Part. A request runs only when a
 * caller subscribes to its Observable.
 */
package com.galvenex.happylife.utils.http.api;

import com.galvenex.happylife.bean.local.ReadDataJson;
import com.galvenex.happylife.bean.local.ShequFragmentBean;
import com.galvenex.happylife.bean.local.ShopSortActivityBean;
import com.galvenex.happylife.bean.local.UserData;
import com.galvenex.happylife.bean.network.ChatDatasJson;
import com.galvenex.happylife.bean.network.ChatListJson;
import com.galvenex.happylife.bean.network.Code;
import com.galvenex.happylife.bean.network.GetAdvertisementJson;
import com.galvenex.happylife.bean.network.GetPushJson;
import com.galvenex.happylife.bean.network.HomeFragmentBean;
import com.galvenex.happylife.bean.network.SafetyShopActivityBean;
import com.galvenex.happylife.bean.network.ShopCategoryJson;
import com.galvenex.happylife.bean.network.ShopCommentJson;
import com.galvenex.happylife.bean.network.ShopDetailActivityGetSpecBean;
import com.galvenex.happylife.bean.network.ShopDetailActivityJson;
import com.galvenex.happylife.bean.network.ShopDetailActivitySelectSpecBean;
import com.galvenex.happylife.bean.network.ShopDetailActivitySelectStoreBean;
import com.galvenex.happylife.bean.network.UpdateJson;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 网络接口: one Retrofit service on the app's server; getService(), getApi() and getInstance()
 * all hand it out.
 */
public class ApiClient {
    /**
     * Retrofit requires the base URL to end in "/"; each relative path such as "Index/home" is
     * resolved under it.
     */
    private static final String BASE_URL = "https://api.example/";
    /**
     * Cached after the first build, so every caller shares one service proxy.
     */
    private static ApiService service;

    /**
     * synchronized so that two threads calling at once cannot build two separate clients.
     */
    public static synchronized ApiService getService() {
        if (service == null) {
            // RxJava2CallAdapterFactory.create() runs each call on the subscribing thread, so
            // callers choose threads with subscribeOn and observeOn.
            service = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }

    /**
     * Another name for getService(); it returns the same shared instance.
     */
    public static ApiService getApi() {
        return getService();
    }

    /**
     * Also returns the same shared instance as getService().
     */
    public static ApiService getInstance() {
        return getService();
    }

    public interface ApiService {
        //首页广告, 引导页
        @POST("Index/advert")
        Observable<GetAdvertisementJson> getAdvertisement();

        //首页
        @POST("Index/home")
        Observable<HomeFragmentBean> getHomeData();

        //检查更新
        @FormUrlEncoded
        @POST("Index/checkupdate")
        Observable<UpdateJson> checkUpdate(@Field("type") String type);

        //推送内容
        @FormUrlEncoded
        @POST("Push/info")
        Observable<GetPushJson> getPushInfo(@Field("flag") String flag);

        /**
         * Posts mobile and type as form fields and returns the plain Code response.
         */
        @FormUrlEncoded
        @POST("Register/sendCode")
        Observable<Code> sendCode(@Field("mobile") String mobile, @Field("type") String type);

        /**
         * Registration sends the mobile number, password and verification code as form fields.
         */
        @FormUrlEncoded
        @POST("Public/register")
        Observable<Code> register(@Field("mobile") String mobile, @Field("password") String password,
                                  @Field("code") String code);

        /**
         * Sends the same three fields as register, but to the password-reset path.
         */
        @FormUrlEncoded
        @POST("Public/resetpassword")
        Observable<Code> resetPassword(@Field("mobile") String mobile, @Field("password") String password,
                                       @Field("code") String code);

        //用户资料
        @FormUrlEncoded
        @POST("User/read")
        Observable<ReadDataJson> readUserData(@Field("phone") String phone);

        @Multipart
        @POST("User/update")
        Observable<UserData> updateUserInfo(@Part("token") RequestBody token, @Part("nickname") RequestBody nickname,
                                            @Part MultipartBody.Part face);

        //好友
        @FormUrlEncoded
        @POST("Friend/list")
        Observable<ChatListJson> getFriends(@Field("token") String token, @Field("id") String id);

        /**
         * Adds a friend by phone number for the user identified by token.
         */
        @FormUrlEncoded
        @POST("Friend/add")
        Observable<Code> addFriend(@Field("token") String token, @Field("phone") String phone);

        //是否有新的好友请求
        @FormUrlEncoded
        @POST("Friend/check")
        Observable<Code> checkFriend(@Field("token") String token);

        /**
         * Sends only the token.
         */
        @FormUrlEncoded
        @POST("Friend/acknowledge")
        Observable<Code> acknowledgeMessage(@Field("token") String token);

        //聊天
        @FormUrlEncoded
        @POST("Chat/getchat")
        Observable<ChatDatasJson> getChatData(@Field("fid") String friendId, @Field("token") String token,
                                              @Field("id") String id, @Field("sort") String sort);

        /**
         * The Java friendId parameter goes out as the form field "fid".
         */
        @FormUrlEncoded
        @POST("Chat/send")
        Observable<Code> sendMessage(@Field("fid") String friendId, @Field("token") String token,
                                     @Field("id") String id, @Field("content") String content);

        //社区
        @FormUrlEncoded
        @POST("Community/list")
        Observable<ShequFragmentBean> getShequ(@Field("token") String token, @Field("id") String id);

        /**
         * Each element of files becomes its own part in the body; an empty list sends only the
         * three text parts.
         */
        @Multipart
        @POST("Community/publish")
        Observable<Code> uploadViewpoint(@Part("token") RequestBody token, @Part("id") RequestBody id,
                                         @Part("content") RequestBody content, @Part List<MultipartBody.Part> files);

        /**
         * The id of the content being commented on is sent as "cid".
         */
        @FormUrlEncoded
        @POST("Community/comment")
        Observable<Code> sendComment(@Field("token") String token, @Field("id") String id,
                                     @Field("cid") String contentId, @Field("content") String content);

        //安全商城
        @POST("Shop/safety")
        Observable<SafetyShopActivityBean> getSafetyShop();

        /**
         * The category id is sent under the plain field name "id".
         */
        @FormUrlEncoded
        @POST("Shop/category")
        Observable<ShopCategoryJson> getShopCategory(@Field("id") String categoryId);

        /**
         * page and count are sent as strings, so callers convert numbers before calling.
         */
        @FormUrlEncoded
        @POST("Shop/sort")
        Observable<ShopSortActivityBean> getShopSort(@Field("token") String token, @Field("id") String sortId,
                                                     @Field("page") String page, @Field("count") String count);

        //商品详情
        @FormUrlEncoded
        @POST("Shop/detail")
        Observable<ShopDetailActivityJson> getGoods(@Field("goods_id") String goodsId, @Field("token") String token,
                                                    @Field("flag") String flag);

        /**
         * Takes the same three fields as getGoods, but posts them to the specs path.
         */
        @FormUrlEncoded
        @POST("Shop/specs")
        Observable<ShopDetailActivitySelectSpecBean> getSpecs(@Field("goods_id") String goodsId,
                                                             @Field("token") String token, @Field("flag") String flag);

        /**
         * Looks up stores by spec and flag, without a token.
         */
        @FormUrlEncoded
        @POST("Shop/stores")
        Observable<ShopDetailActivitySelectStoreBean> getStores(@Field("spec") String spec, @Field("flag") String flag);

        /**
         * Stock is queried with the same two fields as getStores.
         */
        @FormUrlEncoded
        @POST("Shop/stock")
        Observable<ShopDetailActivityGetSpecBean> getStock(@Field("spec") String spec, @Field("flag") String flag);

        /**
         * The shop id goes out as "shopid"; all five values are form strings.
         */
        @FormUrlEncoded
        @POST("Shop/addcart")
        Observable<Code> addToCart(@Field("code") String code, @Field("count") String count,
                                   @Field("shopid") String shopId, @Field("token") String token,
                                   @Field("flag") String flag);

        /**
         * Comments are fetched by goods_id alone, without a token.
         */
        @FormUrlEncoded
        @POST("Shop/comments")
        Observable<ShopCommentJson> getComments(@Field("goods_id") String goodsId);

        /**
         * Paired with removeCollect; both send the same two fields to different paths.
         */
        @FormUrlEncoded
        @POST("Shop/collect")
        Observable<Code> addCollect(@Field("token") String token, @Field("goods_id") String goodsId);

        @FormUrlEncoded
        @POST("Shop/uncollect")
        Observable<Code> removeCollect(@Field("token") String token, @Field("goods_id") String goodsId);
    }
}
