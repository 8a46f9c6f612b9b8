/*
 * Serializable holder for one user's profile, with every value kept as a string, plus a static
 * helper that turns a gender code into a display label. The class has two grade fields, vipGrade
 * and vip_grade, and nothing here keeps them in step, so readers may need to check both.
 */
package com.lannero.suiwoo.bean.profile;

import java.io.Serializable;

public class UserProfileDetails implements Serializable {

    /**
     * userId : 35
     * username : 13800000006
     * nickname :
     * phone : 13800000006
     * resideZone : 汕头市
     * interest :
     * avatar : /image/2016/1462430498-634151.jpg
     * jpushRegistrationid : <JPUSH_REGISTRATION_ID>
     * identity : 2
     * age : 0
     * gender : 1
     * hxAccount : hx_user_0004
     * vipGrade : 5
     * isSpecialRight : 2
     * vcOpenId : openid
     * vcUnionid : unionid
     * vcToken : <TOKEN>
     */

    public String userId;
    public String username;
    public String nickname;
    public String phone;
    public String resideZone;
    public String interest;
    public String avatar;
    public String jpushRegistrationid;
    public String identity;
    public String age;
    public String gender;
    public String hxAccount;
    public String vcOpenId;
    public String vcUnionid;
    public String vcToken;
    public String note;

    public String isSpecialRight;

    public String vipGrade;

    public String vip_grade;

    /**
     * Compares using the literal's equals, so null or any value other than "1" or "2" falls
     * through to the third label without throwing. For example, gender "1" from the sample yields
     * the first label.
     */
    public static String getUserSex(String sex){
        if("1".equals(sex)){
            return "男";
        }else if("2".equals(sex)){
            return "女";
        }else{
            return "未设置";
        }
    }
}
