/*
 * ORMLite maps each instance to one row of the BannerPic table with a generated integer key; the
 * head-picture flag is a nullable Integer stored in column isHeadPic.
 */
package com.lannero.suiwoo.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "BannerPic")
public class Banner {

    @DatabaseField(generatedId = true)
    public int bannerId;

    @DatabaseField(columnName = "name")
    public String name;

    @DatabaseField(columnName = "pic_url")
    public String pic_url;

    @DatabaseField(columnName = "strategy_id")
    public String strategy_id;

    @DatabaseField(columnName = "isHeadPic")
    public Integer is_head_pic;
}
