/*
 * Holds the app's server endpoint addresses as string constants, with no behaviour of its own.
 * Most entries are built by appending a path to one of three base strings, while a few hosts are
 * written out in full. Because every field is a static final String built only from literals and
 * other such constants, each is a compile-time constant that Java copies into the classes that
 * read it, so changing a value means recompiling those classes too. Several constants resolve to
 * the same address, for example URL_CREAT_MATE and URL_MATE_CREATE, and URL_JI_COMMENT and
 * URL_INTEREST_COMMON.
 */
package com.lannero.suiwoo;

/**
 * 服务器URL
 */
public class UrlConfig {

    public final static String BASE_URL = "http://data.app.example/";

    public final static String BASE_URL_GUIDER = "http://guide.app.example";

    // 获取广告图片地址
    public final static String URL_BANNER = BASE_URL + "Home/Common/get_banner.html";

    //个人信息相关地址
    public final static String BASE_URL_PROFILE = "http://profile.app.example/swportal/";

    // 关注用户地址
    public final static String URL_FOLLOW_USER = BASE_URL_PROFILE + "external/mine/getPoint";
    // 取消关注用户地址
    public final static String URL_UNFOLLOW_USER = BASE_URL_PROFILE + "external/mine/getRemovePoint";
    // 搜索用户地址
    public final static String URL_SEARCH_USER_INFO = BASE_URL_PROFILE + "external/easemob/getFriend";
    // 获取好友列表地址
    public final static String URL_FRIEND_LIST = BASE_URL_PROFILE + "external/easemob/getGoodFriendList";
    // 获得群组成员地址
    public final static String URL_GROUP_DETAILS = BASE_URL_PROFILE + "external/easemob/getGroupUserList";
    // 添加好友地址
    public final static String URL_ADD_FRIEND = BASE_URL_PROFILE + "external/easemob/getBecomeFriend";
    // 删除好友地址
    public final static String URL_REMOVE_FRIEND = BASE_URL_PROFILE + "external/easemob/getRemoveFriend";

    // 阿里云操作接口：用于获取token
    public final static String URL_ALIYUN_PIC = BASE_URL_PROFILE + "external/alitoken/token";

    // 登录地址
    public final static String URL_LOGIN = BASE_URL_PROFILE + "external/entrance/getLogin";

    // 注册地址
    public final static String URL_REGISTER = BASE_URL_PROFILE + "external/entrance/getRegistered";

    // 验证码获取地址
    public final static String URL_GET_CODE = BASE_URL_PROFILE + "api/captcha/get";

    // 验证验证码地址
    public final static String URL_VERIFY_CODE = BASE_URL_PROFILE + "external/authcode/getCheckCode";
    // 重设密码地址
    public final static String URL_RESET_PWD = BASE_URL_PROFILE + "external/entrance/getRetrievePwd";

    // 修改密码地址
    public final static String URL_UPDATE_PWD = BASE_URL_PROFILE + "external/mine/modifyPwd";
    // 修改昵称地址
    public final static String URL_UPDATE_NICKNAME = BASE_URL_PROFILE + "external/mine/modifyNickName";

    // 修改头像地址
    public final static String BASE_URL_UPDATE_AVATAR = BASE_URL_PROFILE + "external/mine/modifyPhoto";

    // 修改签名地址
    public final static String URL_UPDATE_SIGNATURE = BASE_URL_PROFILE + "/external/mine/modifyNote";

    // 修改真实姓名
    public final static String URL_UPDATE_REALNAME = BASE_URL_PROFILE + "external/mine/modifyRealName";

    // 修改性别地址
    public final static String URL_UPDATE_SEX = BASE_URL_PROFILE + "external/mine/modifySex";
    // 修改位置地址
    public final static String URL_UPDATE_LOCATION = BASE_URL_PROFILE + "external/mine/modifyLocation";
    // 修改手机号地址
    public final static String URL_UPDATE_PHONE = BASE_URL_PROFILE + "external/mine/modifyPhone";

    /**
     * A full address on the store host, not built from any base string, so changing BASE_URL or
     * BASE_URL_PROFILE does not move it. URL_WEBVIEW_ORDER and URL_SHOPPING_CART use the same
     * host.
     */
    public final static String URL_WEBVIEW = "http://store.app.example/Home/Index/index";

