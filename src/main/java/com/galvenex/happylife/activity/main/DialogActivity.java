/*
 * Pops up a category picker. The seven labels in dialogbtnStr are laid out in rows sized to the
 * screen width, and the label at the checkPosition extra is drawn in a different colour. Tapping a
 * label hands its index to the object returned by MainService.getTraceBackToActivity() and closes
 * the screen; a touch that no button takes also closes it.
 */
package com.galvenex.happylife.activity.main;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.service.MainService;
import com.galvenex.happylife.utils.DisplayUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.dialog)
public class DialogActivity extends MyBassActivity{

    Context context;
    @ViewInject(R.id.trace_dialog_showbtn_lay)
    LinearLayout trace_dialog_showbtn_lay;
    String[] dialogbtnStr = {"生鲜","干鲜","水产","干果","蔬菜","果园","粮油"};
    /**
     * Index of the label to highlight, read from the Intent with 0 as the default.
     */
    private int checkPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);

        context = this;
        checkPosition = getIntent().getIntExtra("checkPosition",0);
        addDialogBtn();
    }

    private void addDialogBtn() {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        int width1 = wm.getDefaultDisplay().getWidth();
        Log.e("huage111","---"+width1);
        float density = context.getResources().getDisplayMetrics().density;
        int sss = DisplayUtil.px2dip(wm.getDefaultDisplay().getWidth(),density);
        // 每行按钮数：屏幕宽度(dp)每100dp一个
        int type = sss/100;
        Log.e("huage1111","---"+type);
        int position = 0;
        LinearLayout.LayoutParams laypuarams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        // Rows are filled greedily. With type 3, position 0 gives 0+3 < 7, so labels 0–2 form a
        // row, and position 3 gives 6 < 7 for labels 3–5. Position 6 gives 9, which is not below
        // 7, so the else branch puts the last label alone in a row.
        while(position < dialogbtnStr.length) {
            LinearLayout lay = new LinearLayout(context);
            lay.setOrientation(LinearLayout.HORIZONTAL);
            if (position + type < dialogbtnStr.length) {
                for (int i = 0; i < type; i++) {
                    lay.addView(getViewBtn(position, dialogbtnStr[position]));
                    position++;
                }
            } else {
                // position advances together with mi, so the index passed to getViewBtn stays
                // equal to the label's index and the highlight and click index line up.
                for(int mi = position;mi < dialogbtnStr.length;mi++){
                    lay.addView(getViewBtn(position, dialogbtnStr[mi]));
                    position++;
                }
            }
            trace_dialog_showbtn_lay.addView(lay,laypuarams1);
        }

    }
    private View getViewBtn(final int position,String text){
        int myposition = position;
        View view = getLayoutInflater().inflate(R.layout.trace_dialog_btn,null);
        Button trace_dialog_btn = (Button)view.findViewById(R.id.trace_dialog_btn);

        trace_dialog_btn.setText(text);
        // Only the label whose index matches checkPosition gets backgroundColor; all other labels
        // use hintwhite.
        if(myposition == checkPosition){
            trace_dialog_btn.setTextColor(context.getResources().getColor(R.color.backgroundColor));
        }else{
            trace_dialog_btn.setTextColor(context.getResources().getColor(R.color.hintwhite));
        }
        trace_dialog_btn.setOnClickListener(new MyOnclick(myposition));
        return view;
    }


    /**
     * 继承onTouchEvent方法，直接监听点击事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not consumed by a child view reach the activity, so tapping outside the buttons
        // closes it; returning true marks the event as handled.
        finish();
        return true;
    }

    private class MyOnclick implements View.OnClickListener {
        private int mposition = 0;

        public MyOnclick(int position) {
            mposition = position;
        }

        @Override
        public void onClick(View v) {
            Log.e("huage_onClick", "---" + mposition);
            // Each listener keeps the index it was built with, so the callback receives that
            // label's own index.
            MainService.getTraceBackToActivity().setCheckPosition(mposition);
            finish();
        }
    }
}
