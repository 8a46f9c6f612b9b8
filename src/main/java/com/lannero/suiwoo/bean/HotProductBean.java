package com.lannero.suiwoo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 团购列表
 */
public class HotProductBean implements Serializable {
    public String is_last_page;
    public String page_no;
    public List<HotProduct> tuan_lst;

    /**
     * Serializable, like the top-level HotProduct with the same fields.
     */
    public class HotProduct implements Serializable {
        public String tuan_id;        //	团购商品主键
        public String title;          //	团购产品标题
        /**
         * Split on "@@@@" to get each image address.
         */
        public String photo;          //	存放多张地址，用@@@@隔开
        public String price;          //	原价
        public String tuan_price;     //	团购价
        public String sold_num;       //	销售量
        public String num;            //	剩余量
        public String pro_detail_path;//	团购详情路径
    }

}
