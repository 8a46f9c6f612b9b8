/*
 * Carries plan-list request values and response data: a page of plans, a single plan detail,
 * pictures, comments, buyers, per-day products, footprints and content pieces. It extends
 * BaseBean. Its constants give the codes for pay type, like and collect actions, and list kinds.
 */
package com.lannero.suiwoo.bean.discover;

import com.lannero.suiwoo.bean.BaseBean;
import com.lannero.suiwoo.bean.PictureBean;
import com.lannero.suiwoo.bean.profile.UserDetails;

import java.io.Serializable;
import java.util.List;

/**
 * 行程
 */
public class SchemeListBean extends BaseBean implements Serializable {

    public static final String TYPE_PAY = "1";
    public static final String TYPE_FREE = "0";
    /**
     * These action codes are ints from 1 to 4, so storing one in a String field needs conversion;
     * for example, String.valueOf(TYPE_COLLECT) is "3".
     */
    public static final int TYPE_PRAISE = 1;
    public static final int TYPE_CANCEL_PRAISE = 2;
    public static final int TYPE_COLLECT = 3;
    public static final int TYPE_UNCOLLECT = 4;

    /**
     * The list-kind codes run from 1 to 5, and SCHEME_BUY continues the numbering without the
     * SCHEME_TYPE_ prefix.
     */
    public static final int SCHEME_TYPE_ALL = 1;
    public static final int SCHEME_TYPE_COLLECT = 2;
    public static final int SCHEME_TYPE_RECOMMEND = 3;
    public static final int SCHEME_TYPE_SELF = 4;
    public static final int SCHEME_BUY = 5;
    public String s_id;
    public String strategy_id;
    /**
     * 类型
     */
    public String opt_type;
    public String pay_type;//计划是否付费
    /**
     * 用户id
     **/
    public String user_id;
    public String cate_id;
    public String pro_id;
    public String go_cityid;
    public String go_areaid;
    public String page_no;
    public String is_last_page;
    /**
     * 搜索字段
     **/
    public String search_word;
    /**
     * 行程列表
     **/
    public List<SchemeDetailsBean> strategy_lst;
    /**
     * 行程内容
     **/
    public SchemeDetailsBean strategy_detail;
    /**
     * 图片列表
     **/
    public List<PictureBean> piclst;
    /**
     * 评论列表
     **/
    public List<CommentDetailsBean> strategy_dis_lst;
    /**
     * sml_id and coil are strings that no other member of this class uses.
     */
    public String sml_id;
    public String coil;
    /**
     * 购买计划列表
     */
    public List<UserDetails> paylog;

    public List<ProductListBean> day_pro_lst;
    /**
     * 足迹
     */
    public List<FootBean> lst;

    /**
     * conlst holds SchemeContentDetails, which sort by numeric sc_order_no and throw when that
     * number is missing or not numeric.
     */
    public List<SchemeContentDetails> conlst;

}
