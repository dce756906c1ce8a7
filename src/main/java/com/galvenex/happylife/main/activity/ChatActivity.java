/*
 * Runs a one-to-one chat screen with the friend passed in the intent as a serialized
 * ChatListJson.DataBean. History is fetched on create and again after each sent text, then
 * rendered through ChatPresenter into the list it shares with the adapter. A key icon toggles a
 * hold-to-record voice button, and its touch listener drives VoiceRecorder, whose volume callback
 * picks one of five level icons. History loads are tracked in a CompositeDisposable that onDestroy
 * disposes.
 */
package com.galvenex.happylife.main.activity;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.galvenex.happylife.R;
import com.galvenex.happylife.bean.local.Chat;
import com.galvenex.happylife.bean.network.ChatDatasJson;
import com.galvenex.happylife.bean.network.ChatListJson;
import com.galvenex.happylife.bean.network.Code;
import com.galvenex.happylife.databinding.ChatBinding;
import com.galvenex.happylife.main.adapter.ChatAdapter;
import com.galvenex.happylife.main.presenter.ChatPresenter;
import com.galvenex.happylife.utils.DisplayUtils;
import com.galvenex.happylife.utils.Prefs;
import com.galvenex.happylife.utils.ToastUtils;
import com.galvenex.happylife.utils.audio.VoiceRecorder;
import com.galvenex.happylife.utils.http.api.ApiClient;

import java.util.List;

