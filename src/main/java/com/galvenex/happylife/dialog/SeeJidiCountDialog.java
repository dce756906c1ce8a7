/*
 * Shows the given list in a vertically scrolling list inside a dialog anchored to the bottom of
 * the screen and stretched to its width. The constructor stores the context and list and calls
 * initDialog. initDialog inflates the layout and lets initView bind the list to
 * SeeJidiCountAdapter and wire the close control, then shows the dialog. Tapping the close text
 * dismisses it.
 */
package com.galvenex.happylife.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.adapter.traceBackTo.SeeJidiCountAdapter;
import com.galvenex.happylife.bean.traceBackTo.SeeJidiDataBean;

import java.util.List;

/**
 * 查看详细地址统计
 */
public class SeeJidiCountDialog {
    private RecyclerView recycler;
    private SeeJidiCountAdapter adapter;
    private Context context;
    private Dialog dialog;
    private View view;
    private List<SeeJidiDataBean.DataBean> list;
    private TextView tvClose;

    public SeeJidiCountDialog(Context context, List<SeeJidiDataBean.DataBean> list) {
        this.context = context;
        this.list = list;
        initDialog();//创建Dialog
    }


    /**
     * 创建Dialog
     */
    private void initDialog() {
        dialog = new Dialog(context, R.style.testDialog);
        // Inflated before initView, which looks up the close text and the list inside view.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_see_jidi_count, null);
        initView();
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();

        // Gravity is set before show, so the dialog opens at the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.show();

        // Full width, with the height wrapping the list content; applied after show.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        tvClose = (TextView) view.findViewById(R.id.tv_close);
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        // The adapter gets the list reference as passed; no copy is made here.
        adapter = new SeeJidiCountAdapter(list, context);
        recycler.setAdapter(adapter);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
