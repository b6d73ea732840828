/*
 * Immutable record of one text message: the sender account, the receiver account and the decoded
 * text. UserManager builds these for received and sent texts, and ChatActivity labels lines by the
 * sender.
 */
package com.velmero.mall.mimc.bean;

/**
 * One text message between two chat accounts.
 */
public class ChatMsg {
    private final String fromAccount;
    private final String toAccount;
    private final String content;

    public ChatMsg(String fromAccount, String toAccount, String content) {
        this.fromAccount = fromAccount;
        this.toAccount = toAccount;
        this.content = content;
    }

    public String getFromAccount() { return fromAccount; }

    public String getToAccount() { return toAccount; }

    public String getContent() { return content; }
}
