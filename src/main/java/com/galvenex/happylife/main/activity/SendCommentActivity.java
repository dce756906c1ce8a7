/*
 * Lets the user write a comment on the content item passed in the "contentId" extra, addressed to
 * the name in the "targetName" extra. Every edit is saved as a draft keyed by contentId through
 * DraftStore, and onResume puts a saved draft back into the editor. sendContent posts the text,
 * together with the token and id from Prefs, through ApiClient. The request runs on the io
 * scheduler and its result is handled on the main thread. On success code "1000" it clears the
 * draft, closes the screen and posts a ShequRefreshEvent on EventBus. A loading dialog is shown
 * while the request runs.
 */
package com.galvenex.happylife.main.activity;

import io.reactivex.functions.Consumer;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galvenex.happylife.R;
import com.galvenex.happylife.databinding.SendCommentBinding;
import com.galvenex.happylife.bean.event.ShequRefreshEvent;
import com.galvenex.happylife.bean.network.Code;
import com.galvenex.happylife.main.view.LoadingDialog2;
import com.galvenex.happylife.utils.http.api.ApiClient;
import com.galvenex.happylife.utils.db.draft.DraftStore;
import com.galvenex.happylife.utils.Prefs;
import com.galvenex.happylife.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class SendCommentActivity extends BaseActivity {

    private SendCommentBinding binding;
    private LoadingDialog2 loadingDialog;
    private String contentId;
    private DraftStore draftStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_comment);
        // DataBindingUtil.setContentView sets the layout again and returns the binding; every view
        // used below is reached through this binding.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_send_comment);
        Intent intent = getIntent();
        String targetName = intent.getStringExtra("targetName");
        // contentId is both the draft key and the id sent with the comment; it is null when the
        // extra is absent.
        contentId = intent.getStringExtra("contentId");
        // String concatenation turns a missing extra into the text "@ null".
        binding.tvTarget.setText("@ " + targetName);
        binding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Created before the text listener is added and before onResume runs, because both read
        // from it.
        draftStore = new DraftStore(this);
        binding.etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 保存草稿
                if (TextUtils.isEmpty(draftStore.getDraft(contentId))) {
                    draftStore.saveDraft(contentId, editable.toString());
                } else {
                    draftStore.updateDraft(contentId, editable.toString());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting the text fires afterTextChanged, which writes the same draft back through the
        // update path.
        String draft = draftStore.getDraft(contentId);
        if (!TextUtils.isEmpty(draft)) {
            binding.etContent.setText(draft);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 0 gives the screen underneath no enter animation, while this screen leaves with
        // anim_custom_quit.
        overridePendingTransition(0, R.anim.anim_custom_quit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // loadingDialog is only created in sendContent, so it is null if nothing was sent.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Has the single View parameter of a click handler and behaves like the back key.
     */
    public void closeWindow(View view) {
        onBackPressed();
    }

    public void sendContent(View view) {
        ToastUtils.showToast("发送");
        String s = binding.etContent.getText().toString();

        // Text that is only whitespace is rejected, but the untrimmed text s is what gets sent.
        if (TextUtils.isEmpty(s.trim())) {
            ToastUtils.showToast("您需要输入点内容才可以评论呢");
            return;
        }
        // Each send creates a fresh dialog and replaces the reference that onDestroy dismisses.
        loadingDialog = new LoadingDialog2(this);
        loadingDialog.show();
        // Called before request is reassigned below.
        cancelRequest();
        // The token and user id default to "" when they are not stored.
        request = ApiClient.getInstance()
                .sendComment(Prefs.getString("token", ""), Prefs.getString("id", ""), contentId, s)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Code>() {
                    @Override
                    public void accept(Code code) throws Exception {
                        // "1000" is the only code treated as success.
                        if (code.code.equals("1000")) {
                            ToastUtils.showToast("评论成功");
                            // The draft is overwritten with "" rather than removed, so the isEmpty
                            // check in onResume skips restoring it.
                            draftStore.updateDraft(contentId, "");
                            onBackPressed();
                            // This is posted after onBackPressed has started closing the screen,
                            // so the listeners can refresh the list behind it.
                            EventBus.getDefault().post(new ShequRefreshEvent());
                        } else {
                            ToastUtils.showToast("评论失败");
                        }
                        loadingDialog.dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error the pending toast is cancelled and no failure message is shown.
                        ToastUtils.cancelToast();
                        loadingDialog.dismiss();
                    }
                });
    }
}
