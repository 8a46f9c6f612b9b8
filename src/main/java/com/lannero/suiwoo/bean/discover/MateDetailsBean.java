/*
 * Describes one group trip: text, chat identifiers, head counts, dates, state, route category,
 * creator and member users. The state and sex values are string codes compared with the constants
 * defined here, and getUserSex turns a sex code into a display label. The matetrv field lets one
 * instance wrap another of the same type.
 */
package com.lannero.suiwoo.bean.discover;

import com.lannero.suiwoo.bean.TypeLabelBean;
import com.lannero.suiwoo.bean.profile.UserDetails;

import java.io.Serializable;
import java.util.List;

/**
 * 搭子
 */
public class MateDetailsBean implements Serializable {

    public String sm_id;
    public String title;
    public String content;
    public String head_pic_url;
    /**群聊账号*/
    public String chx_account;
    /**群聊群号*/
    public String chx_groupno;
    /**参加人数*/
    public String mate_person_num;
    /**完成人数*/
    public String finished_person_num;
    /**完成人百分比*/
    public String finished_person_percent;
    public String cancle_resone;
    public String play_start_datetime;
    public String play_end_datetime;
    /**
     * mate_total_day, like the head counts and percentage above, is a string, so any arithmetic on
     * these needs parsing first.
     */
    public String mate_total_day;
    //搭子状态 1:正在进行 2:未开始 3:已结束 4:已取消
    public String state;
    public String is_join;
    /**
     * is_join is a String, so compare it with JOIN_STATE_JOIN.equals(is_join); that returns false
     * on null instead of throwing.
     */
    public static final String JOIN_STATE_JOIN = "2";
    //0:未知 1:引导线路 2:代领路线
    public String cate_type;
    public String position_go_countyid;
    public String position_go_countyname;
    public String position_go_cityid;
    public String position_go_cityname;
    public String cuser_head_pic_url;
    public String cuser_id;
    public String cuser_nickname;
    public String cuser_vip_grade;
    public String label_names;
    public List<TypeLabelBean> cate_lst;
    public List<UserDetails> group_users;
    public MateDetailsBean matetrv;
    public String curr_user_id;
    //0:不限 1:男 2:女
    public static final String SEX_NULL = "0";
    public static final String SEX_MALE = "1";
    public static final String SEX_FEMALE = "2";

    /**
     * These constants follow the state comment: "1" in progress, "2" not started, "3" ended, "4"
     * cancelled.
     */
    public static final String STATE_BEING = "1";
    public static final String STATE_STARTED = "2";
    public static final String STATE_FINISH = "3";
    public static final String STATE_CANCEL = "4";


    /**
     * Checks the male code, then the female code; anything else, including null and "0", falls
     * through to 不限. For example, getUserSex("2") returns 女 and getUserSex(null) returns 不限. It
     * reads none of the instance's fields, so the result depends only on the argument.
     */
    public String getUserSex(String sex) {
        return SEX_MALE.equals(sex) ? "男" : SEX_FEMALE.equals(sex) ? "女" : "不限";
    }

    //分享链接
    public String share_link;
    //线路ID
    public String cate_id;
    public String cate_name;
}