    /**
     * Same host as URL_WEBVIEW, differing only in path, so if the host changes, all three store
     * constants must be edited by hand.
     */
    public final static String URL_WEBVIEW_ORDER = "http://store.app.example/Home/Myorder/index";

    // 购物车
    public final static String URL_SHOPPING_CART = "http://store.app.example/Home/Mall/cart";

    // 将攻略分享到商机圈
    public final static String URL_SCHEME_SHARE = BASE_URL + "Tourist/circle/turn_strategy_to_circle.html";

    // 付费查看攻略详情
    public final static String URL_SCHEME_PAY = BASE_URL + "Tourist/Strategy/pay_strategy.html";

    // 生成攻略订单号
    public final static String URL_GET_ORDER_NUMBER = BASE_URL + "/Tourist/Strategy/gen_strategy_orderno.html";

    // 显示攻略列表
    public final static String URL_SCHEME_LIST = BASE_URL + "Tourist/Strategy/strategy_list.html";

    // 热门攻略列表
    public final static String URL_SCHEME_HOT = BASE_URL + "Tourist/Strategy/strategy_hot_list.html";

    // 获取用户攻略地图列表
    public final static String URL_SCHEME_MAP = BASE_URL + "Tourist/Strategy/get_user_map.html";

    // 按地区获取攻略列表
    public final static String URL_SCHEME_MAP_LIST = BASE_URL + "Tourist/Strategy/get_strategy_by_disid.html";

    // 修改攻略信息
    public final static String URL_SCHEME_UPDATE = BASE_URL + "Tourist/Strategy/strategy_upt.html";

    // 攻略明细
    public final static String URL_SCHEME_DETAILS = BASE_URL + "Tourist/Strategy/strategy_detail.html";

    // 添加攻略内容
    public final static String URL_SCHEME_CREATE = BASE_URL + "Tourist/Strategy/strategy_add_content.html";

    // 获取攻略类型
    public final static String URL_SCHEME_TYPE = BASE_URL + "Tourist/Strategy/get_strategy_scene.html";

    // 获取消息列表
    public final static String URL_SCHEME_MSG_LIST = BASE_URL + "Tourist/Msg/get_my_msg.html";

    // 收藏与点赞
    public final static String URL_SCHEME_OPERATE = BASE_URL + "Tourist/Strategy/thumbs_and_collect.html";

    // 删除攻略
    public final static String URL_SCHEME_DELETE = BASE_URL + "Tourist/Strategy/strategy_del.html";

    // 攻略评论列表
    public final static String URL_SCHEME_COMMENT_LIST = BASE_URL + "Tourist/Strategy/strategy_discuss_list.html";

    // 添加评论
    public final static String URL_SCHEME_COMMENT_ADD = BASE_URL + "Tourist/Strategy/strategy_discuss.html";

    // 删除评论
    public final static String URL_SCHEME_COMMENT_DEL = BASE_URL + "Tourist/Strategy/discuss_del.html";

    // 删除评论回复
    public final static String URL_SCHEME_COMMENT_DEL_REPLY = BASE_URL + "Tourist/Strategy/diss_replay_del.html";

    // 回复评论
    public final static String URL_SCHEME_COMMENT_REPLY = BASE_URL + "Tourist/Strategy/strategy_discuss_replay.html";

    // 注册向服务器发送极光推送的设备ID
    public final static String URL_JPUSH_ID = BASE_URL_PROFILE + "external/entrance/getJPush";

    // 清空注册Id
    public final static String URL_CLEAN_REGISTERID = BASE_URL_PROFILE + "external/entrance/getQuitLogin";

    // 查找攻略
    public final static String URL_CHECK_STRATEGY = "http://data.app.example/Tourist/Strategy/strategy_find.html";

    // 词条列表
    public final static String URL_LABEL_LIST = BASE_URL_GUIDER + "/Tourist/Rqmt/label_list.html";

    // 发布旅游需求
    public final static String URL_TRAVEL_RELEASE = BASE_URL + "Tourist/CallHelp/call_add.html";

