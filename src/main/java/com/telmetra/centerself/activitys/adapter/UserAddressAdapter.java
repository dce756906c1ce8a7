/*
 * Lists the user's delivery addresses and handles three row actions: delete, edit, and toggling
 * the default address. Delete and default changes post the address id and stored token through
 * HttpClient, parse the reply with Gson into HttpNoDataBean, and only on code 1000 change the
 * local list and call notifyDataSetChanged. Edit does no network work; it hands the row's data to
 * the ActivityGoto set by setGo. A reply equal to "Error" shows a network-exception toast.
 */
package com.telmetra.centerself.activitys.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telmetra.centerself.R;
import com.telmetra.centerself.activitys.bean.HttpNoDataBean;
import com.telmetra.centerself.activitys.bean.SetUserAddressDataBean;
import com.telmetra.centerself.activitys.dialog.LoadingDialog;
import com.telmetra.centerself.activitys.http.HttpClient;
import com.telmetra.centerself.activitys.http.RequestParameters;
import com.telmetra.centerself.activitys.utils.LogUtil;
import com.telmetra.centerself.activitys.utils.SharedUtils;

import java.util.List;

/**
 * 收货人地址管理
 */

public class UserAddressAdapter extends RecyclerView.Adapter<UserAddressAdapter.ViewHolder> {
    /**
     * Shared with the caller; delete removes entries from it and default changes rewrite every
     * entry's status.
     */
    private List<SetUserAddressDataBean.SetUserAddressData> list;
    private Context context;


    /**
     * Endpoints for delete, set default and clear default; which of the last two is used depends
     * on the row's current status.
     */
    private final String DELETE_ADDRESS_URL = "https://shop.example/Grzx/deladdress";//删除地址
    private final String CHOOSE_ADDRESS_URL = "https://shop.example/Grzx/set_address";//设置默认地址
    private final String NO_ADDRESS_URL = "https://shop.example/Grzx/quxiaoset_address";//取消默认地址

    public UserAddressAdapter(List<SetUserAddressDataBean.SetUserAddressData> list, Context context) {
        this.list = list;
        this.context = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_address, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (list.size() != 0) {
            initView(holder, position);
            initMyClick(holder, position);
        }
    }

    private void initView(ViewHolder holder, final int position) {
        // The address line is region followed by detail, with no separator.
        holder.tvName.setText(list.get(position).getContent().getName());
        holder.tvPhone.setText(list.get(position).getContent().getPhone());
        holder.tvAddress.setText(list.get(position).getContent().getAddress() + list.get(position).getContent().getDetailed());
        // Reset to unselected first because the row view may be recycled from a default row;
        // status 1 marks the default.
        holder.ivChoose.setImageResource(R.mipmap.gouxuan_weixuan);
        if (list.get(position).getStatus() == 1) {
            holder.ivChoose.setImageResource(R.mipmap.gouxuan_xuanzhong);
        }
    }

    /**
     * Each view gets its own listener from myClick; onClick tells them apart by view id.
     */
    private void initMyClick(ViewHolder holder, final int position) {
        holder.ivChoose.setOnClickListener(myClick(position));
        holder.tvDelete.setOnClickListener(myClick(position));
        holder.tvSet.setOnClickListener(myClick(position));
    }


