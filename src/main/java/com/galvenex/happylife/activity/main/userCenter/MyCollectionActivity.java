/*
 * Displays a swipeable collection list where each row reveals one delete action. init binds the
 * views, then initAdapter seeds the backing list and installs the swipe menu creator, swipe
 * logging and the menu-click handler, and initClick registers the back button and two radio
 * buttons. Deleting removes the swiped row's position from list and notifies adapter, so the
 * adapter must be built on that same list for positions to line up.
 */
package com.galvenex.happylife.activity.main.userCenter;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.adapter.card.MyCollectionAdapter;
import com.galvenex.happylife.bean.card.MyCollectionDataBean;
import com.galvenex.happylife.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_my_collection)
public class MyCollectionActivity extends MyBassActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvRecord;
    private RadioButton rbCook;
    private RadioButton rbLifeWay;
    private SwipeMenuListView smlwCook;
    private RelativeLayout rlNoCollection;
    List<Map<String,String>> mlist;
    private MyCollectionAdapter adapter;
    /**
     * Rows shown in the swipe list; a menu click removes entries from it by position.
     */
    private List<MyCollectionDataBean.MyCollection> list = new ArrayList<>();
    private boolean isC = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);

        initView();
        initAdapter();
        initClick();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRecord = (TextView) findViewById(R.id.tv_record);
        rbCook = (RadioButton) findViewById(R.id.rb_cook);
        rbLifeWay = (RadioButton) findViewById(R.id.rb_life_way);
        smlwCook = (SwipeMenuListView) findViewById(R.id.smlv_cook);
        rlNoCollection = (RelativeLayout) findViewById(R.id.rl_no_collection);


        tvTitle.setText(R.string.my_collection);
        mlist = new ArrayList<>();
        smlwCook.setAdapter(adapter);
    }

    private void initAdapter() {
        // MyCollection is an inner class of MyCollectionDataBean, so each of the four entries is
        // created through its own enclosing bean instance.
        list.add(new MyCollectionDataBean().new MyCollection());
        list.add(new MyCollectionDataBean().new MyCollection());
        list.add(new MyCollectionDataBean().new MyCollection());
        list.add(new MyCollectionDataBean().new MyCollection());
        smlwCook.setAdapter(adapter);
        // Builds one menu item per row, 120 dp wide with the delete icon over the layer
        // background; since it is the only item it always sits at index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // 创建删除菜单项
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(R.drawable.layer_collection_item_xbn);
                // The int literal selects the TypedValue-based dp2px overload, e.g. 120 dp at
                // density 3.0 gives 360 px.
                deleteItem.setWidth(dp2px(120));
                deleteItem.setIcon(R.mipmap.collection_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        smlwCook.setMenuCreator(creator);
        smlwCook.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                Logger.e(" 侧滑开始 ");
            }

            @Override
            public void onSwipeEnd(int position) {
                Logger.e(" 侧滑结束 ");
            }
        });
        smlwCook.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the delete item; the row at position is removed from list and the
                // view redrawn, and each removal is followed by notifyDataSetChanged so later
                // positions still match list.
                if (index == 0) {
                    Logger.e("  position=  " + position);
                    list.remove(position);
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        });
    }

    private void initClick() {
        ivBack.setOnClickListener(this);
        rbCook.setOnClickListener(this);
        rbLifeWay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
        }
    }

    /**
     * Converts with TypedValue.applyDimension and truncates the result, e.g. 45 dp at density 1.5
     * gives 67.5, stored as 67.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }


    /**
     * Rounds instead of truncating by adding 0.5 before the cast, e.g. 45 dp at density 1.5 gives
     * 68; it is chosen only when a float argument is passed.
     */
    private int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
