/*
 * Serializable profile of nickname, avatar, gender and phone, kept as text with plain getters and
 * setters. Its fields overlap UserMessage, which names the picture headurl instead of avatar and
 * has no setters.
 */
package com.lannero.suiwoo.bean.user;

import java.io.Serializable;

public class ResponseUser implements Serializable {
    private String nickname;
    private String avatar;
    private String gender;
    private String phone;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
