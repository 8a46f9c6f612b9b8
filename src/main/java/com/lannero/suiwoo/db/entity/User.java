/*
 * ORMLite entity for a row of table user, whose only column is the generated integer key userId.
 */
package com.lannero.suiwoo.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Stored in table user; userId is assigned by the database on insert.
 */
@DatabaseTable(tableName = "user")
public class User {

    /**
     * Stays 0 on a new object until ORMLite fills it in when the row is created.
     */
    @DatabaseField(generatedId = true, columnName = "userId")
    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
