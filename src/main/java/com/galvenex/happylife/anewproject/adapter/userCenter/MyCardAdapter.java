/*
 * Backs an ExpandableListView in which each MyCardDataBean is a group with a title and a list of
 * DataBean coupons as its children. Group rows show the title and a tag icon rotated to 90 degrees
 * when expanded and to 0 when collapsed. Child rows show the coupon's background image, its title,
 * its face value, a price or free label, and a tag whose visibility follows is_xiaohe. Both row
 * kinds reuse convertView and keep their view holders in the tag.
 */
package com.galvenex.happylife.anewproject.adapter.userCenter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.galvenex.happylife.R;
import com.galvenex.happylife.anewproject.bean.userCenter.MyCardDataBean;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.view.IconfontNewTextView;

import java.util.List;

public class MyCardAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<MyCardDataBean> mList;

    public MyCardAdapter(List<MyCardDataBean> mList, Context context) {
        this.mList = mList;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        // A null list is treated as having no groups.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose data is null reports zero children, so it expands to nothing.
        return mList.get(groupPosition).getData() == null ? 0 : mList.get(groupPosition).getData().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).getData().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, which is consistent with hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup viewHolderGroup;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_card_3_1, parent, false);

            viewHolderGroup = new ViewHolderGroup();
            viewHolderGroup.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolderGroup.tvTag = (IconfontNewTextView) convertView.findViewById(R.id.tv_tag);

            convertView.setTag(viewHolderGroup);
        } else {
            viewHolderGroup = (ViewHolderGroup) convertView.getTag();
        }

        MyCardDataBean bean = mList.get(groupPosition);

        // Start and end values are equal, so the animator sets the rotation to a fixed 90 or 0
        // degrees instead of turning through an arc; rebinding after expand or collapse keeps the
        // icon matching the group's state.
        if (isExpanded) { //展开
            ObjectAnimator animation = ObjectAnimator.ofFloat(viewHolderGroup.tvTag, "rotation", 90, 90).setDuration(100);
            animation.start();
        } else {
            ObjectAnimator animation = ObjectAnimator.ofFloat(viewHolderGroup.tvTag, "rotation", 0, 0).setDuration(100);
            animation.start();
        }
        viewHolderGroup.tvTitle.setText(bean.getTitle());


        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChild viewHolderChild;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_item_card_3_1, parent, false);

            viewHolderChild = new ViewHolderChild();
            viewHolderChild.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
            viewHolderChild.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolderChild.tvContext = (TextView) convertView.findViewById(R.id.tv_context);
            viewHolderChild.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolderChild.tvTag = (TextView) convertView.findViewById(R.id.tv_tag);

            convertView.setTag(viewHolderChild);
        } else {
            viewHolderChild = (ViewHolderChild) convertView.getTag();
        }

        // Child data comes straight from the group's list, indexed by both positions.
        MyCardDataBean.DataBean dataBean = mList.get(groupPosition).getData().get(childPosition);
        Picasso.with(context).load(dataBean.getBackground_img()).into(viewHolderChild.ivPhoto);
        viewHolderChild.tvName.setText(dataBean.getTitle());
        // A face value of "10" is shown as "10元抵扣券".
        viewHolderChild.tvContext.setText(dataBean.getFace_value()+"元抵扣券");

        // The price string is parsed only to test for zero; "0.00" parses to 0.0 and shows "免费领取",
        // while "5" shows "5元购买" built from the original string.
        Double aDouble = Double.valueOf(dataBean.getSale_price());

        if(aDouble==0){
            viewHolderChild.tvPrice.setText("免费领取");

        }else{
            viewHolderChild.tvPrice.setText(dataBean.getSale_price()+"元购买");
        }

        String is_xiaohe =dataBean.getIs_xiaohe();
        Logger.e("is_xiaohe="+is_xiaohe);
        // A missing is_xiaohe shows the tag, while "0" and "1" both hide it.
        if(is_xiaohe ==null){

            viewHolderChild.tvTag.setVisibility(View.VISIBLE);
        }else{

            if(is_xiaohe.equals("0")){
                viewHolderChild.tvTag.setVisibility(View.GONE);
            }else if(is_xiaohe.equals("1")){
                viewHolderChild.tvTag.setVisibility(View.GONE);
            }
        }


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver clicks on coupon rows.
        return true;
    }

    /**
     * Holds the title and icon views of a group row.
     */
    public class ViewHolderGroup {
        public TextView tvTitle;
        public IconfontNewTextView tvTag;
    }

    /**
     * Holds the views of a coupon row.
     */
    public class ViewHolderChild {
        public ImageView ivPhoto;
        public TextView tvName;
        public TextView tvContext;
        public TextView tvPrice;
        public TextView tvTag;

    }
}
