/*
 * Stand-in for the Hyphenate chat SDK (com.hyphenate): one text message. Each party's
 * conversation keeps its own copy, so each party has its own read state.
 */
package com.hyphenate.chat;

public class EMMessage {
    public enum ChatType { Chat, GroupChat }

    private final String from;
    private final String to;
    private final long msgTime;
    private final EMMessageBody body;
    private ChatType chatType = ChatType.Chat;
    boolean unread;

    private EMMessage(String from, String to, long msgTime, EMMessageBody body) {
        this.from = from;
        this.to = to;
        this.msgTime = msgTime;
        this.body = body;
    }

    /**
     * A text message from the signed-in user to a user, or to a group after setChatType.
     */
    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), username, System.currentTimeMillis(),
                new EMTextMessageBody(content));
    }

    /**
     * The unread copy that a receiver's conversation keeps.
     */
    EMMessage receivedCopy() {
        EMMessage copy = new EMMessage(from, to, msgTime, body);
        copy.chatType = chatType;
        copy.unread = true;
        return copy;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }
}