public class ChatActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Updated on every onRecordTime tick; the release handler attaches the latest path to the new
     * voice item.
     */
    private String voicePath;
    private VoiceRecorder voiceRecorder;
    /**
     * Holds five icons indexed by volume level, so the recorder's level has to be between 0 and 4
     * or onVolumeChanged throws ArrayIndexOutOfBoundsException.
     */
    private Drawable[] voiceIcons;
    /**
     * When true, the next key-icon tap shows the voice button; each tap flips it. For example, the
     * first tap shows the button and sets this to false.
     */
    private boolean voiceMode = true;
    /**
     * Stays null when the intent has no dataBean, and in that case no history is loaded.
     */
    private String friendId;
    private String friendFace;
    private ChatBinding binding;
    private ChatPresenter chatPresenter;
    /**
     * The list returned by chatPresenter.attach and shown by the recycler's adapter. Adding to it
     * and notifying the adapter makes a new row appear.
     */
    private List<Chat> messages;
    private final CompositeDisposable disposables = new CompositeDisposable();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_chat);
        // Without a "dataBean" extra the title keeps its layout text and no history request is
        // made.
        ChatListJson.DataBean dataBean = (ChatListJson.DataBean) getIntent().getSerializableExtra("dataBean");
        if (dataBean!=null){
            binding.tvTitle.setText(dataBean.getNickname());
            friendId = dataBean.getId();
            friendFace = dataBean.getFace();
            loadChatHistory(friendId,friendFace);
        }
        // Created after loadChatHistory is called, but the history reply is delivered later on the
        // main thread, by which time chatPresenter is set.
        chatPresenter = new ChatPresenter(this);
        binding.tvSend.setOnClickListener(this);
        binding.ivKeyImg.setOnClickListener(this);
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initViews();
    }

    private void loadChatHistory(String friendId,final String face) {
        // This call is not stored in request, so cancelRequest does not cancel it; onDestroy disposes it.
        disposables.add(ApiClient.getService().getChatData(friendId, Prefs.getString("token",""),Prefs.getString("id",""), "bottom")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChatDatasJson>() {
                    @Override
                    public void accept(ChatDatasJson chatDatasJson) throws Exception {
                        // A failure code or an empty history leaves the current list as it is.
                        if (chatDatasJson.getCode().equals("1000")&&chatDatasJson.getData().size()!=0){
                            // The friend's face URL goes onto the reply before it reaches the
                            // presenter.
                            chatDatasJson.setHeadUrl(face);
                            chatPresenter.showMessages(binding.recyclerView,chatDatasJson);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.show("加载聊天记录失败！");
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy so that pending history callbacks no longer reach the
        // views.
        disposables.dispose();
        super.onDestroy();
    }

    private void initViews() {
        messages = chatPresenter.attach(binding.recyclerView);
        binding.btnVoice.setOnTouchListener(new VoiceTouchListener());
        loadVoiceIcons();
        initVoiceRecorder();
    }

    private void loadVoiceIcons() {
        voiceIcons = new Drawable[]{
                getResources().getDrawable(R.mipmap.chat_icon_voice2),
                getResources().getDrawable(R.mipmap.chat_icon_voice3),
                getResources().getDrawable(R.mipmap.chat_icon_voice4),
                getResources().getDrawable(R.mipmap.chat_icon_voice5),
                getResources().getDrawable(R.mipmap.chat_icon_voice6)};
    }


    private void initVoiceRecorder() {
        voiceRecorder = VoiceRecorder.getInstance(this);
        voiceRecorder.setRecordListener(new VoiceRecorder.RecordListener() {
            @Override
            public void onVolumeChanged(int level) {
                // The level is used directly as an index into voiceIcons.
                binding.ivVolume.setImageDrawable(voiceIcons[level]);
            }

            @Override
            public void onRecordTime(int seconds, String filePath) {
                // The path is stored on every tick, so it stays current for the release handler.
                voicePath = filePath;
                // Hide the recording indicator once the maximum length is reached
                if (seconds >= VoiceRecorder.MAX_RECORD_TIME){
                    binding.recordingLayout.setVisibility(View.INVISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Handles the key icon, which switches input mode, and the send button.
        switch (view.getId()){
            case R.id.iv_key_img:
                if (voiceMode){
                    binding.btnVoice.setVisibility(View.VISIBLE);
                    binding.ivKeyImg.setImageResource(R.drawable.ic_keyboard_black_24dp);
                }else {
                    binding.btnVoice.setVisibility(View.GONE);
                    binding.ivKeyImg.setImageResource(R.mipmap.yuyin_jianghua);
                }
                voiceMode = !voiceMode;
                hideKeyboard();
                break;
            case R.id.tv_send:
                final String content = binding.etContent.getText().toString();
                // Empty input shows a hint and sends nothing.
                if (TextUtils.isEmpty(content)){
                    ToastUtils.show(getString(R.string.need_content));
                }else {
                    // The result is not stored in request or disposables. Any reply reloads the
                    // history whatever its code; an error puts the typed text back and shows a
                    // failure toast.
                    ApiClient.getService().sendMessage(friendId,Prefs.getString("token",""),Prefs.getString("id",""),content)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Code>() {
                                @Override
                                public void accept(Code code) throws Exception {
                                    loadChatHistory(friendId,friendFace);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    binding.etContent.setText(content);
                                    ToastUtils.show("发送失败！");
                                }
                            });
                    // The field is cleared right after subscribing and before the reply arrives,
                    // which is why the error handler restores content.
                    binding.etContent.setText("");
                    hideKeyboard();
                }
                break;
        }
    }
    /**
     * Hides the soft keyboard only when the window's soft input mode is not the hidden state and
     * some view has focus, because the window token comes from the focused view.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if ((this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
                && (this.getCurrentFocus() != null))
            imm.hideSoftInputFromWindow(
                    this.getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }
    // Hold to record a voice message; releasing above the button cancels it
    class VoiceTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Returning true on ACTION_DOWN claims the gesture, so the later MOVE, UP and CANCEL
            // events reach this listener.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Without external storage it returns false: the gesture is not claimed and no
                    // recording starts.
                    if (!DisplayUtils.hasSdcard()){
                        ToastUtils.show("发送语音需要sdcard支持！");
                        return false;
                    }
                    try {
                        v.setPressed(true);
                        binding.recordingLayout.setVisibility(View.VISIBLE);
                        binding.tvVoiceTips.setText(getString(R.string.voice_cancel_tips));
                        startRecording();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // The Y coordinate is relative to the button, so a negative value means the
                    // finger has slid above its top edge. The tip then switches to the red cancel
                    // text, or to the white release text otherwise.
                    if (event.getY() < 0) {
                        binding.tvVoiceTips.setText(getString(R.string.voice_cancel_tips));
                        binding.tvVoiceTips.setTextColor(0xffff0000);
                    } else {
                        binding.tvVoiceTips.setText(getString(R.string.voice_up_tips));
                        binding.tvVoiceTips.setTextColor(0xffffffff);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    v.setPressed(false);
                    binding.recordingLayout.setVisibility(View.INVISIBLE);
                    try {
                        if (event.getY() < 0) {
                            // stopRecording is not called on the cancel path, so the
                            // keep-screen-on flag is cleared here instead.
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            voiceRecorder.cancelRecord();
                        } else {
                            // stopRecording returns the length used here; a value of 1 or less is
                            // rejected as too short and no item is added.
                            int length = stopRecording();
                            if (length > 1){
                                // A local voice item is appended with send state 2 and scrolled
                                // into view. It is then replaced at the same last position with
                                // state 0 and that row is refreshed.
                                Chat chat = new Chat("", 3);
                                chat.setVoiceUrl(voicePath);
                                chat.setSendState(2);
                                messages.add(chat);
                                ((ChatAdapter)binding.recyclerView.getAdapter()).notifyItemInserted(messages.size() - 1);
                                binding.recyclerView.scrollToPosition(messages.size() - 1);

                                chat.setSendState(0);
                                messages.remove(messages.size() - 1);
                                messages.add(chat);
                                ((ChatAdapter)binding.recyclerView.getAdapter()).notifyItemChanged(messages.size() - 1);
                                binding.recyclerView.scrollToPosition(messages.size() - 1);

                            }else {
                                binding.recordingLayout.setVisibility(View.GONE);
                                ToastUtils.show("录音时间过短！");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                // The system took the gesture away, so the recording is discarded as it is for a
                // release above the button.
                case MotionEvent.ACTION_CANCEL:
                    v.setPressed(false);
                    binding.recordingLayout.setVisibility(View.INVISIBLE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    try {
                        voiceRecorder.cancelRecord();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                default:
                    return false;
            }
        }
    }
    /**
     * Keeps the screen on while recording; the flag is cleared by stopRecording or by the cancel
     * paths.
     */
    public void startRecording() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        voiceRecorder.startRecord();
    }

    public int stopRecording() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return voiceRecorder.stopRecord();
    }
}
