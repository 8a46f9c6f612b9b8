package com.lannero.suiwoo.bean;

import java.io.Serializable;

public class PictureBean implements Serializable {
    public String id;// 图片操作表主键
    /**
     * An int, unlike the string state fields in the exchange beans.
     */
    public int state;// 状态 0-失效 1-启用删除
    public String user_id;// 上传人id
    public String pic_url;// 图片地址
}
