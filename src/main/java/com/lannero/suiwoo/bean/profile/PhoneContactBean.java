package com.lannero.suiwoo.bean.profile;

import java.io.Serializable;
import java.util.List;

/**
 * Serves both as one address-book entry (vcLinkName, vcTelPhone) and as match results split into
 * the isFriend and notFriend lists.
 */
public class PhoneContactBean implements Serializable {

    /**
     * vcLinkName : 13800000003
     * vcTelPhone : 13800000003
     */
    public String vcLinkName;
    /**
     * vcLinkName may be just the phone number; in the sample both fields match.
     */
    public String vcTelPhone;

    /**
     * userId : 2
     * username : 测试2
     * nickname : 测试2
     * phone : 13800000004
     * resideZone : 上海
     * interest : null
     * avatar : null
     * jpushRegistrationid : 123456
     * identity : 2
     * age : 0
     * gender : 1
     * hxAccount : null
     * vipGrade : 3
     * isSpecialRight : 2
     */

    public List<UserProfileDetails> isFriend;
    /**
     * userId : 10
     * username : 测试10
     * nickname : 测试10
     * phone : 13800000005
     * resideZone : 湖北
     * interest : null
     * avatar : null
     * jpushRegistrationid : null
     * identity : 1
     * age : 0
     * gender : 1
     * hxAccount : null
     * vipGrade : 0
     * isSpecialRight : 2
     */

    public List<UserProfileDetails> notFriend;

}