    // 取消旅游需求
    public final static String URL_TRAVEL_CANCEL_ORDER = BASE_URL_GUIDER + "/Tourist/Rqmt/rqmt_cancle.html";

    // 发布结伴
    public final static String URL_CREAT_MATE = BASE_URL + "Tourist/Matetrv/matetrv_add.html";

    // 结伴详情
    public final static String URL_MATE_DETAILS = BASE_URL + "Tourist/matetrv/matetrv_detail.html";

    // 结伴列表
    public final static String URL_MATE_LIST = BASE_URL + "Tourist/Matetrv/matetrv_list.html";

    // 发布结伴
    public final static String URL_MATE_CREATE = BASE_URL + "Tourist/Matetrv/matetrv_add.html";

    // 修改结伴封面
    public final static String URL_MATE_CHANGE_PIC = BASE_URL + "Tourist/Matetrv/matetrv_upt.html";

    // 申请加入结伴
    public final static String URL_MATE_JOIN = BASE_URL + "Tourist/Matetrv/matetrv_join.html";

    // 取消结伴
    public final static String URL_MATE_CANCEL = BASE_URL + "Tourist/matetrv/matetrv_cancle.html";

    // 退出结伴
    public final static String URL_MATE_QUIT = BASE_URL + "Tourist/Matetrv/matetrv_remove_member.html";

    // 结束结伴
    public final static String URL_MATE_FINISH = BASE_URL + "Tourist/Matetrv/matetrv_finish.html";

    // 结伴热门列表
    public final static String URL_MATE_HOT = BASE_URL + "Tourist/Matetrv/matertrv_hot_list.html";

    // 充值
    public final static String URL_CARD_TOP_UP = BASE_URL + "/Tourist/Strategy/recharge_coil.html";

    // 标签分类列表
    public final static String URL_GET_LABEL = BASE_URL + "Home/Common/get_swcate_lst.html";

    // 用户通知
    public final static String URL_GET_NOTIFICATION = BASE_URL + "Home/Common/ad_lst.html";

    // 用户反馈信息发表
    public final static String URL_FEEDBACK = BASE_URL + "Home/Common/suggestion_add.html";

    // 微信支付下单地址
    public final static String URL_WX_PAY = BASE_URL + "Home/Common/unifiedorder.html";

    //获取足迹列表
    public final static String URL_FOOT_LIST = BASE_URL + "Tourist/Strategy/get_foot_record_1.html";

    //获取充值卡列表
    public final static String URL_CARD_LIST = BASE_URL + "/Home/Recharge/get_recharge_card_lst.html";

    //收支记录
    public final static String URL_MAKE_PAY_LOG = BASE_URL + "/Home/Recharge/get_makepay_log.html";

    //获取足迹路线
    public final static String URL_SCHEME_FOOT = BASE_URL + "Tourist/Strategy/get_foot_line.html";

    //点亮城市：
    public final static String URL_CHECK_CITY_FINISH = BASE_URL + "Tourist/Mytrav/my_trav_add.html";

    //行程列表
    public final static String URL_LINE_LIST = BASE_URL + "Tourist/Mytrav/my_trav_list.html";
    //删除行程
    public final static String URL_LINE_LIST_DELETE = BASE_URL + "Tourist/Mytrav/my_trav_del.html";
    //删除行程中的某天
    public final static String URL_LINE_LIST_DELETE_DAY = BASE_URL + "Tourist/Mytrav/my_trav_dayp_del.html";
    //行程详情
    public final static String URL_LINE_LIST_DETAILS = BASE_URL + "Tourist/Mytrav/my_trav_detail.html";
    //修改行程
    public final static String URL_LINE_ALTER_FIGURE = BASE_URL + "Tourist/Mytrav/my_trav_upt.html";
    //添加行程文字描述
    public final static String URL_LINE_ADD_TEXT_DESCRIPTION = BASE_URL + "Tourist/Mytrav/my_trav_dayp_uptdes.html";
    //行程添加景点
    public final static String URL_TRIP_ADD_ATT = BASE_URL + "Tourist/Mytrav/my_trav_dayp_add.html";
    //添加攻略
    public final static String URL_LINE_STRATEGY_ADD = BASE_URL + "Tourist/Strategy/strategy_add.html";

