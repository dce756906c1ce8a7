/*
 * Holds a text content and an integer message type, both fixed at construction, plus a send state
 * and a voice URL that can be changed later.
 */
package com.galvenex.happylife.bean.local;

public class Chat {
    private String headUrl;
    private String voiceUrl;
    private String content;
    private int msgType;
    /**
     * Stays 0 when the two-argument constructor is used.
     */
    private int sendState;//发送状态

    /**
     * 发送状态
     */
    public int getSendState() {
        return sendState;
    }

    /**
     * Apart from setVoiceUrl, the only way to change a Chat after it is built.
     */
    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    /**
     * 内容 & 消息类型
     */

    public Chat(String content, int msgType) {
        // Leaves sendState at 0 and both URLs null.
        this.content = content;
        this.msgType = msgType;
    }


    public Chat(String content, int msgType, int sendState) {
        // Sets all three values at once; the URLs stay null until setVoiceUrl is called.
        this.content = content;
        this.msgType = msgType;
        this.sendState = sendState;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getContent() {
        return content;
    }

    public int getMsgType() {
        return msgType;
    }
}
