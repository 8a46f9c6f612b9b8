/*
 * There are no setters or constructor arguments, so its four text fields are filled only by
 * deserialisation or reflection and are null otherwise.
 */
package com.lannero.suiwoo.bean.user;

import java.io.Serializable;

/**
 * The edited profile that the edit screen hands back ("userinfo").
 */
public class UserMessage implements Serializable {
    private String phone;
    private String headurl;
    private String nickname;
    private String gender;

    public String getPhone() {
        return phone;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }
}
