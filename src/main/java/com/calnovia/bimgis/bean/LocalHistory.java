/*
 * Maps one search-history row to an ORMLite table, one annotated field per column, with the row
 * key assigned by the database.
 */
package com.calnovia.bimgis.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 本地搜索历史（ORMLite 表 LocalHistory）
 */
@DatabaseTable(tableName = "LocalHistory")
public class LocalHistory {
    /**
     * The database assigns this on insert; on a new object it stays 0 until the row is created.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "keyword")
    private String keyword;
    /**
     * Only a setter exists, so the time is read back through queries on the column rather than
     * from this object.
     */
    @DatabaseField(columnName = "time")
    private long time;
    @DatabaseField(columnName = "type")
    private int type;
    @DatabaseField(columnName = "objectId")
    private String objectId;

    /**
     * ORMLite needs a no-argument constructor to build objects from query results.
     */
    public LocalHistory() {
    }

    public int getId() {
        return id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
