/*
 * Holds a chat contact whose account name is fixed at construction while its nickname and avatar
 * can change; display code reads the nickname, which falls back to the account name, and groups
 * contacts by its initial letter.
 */
package com.lannero.suiwoo.support.im.chat;

/**
 * An IM contact: the chat account name, its nickname and avatar url.
 */
public class EaseUser {
    private final String username;
    private String nick;
    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    /**
     * The nickname, or the account name while none is set.
     */
    public String getNick() {
        // Setting the nick to null brings the fallback back; an empty string is kept as it is.
        return nick == null ? username : nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * The upper-case first letter of the nickname, or "#" when it doesn't start with a letter.
     */
    public String getInitialLetter() {
        String name = getNick();
        // With no nick and a null account name, name is null here and the result is "#".
        if (name != null && name.length() > 0) {
            char c = Character.toUpperCase(name.charAt(0));
            // Only ASCII letters count, so a nickname starting with a Chinese character or a digit
            // goes under "#".
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return "#";
    }
}