    //第三方登录：
    public final static String URL_PLATFORM_LOGIN = BASE_URL_PROFILE + "external/entrance/getThirdLogin";

    // 圈子列表
    public final static String URL_CIRCLE_LIST = BASE_URL + "Tourist/circle/circle_list.html";
    // 发布圈子
    public final static String URL_CIRCLE_ADD = BASE_URL + "Tourist/circle/circle_add.html";
    // 删除圈子
    public final static String URL_CIRCLE_DELETE = BASE_URL + "Tourist/Circle/circle_del.html";
    // 圈子点赞
    public final static String URL_CIRCLE_PRAISE = BASE_URL + "Tourist/Circle/thumbs_count.html";
    // 圈子评论列表
    public final static String URL_CIRCLE_COMMENT_LIST = BASE_URL + "Tourist/circle/circle_diss_lst.html";
    // 添加圈子评论
    public final static String URL_CIRCLE_COMMENT_ADD = BASE_URL + "Tourist/circle/circle_diss_add.html";
    // 删除圈子评论
    public final static String URL_CIRCLE_COMMENT_DELETE = BASE_URL + "Tourist/circle/circle_diss_del.html";
    // 圈子消息列表
    public final static String URL_CIRCLE_MSG_LIST = BASE_URL + "Tourist/Msg/get_circle_msg.html";

    //城市列表
    //数据服务器
    public final static String URL_CITY_LIST = BASE_URL + "/Home/Common/city_list.html";

    //地点名列表：获取城市下所以的地区列表
    //数据服务器
    public final static String URL_AREA_LIST = BASE_URL + "/Home/Common/get_area.html";

    //城市地点名列表
    //数据服务器
    public final static String URL_CITY_AREA_LIST = BASE_URL + "/Home/Common/get_city_area.html";

    //所有地址列表
    //数据服务器
    public final static String URL_ALL_AREA = BASE_URL + "/Home/Common/get_postion_totall.html";

    //我的关注列表
    //数据服务器
    public final static String URL_FOLLOW_LIST = BASE_URL + "/Home/Common/my_follow_user.html";

    //我的粉丝
    //数据服务器
    public final static String URL_FUNS_LIST = BASE_URL + "/Home/Common/follow_me_user.html";

    //菜单标签列表
    //数据服务器
    public final static String URL_GET_LABEL_SCHEME = BASE_URL + "Home/Common/menu_lable_lst.html";
    //用户地区地图
    public final static String URL_ZJ = BASE_URL + "/Tourist/Strategy/get_user_area_map.html";
    //招财列表
    public final static String URL_EXCHANGE_EXCHANGE_LIST = BASE_URL + "Tourist/Exchange/exchange_list.html";
    //搜索招财
    public final static String URL_EXCHANGE_SERCH = BASE_URL + "Tourist/Exchange/search_exchange_show.html";
    //招财详情
    public final static String URL_EXCHANGE_DETAIL_LIST = BASE_URL + "Tourist/Exchange/exchange_detail.html";
    //其他招财用户
    public final static String URL_EXCHANGE_EXCHANGE_USER = BASE_URL + "Tourist/Exchange/exchange_user.html";
    //使用招财
    public final static String URL_EXCHANGE_USE = BASE_URL + "/Tourist/Exchange/exchage_use.html";
    //上架招财
    public final static String URL_EXCHANGE_SJ = BASE_URL + "/Tourist/Exchange/shopexchage_lst.html";
    //清空历史纪录
    public final static String URL_EXCHANGE_CLEAR_HISTORY = BASE_URL + "Tourist/Exchange/delete_history.html";
    //我的招财：
    public final static String URL_EXCHANGE_EXCHANGE_MYLIST = BASE_URL + "Tourist/Exchange/myexchage_lst.html";


