/*
 * Builds Intents for app screens and starts them through ActivityUtils, passing each screen's
 * inputs as named extras. For screens that hand back a result, the caller's callback is first
 * stored in a shared static map under the target screen's request code. A later
 * sendSkipFinishedCallBackMessage call with that code runs the callback once and removes it. The
 * map keeps one callback per code, so opening a screen again before its result arrives replaces
 * the earlier callback. The methods that open a URL return without doing anything when
 * ValidateInputUtils.vaslidateUrl rejects the URL.
 */
package com.jaltero.farmapp.utils;

import android.content.Context;
import android.content.Intent;

import com.torvatix.basemodel.javabean.ShoppingCartListResponseBean;
import com.torvatix.basemodel.javabean.UserAddressResponseBean;
import com.torvatix.basemodel.utils.ActivityUtils;
import com.torvatix.basemodel.utils.ValidateInputUtils;
import com.jaltero.farmapp.ui.activity.ValidatePhoneActivity;
import com.jaltero.farmapp.ui.activity.mall.GoodsDetailsActivity;
import com.jaltero.farmapp.ui.activity.order.ChooseAddressActivity;
import com.jaltero.farmapp.ui.activity.order.CreateOrderActivity;
import com.jaltero.farmapp.ui.activity.publicactivity.StringInfoEditActivity;
import com.jaltero.farmapp.ui.activity.publicactivity.WebComActivity;
import com.jaltero.farmapp.ui.activity.publicactivity.X5WebViewActivity;
import com.jaltero.farmapp.ui.activity.subscription.CreateSubscriptionActivity;
import com.jaltero.farmapp.ui.activity.subscription.SubscriptionDetailActivity;
import com.jaltero.farmapp.ui.activity.user.EditAndCreateAddressActivity;
import com.jaltero.farmapp.ui.activity.user.EditPhoneActivity;
import com.jaltero.farmapp.ui.activity.user.SetAndReSetPasswdActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class PublicActivitySkipUtils {
    /**
     * Static map of pending result callbacks, keyed by request code and shared by every caller. An
     * entry holds its callback strongly until it is delivered or replaced by the next registration
     * for the same code. Several screens share a code: openStringInfoEditActivity and
     * openPhoneEditActivity both use StringInfoEditActivity's code, and both address pickers use
     * ChooseAddressActivity's code.
     */
    private static final Map<Integer, OnSkipFinshedCallBack> skipFinshedCallBackMap = new HashMap<>();

    /**
     * T is the result type the caller expects. The map stores the raw type, so nothing checks the
     * value when it is delivered. A value of another type can fail with ClassCastException inside
     * a typed implementation.
     */
    public interface OnSkipFinshedCallBack<T> {
        void onCallBack(T value);
    }

    /**
     * Registers the callback under ValidatePhoneActivity's code, then opens that screen with no
     * extras.
     */
    public static void validatePhoneNumber(Context context
            , OnSkipFinshedCallBack onSkipFinshedCallBack) {
        // get() is called right away, while the caller still holds the context strongly, so it
        // returns the same context. The soft reference does not outlive this call and changes
        // nothing about the context's lifetime.
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        skipFinshedCallBackMap.put(ValidatePhoneActivity.Companion.getVALIDATE_PHONE_NUMBER(), onSkipFinshedCallBack);
        Intent intent = new Intent(contextSoftReference.get(), ValidatePhoneActivity.class);
        ActivityUtils.startActivity(contextSoftReference.get(), intent);
    }

    /**
     * @param value      值的初始显示
     * @param valueType  编辑框值的类型
     */
    public static void openStringInfoEditActivity(Context context, String title, String tips, String key
            , String value
            , String valueType, int valueMaxLength
            , OnSkipFinshedCallBack returnback) {
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        // Stored under the same code that openPhoneEditActivity uses. Whichever of the two opens
        // last owns the pending callback.
        skipFinshedCallBackMap.put(StringInfoEditActivity.Companion.getREQUEST_CODE(), returnback);
        Intent intent = new Intent(contextSoftReference.get(), StringInfoEditActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("tips", tips);
        intent.putExtra("key", key);
        intent.putExtra("value", value);
        intent.putExtra("valueType", valueType);
        // Passed as an int extra, so the receiver must read it as an int.
        intent.putExtra("valueMaxLength",valueMaxLength);
        ActivityUtils.startActivity(contextSoftReference.get(), intent);
    }

    /**
     * Opens EditPhoneActivity but registers under StringInfoEditActivity's code. The result must
     * therefore be sent with that code, or the callback never runs.
     */
    public static void openPhoneEditActivity(Context context, String title, OnSkipFinshedCallBack returnback) {
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        skipFinshedCallBackMap.put(StringInfoEditActivity.Companion.getREQUEST_CODE(), returnback);
        Intent intent = new Intent(contextSoftReference.get(), EditPhoneActivity.class);
        intent.putExtra("title", title);
        ActivityUtils.startActivity(contextSoftReference.get(), intent);
    }

    /**
     * selectedId is a boxed Long, so Java selects the Serializable putExtra overload. A null value
     * is stored as a null extra, which a long read treats as absent and returns its default.
     */
    public static void openChooseAddress(Context context, Long selectedId, OnSkipFinshedCallBack<UserAddressResponseBean.ResultBean.DeliveryAddressBean> returnback) {
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        skipFinshedCallBackMap.put(ChooseAddressActivity.Companion.getRESQUTECODE_CHOOSE_ADDERSS(), returnback);
        Intent intent = new Intent(contextSoftReference.get(), ChooseAddressActivity.class);
        intent.putExtra("selectedId", selectedId);
        ActivityUtils.startActivity(contextSoftReference.get(), intent);
    }
    /**
     * Same screen and request code as openChooseAddress. It also passes the target city code and
     * name, so the picker can narrow its choices.
     */
    public static void openChooseAddressByExtract(Context context, Long selectedId, long targetCityCode, String  targetName,OnSkipFinshedCallBack<UserAddressResponseBean.ResultBean.DeliveryAddressBean> returnback) {
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        skipFinshedCallBackMap.put(ChooseAddressActivity.Companion.getRESQUTECODE_CHOOSE_ADDERSS(), returnback);
        Intent intent = new Intent(contextSoftReference.get(), ChooseAddressActivity.class);
        intent.putExtra("selectedId", selectedId);
        intent.putExtra("targetCityCode", targetCityCode);
        intent.putExtra("targetName", targetName);
        ActivityUtils.startActivity(contextSoftReference.get(), intent);
    }

    /**
     * The list goes in through the Serializable overload of putExtra. The "type" value "cart"
     * tells CreateOrderActivity that the goods came from the cart rather than from a single item.
     */
    public static void openCartConfirmOrder(Context context, ArrayList<ShoppingCartListResponseBean.ResultBean.ShoppingCartResponseBean> goodsList) {
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        Intent intent = new Intent(contextSoftReference.get(), CreateOrderActivity.class);
        intent.putExtra("type", "cart");
        intent.putExtra("goodsList", goodsList);
        ActivityUtils.startActivity(contextSoftReference.get(), intent);
    }

    /**
     * Wraps one item in the same list shape that openCartConfirmOrder sends. CreateOrderActivity
     * therefore always reads goodsList, and here it is tagged "goods".
     */
    public static void openConfirmOrder(Context context, long id, double price, String goodsTitle, String goodsImage, int goodsType,boolean buyAble) {
        ArrayList<ShoppingCartListResponseBean.ResultBean.ShoppingCartResponseBean> goodsList = new ArrayList<>();
        goodsList.add(new ShoppingCartListResponseBean.ResultBean.ShoppingCartResponseBean(id,
                goodsTitle,
                price,
                goodsImage,
                1,goodsType,buyAble));
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        Intent intent = new Intent(contextSoftReference.get(), CreateOrderActivity.class);
        intent.putExtra("type", "goods");
        intent.putExtra("goodsList", goodsList);
        ActivityUtils.startActivity(contextSoftReference.get(), intent);
    }

    /**
     * Opens CreateSubscriptionActivity with item details only, and no "type" extra.
     */
    public static void openConfirmSubscription(Context context, long id, double price, String goodsTitle, String goodsImage) {
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        Intent intent = new Intent(contextSoftReference.get(), CreateSubscriptionActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("price", price);
        intent.putExtra("goodsTitle", goodsTitle);
        intent.putExtra("goodsImage", goodsImage);
        ActivityUtils.startActivity(contextSoftReference.get(), intent);
    }
    /**
     * Same as openConfirmSubscription, but adds an int "type" of 1 and the existing
     * subscriptionId. The receiving screen can tell the two calls apart by these extras.
     */
    public static void openConfirmSubscriptionEn(Context context, long id,long subscriptionId, double price, String goodsTitle, String goodsImage) {
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        Intent intent = new Intent(contextSoftReference.get(), CreateSubscriptionActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("price", price);
        intent.putExtra("goodsTitle", goodsTitle);
        intent.putExtra("goodsImage", goodsImage);
        intent.putExtra("type", 1);
        intent.putExtra("subscriptionId", subscriptionId);
        ActivityUtils.startActivity(contextSoftReference.get(), intent);
    }

    /**
     * setType is passed as the string "0", not as an int.
     */
    public static void skipReSetPasswdActivity(Context context, String phone, String validateCode) {
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        Intent intent = new Intent(contextSoftReference.get(), SetAndReSetPasswdActivity.class);
        intent.putExtra("setType", "0");
        intent.putExtra("validateCode", validateCode);
        intent.putExtra("phone", phone);
        ActivityUtils.startActivity(contextSoftReference.get(), intent);
    }


    /**
     * Only the address id is passed, not the bean, so the editor works from that id. A null
     * deliveryAddressBean throws NullPointerException before the screen opens. Edit and create
     * register under different codes, so each has its own pending callback.
     */
    public static void openEditAddress(Context context, UserAddressResponseBean.ResultBean.DeliveryAddressBean deliveryAddressBean, OnSkipFinshedCallBack<String> returnback) {
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        skipFinshedCallBackMap.put(EditAndCreateAddressActivity.Companion.getRESQUTECODE_EDIT_ADDERSS(), returnback);
        Intent intent = new Intent(contextSoftReference.get(), EditAndCreateAddressActivity.class);
        intent.putExtra("addressId", deliveryAddressBean.getId());
        intent.putExtra("editMode", true);
        ActivityUtils.startActivity(contextSoftReference.get(), intent);
    }

    /**
     * With editMode false and no addressId, EditAndCreateAddressActivity receives a create
     * request.
     */
    public static void openCreateAddress(Context context, OnSkipFinshedCallBack<String> returnback) {
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        skipFinshedCallBackMap.put(EditAndCreateAddressActivity.Companion.getRESQUTECODE_CREATE_ADDERSS(), returnback);
        Intent intent = new Intent(contextSoftReference.get(), EditAndCreateAddressActivity.class);
        intent.putExtra("editMode", false);
        ActivityUtils.startActivity(contextSoftReference.get(), intent);
    }

    /**
     * An invalid URL returns silently, with no screen and no error.
     */
    public static void openWebViewActivity(Context context, String url) {
        if(!ValidateInputUtils.vaslidateUrl(url)){
            return;
        }
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        Intent intent = new Intent(contextSoftReference.get(), WebComActivity.class);
        intent.putExtra("url", url);
        ActivityUtils.startActivity(contextSoftReference.get(), intent);
    }

    /**
     * Same as openWebViewActivity, but passes showActionBar false to hide the action bar.
     */
    public static void openWebViewFullScreenActivity(Context context, String url) {
        if(!ValidateInputUtils.vaslidateUrl(url)){
            return;
        }
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        Intent intent = new Intent(contextSoftReference.get(), WebComActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("showActionBar", false);
        ActivityUtils.startActivity(contextSoftReference.get(), intent);
    }

    public static void openX5WebViewActivity(Context context, String url) {
        if(!ValidateInputUtils.vaslidateUrl(url)){
            return;
        }
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        Intent intent = new Intent(contextSoftReference.get(), X5WebViewActivity.class);
        intent.putExtra("url", url);
        ActivityUtils.startActivity(contextSoftReference.get(), intent);
    }

    /**
     * The content travels in the "url" extra, and an int "type" of 1 marks it as content rather
     * than a link. Unlike the URL openers, nothing is validated here.
     */
    public static void openReichTextWebViewActivity(Context context, String title, String content) {
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        Intent intent = new Intent(contextSoftReference.get(), WebComActivity.class);
        intent.putExtra("url", content);
        intent.putExtra("title", title);
        intent.putExtra("type", 1);
        ActivityUtils.startActivity(contextSoftReference.get(), intent);
    }

    public static void openGoodsDetails(Context context, String id) {
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        Intent intent = new Intent(contextSoftReference.get(), GoodsDetailsActivity.class);
        intent.putExtra("goodsId", id);
        ActivityUtils.startActivity(contextSoftReference.get(), intent);
    }

    public static void openSubscriptionDetails(Context context, String subscriptionId) {
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        Intent intent = new Intent(contextSoftReference.get(), SubscriptionDetailActivity.class);
        intent.putExtra("subscriptionId", subscriptionId);
        ActivityUtils.startActivity(contextSoftReference.get(), intent);
    }

    /**
     * Uses ActivityUtils.skipActivity instead of startActivity, and uses the context directly
     * instead of going through a soft reference.
     */
    public static void openAd(Context context, @Nullable String url) {
        if(!ValidateInputUtils.vaslidateUrl(url)){
            return;
        }
        ActivityUtils.skipActivity(context, new Intent(context, X5WebViewActivity.class).putExtra("url", url));
    }

    /**
     * Does nothing when no callback is stored for the code. The callback runs before its entry is
     * removed. So if onCallBack registers a new callback under the same code, the remove that
     * follows drops it. If onCallBack throws, the old entry stays in the map.
     */
    public static void sendSkipFinishedCallBackMessage(int requestCode, Object value) {
        OnSkipFinshedCallBack onSkipFinshedCallBack = skipFinshedCallBackMap.get(requestCode);
        if (null != onSkipFinshedCallBack) {
            onSkipFinshedCallBack.onCallBack(value);
            skipFinshedCallBackMap.remove(requestCode);
        }
    }
}