    /**
     * position is captured at bind time and used later inside the HTTP callbacks.
     */
    private View.OnClickListener myClick(final int position) {
        return new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tv_delete) { //删除地址
                    deleteAddressHttp(position);
                } else if (id == R.id.tv_set) {  //编辑地址
                    // Edit does nothing when no ActivityGoto has been set.
                    if (go != null) {
                        go.gotoActivity(list.get(position));
                    }
                } else if (id == R.id.iv_choose) { // 设置/取消 默认
                    chooseAddressHttp(position);
                }
            }
        };
    }


    /**
     * Receiver for the edit action; null until setGo.
     */
    private ActivityGoto go;

    /**
     * 设置监听
     */
    public void setGo(ActivityGoto go) {
        this.go = go;
    }

    public interface ActivityGoto {
        void gotoActivity(SetUserAddressDataBean.SetUserAddressData data);
    }


    /**
     * 初始化删除地址参数
     */
    private RequestParameters getDeleteAddressId(int positon) {
        RequestParameters requestParameters = new RequestParameters();
        requestParameters.put("id", list.get(positon).getId() + "");
        LogUtil.e("xxxx", "删除地址id: " + list.get(positon).getId());
        requestParameters.put("token", SharedUtils.getStringPrefs(context, "token", ""));
        return requestParameters;
    }

    /**
     * 初始化设置/取消 默认地址参数
     */
    private RequestParameters getChooseAddressId(int positon) {
        RequestParameters requestParameters = new RequestParameters();
        requestParameters.put("id", list.get(positon).getId() + "");
        requestParameters.put("token", SharedUtils.getStringPrefs(context, "token", ""));
        LogUtil.e("xxxx", "删除地址id: " + list.get(positon).getId());
        return requestParameters;
    }


    /**
     * 删除地址
     */
    private void deleteAddressHttp(final int position) {
        // Captures the entry object before posting, so the success path removes this entry through
        // list.remove(Object) rather than whatever sits at the position by then.
        final SetUserAddressDataBean.SetUserAddressData item = list.get(position);
        new HttpClient().post(DELETE_ADDRESS_URL, getDeleteAddressId(position), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String httpResult) {
                // Any reply other than "Error" is parsed; a code other than 1000 changes nothing
                // and shows no message.
                if (!httpResult.equals("Error")) {
                    LogUtil.e("xxxx", "删除地址获取信息: " + httpResult);
                    //json解析
                    Gson gson = new Gson();
                    HttpNoDataBean userInfoBean = gson.fromJson(httpResult, HttpNoDataBean.class);
                    if (userInfoBean.getCode() == 1000) {
                        Toast.makeText(context, R.string.ok, Toast.LENGTH_SHORT).show();
                        // The whole list is redrawn afterwards, which also rebinds listeners with
                        // updated positions.
                        list.remove(item);
                        notifyDataSetChanged();

                    }
                } else {
                    Toast.makeText(context, R.string.network_exception, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 设置或取消默认地址
     */
    private void chooseAddressHttp(final int position) {
        // The loading dialog stays up for this request and is dismissed first in the callback for
        // every reply.
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.show();
        final String HTTP_URL;
        // Current status picks the endpoint: a default row (status 1) is cleared, any other row is
        // made default.
        if (list.get(position).getStatus() == 1) {
            HTTP_URL = NO_ADDRESS_URL;
        } else {
            HTTP_URL = CHOOSE_ADDRESS_URL;
        }
        new HttpClient().post(HTTP_URL, getChooseAddressId(position), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String httpResult) {
                dialog.dismiss();
                if (!httpResult.equals("Error")) {
                    //json解析
                    Gson gson = new Gson();
                    HttpNoDataBean userInfoBean = gson.fromJson(httpResult, HttpNoDataBean.class);
                    if (userInfoBean.getCode() == 1000) {
                        Toast.makeText(context, R.string.ok, Toast.LENGTH_SHORT).show();
                        // Keeps at most one default: all statuses go to 0, then the tapped row is
                        // set to 1, and back to 0 when the request was a clear. E.g. rows [1,0,0]:
                        // tapping the third gives [0,0,1]; tapping the first gives [0,0,0].
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).setStatus(0);
                        }
                        list.get(position).setStatus(1);

                        if (HTTP_URL.equals(NO_ADDRESS_URL)) {
                            list.get(position).setStatus(0);
                        }

                        notifyDataSetChanged();

                    }
                } else {
                    Toast.makeText(context, R.string.network_exception, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Child views of one address row, found once when the row is inflated; tvName is public while
     * the rest are private.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvName;
        private TextView tvPhone;
        private TextView tvAddress;
        private ImageView ivChoose;
        private TextView tvDelete;
        private TextView tvSet;

        public ViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvPhone = (TextView) view.findViewById(R.id.tv_phone);
            tvAddress = (TextView) view.findViewById(R.id.tv_address);
            ivChoose = (ImageView) view.findViewById(R.id.iv_choose);
            tvDelete = (TextView) view.findViewById(R.id.tv_delete);
            tvSet = (TextView) view.findViewById(R.id.tv_set);
        }
    }
}