    // 赠送金币
    public final static String URL_GIVING_COIN = "http://coin.app.example/p/money.html";
    //攻略集弹层回复评论
    public final static String URL_JI_REPLAY_COMMENT = BASE_URL + "/Tourist/Strategygather/sg_diss_replay.html";
    // 攻略集列表
    public final static String URL_INTEREST_LIST = BASE_URL + "/Tourist/Strategygather/sg_list.html";
    //搜索攻略集
    public final static String URL_INTEREST_SERCH = BASE_URL + "Tourist/Strategygather/search_gather_show.html";
    //攻略集分页列表
    public final static String URL_INTEREST_PAGE_LIST = BASE_URL + "/Tourist/Strategygather/sg_page_list.html";
    //攻略集详情
    public final static String URL_INTEREST_PAGE_DETAILS = BASE_URL + "Tourist/Strategygather/sg_detail.html";
    //攻略集评论列表
    public final static String URL_INTEREST_LIST_COMMON = BASE_URL + "/Tourist/Strategygather/sg_dis_lst.html";
    //攻略集评论回复
    public final static String URL_INTEREST_REPLY_COMMON = BASE_URL + "/Tourist/Strategygather/sg_diss_replay.html";
    //攻略集评论
    public final static String URL_INTEREST_COMMON = BASE_URL + "/Tourist/Strategygather/sg_diss_add.html";
    //攻略集删除评论
    public final static String URL_INTEREST_DELT_COMMON = BASE_URL + "/Tourist/Strategygather/sg_diss_del.html";
    //清空搜索历史纪录
    public final static String URL_INTEREST_CLEAR_HISTORY = BASE_URL + "Tourist/Strategygather/search_gather_del.html";
    //删除回复
    public final static String URL_INTEREST_COMMENT_DEL_REPLY = BASE_URL + "Tourist/Strategygather/sg_diss_del.html";

    //攻略集弹层评论列表：
    public final static String URL_JI_COMMENT_LIST = BASE_URL + "/Tourist/Strategygather/sg_dis_lst.html";
    //攻略集弹层评论
    public final static String URL_JI_COMMENT = BASE_URL + "/Tourist/Strategygather/sg_diss_add.html";
    //攻略集弹层删除评论
    public final static String URL_JI_COMMENT_DEL = BASE_URL + "/Tourist/Strategygather/sg_diss_del.html";
    //攻略集支付
    public final static String URL_HJPAY = BASE_URL + "/Tourist/Strategygather/pay_strategy_gather.html";

    // 热门商品
    public final static String URL_HOT_LIST = BASE_URL + "Home/Common/hot_pro_lst.html";
    //商品列表：
    //数据服务器
    public final static String URL_PRODUCT_LIST = BASE_URL + "Home/Common/pro_lst.html";

    //商品分类列表
    //数据服务器
    public final static String URL_PRODUCT_CATEGORY = BASE_URL + "Home/Common/cate_lst.html";

    //检查版本更新
    //数据服务器
    public final static String URL_UPDATE_VERSION = BASE_URL + "Home/Common/is_new_version.html";

    //支付宝 异步通知地址
    //数据服务器
    public final static String ALIPAY_CALLBACK_PATH = BASE_URL + "/Home/Common/alipay_notify.html";

    //推荐好友
    //数据服务器
    public final static String URL_SETTING_RECOMMEND = BASE_URL + "Home/Share/recommend_friend.html";

    //访问记录
    //数据服务器
    public final static String URL_RECORD = BASE_URL + "Home/Common/access_record.html";

    //钱包总额
    //数据服务器
    public final static String URL_WALLET_ALL = BASE_URL + "/Tourist/Strategy/get_make_totall.html";


    //空间图片
    public final static String PICLIST = BASE_URL+"/Home/Privilege/picstorage_lst.html";
    //添加/更新空间图片
    public final static String URL_ADDPIC =  BASE_URL+"/Home/Privilege/picstorage_add.html";

    //购买特权
    //数据服务器
    public final static String URL_BUYPERSION = BASE_URL + "/Home/Privilege/privilege.html";

    //消息删除
    public final static String URL_DELETMESG = BASE_URL + "/Tourist/Msg/read_msg.html";

    //打赏用户
    public final static String URL_REWARD_USER = BASE_URL + "Tourist/Strategy/encourage_user.html";

    //个人认证
    public final static String URL_V_BUSINESS = BASE_URL_PROFILE + "external/auth/getAuthIndex";
    //匹配手机通讯录
    public final static String URL_MATCH_PHONE =BASE_URL_PROFILE + "external/addbook/getAddbook";

}
