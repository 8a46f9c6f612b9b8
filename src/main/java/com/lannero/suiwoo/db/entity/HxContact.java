/*
 * ORMLite maps each instance to one row of the hxContact table, pairing a userId with one friend's
 * id, account, avatar and nickname, keyed by a generated integer contactId.
 */
package com.lannero.suiwoo.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "hxContact")
public class HxContact {

    @DatabaseField(generatedId = true)
    public int contactId;

    @DatabaseField(columnName = "userId")
    public String userId;

    @DatabaseField(columnName = "friendId")
    public String friendId;

    @DatabaseField(columnName = "friendHxAccount")
    public String friendHxAccount;

    @DatabaseField(columnName = "friendAvatar")
    public String friendAvatar;

    @DatabaseField(columnName = "friendNickName")
    public String friendNickName;
}
