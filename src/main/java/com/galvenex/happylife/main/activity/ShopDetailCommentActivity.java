/*
 * Shows every comment for the goods in the "goods_id" extra. onCreate creates a CommentPresenter
 * and asks it to load the comments. setupRecycler creates the ShopCommentAdapter and attaches it
 * to a vertical list. showComments hands a list to that adapter, so it needs setupRecycler to have
 * run first, otherwise commentAdapter is still null.
 */
package com.galvenex.happylife.main.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.galvenex.happylife.R;
import com.galvenex.happylife.databinding.ShopDetailCommentBinding;
import com.galvenex.happylife.bean.network.ShopCommentJson;
import com.galvenex.happylife.main.adapter.ShopCommentAdapter;
import com.galvenex.happylife.main.presenter.CommentPresenter;

import java.util.List;

public class ShopDetailCommentActivity extends FullScreenActivity {

    private ShopDetailCommentBinding binding;
    private ShopCommentAdapter commentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this,R.layout.activity_shop_detail_comment);
        String goodsId = getIntent().getStringExtra("goods_id");
        // The presenter gets this activity and the binding; it is kept only as a local variable.
        CommentPresenter presenter = new CommentPresenter(this, binding);
        presenter.loadComments(goodsId);
        setupRecycler();
        bindBackButton();
    }

    private void bindBackButton() {
        binding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Public so the loaded comments can be passed in; the whole list replaces what the adapter
     * held.
     */
    public void showComments(List<ShopCommentJson.Data> commentList) {
        commentAdapter.setComments(commentList);
    }

    private void setupRecycler() {
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        binding.rvComment.setLayoutManager(llm);
        commentAdapter = new ShopCommentAdapter();
        binding.rvComment.setAdapter(commentAdapter);
    }
}
