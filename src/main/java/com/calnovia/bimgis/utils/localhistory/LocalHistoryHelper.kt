/*
 * Stores LocalHistory entries in a local SQLite database through ORMLite, using one shared
 * instance per process. LocalHistoryHelper is obtained through getInstance and fetches its Dao
 * from the singleton OpenHelper each time an operation runs. When the Dao cannot be obtained,
 * every operation skips its work, and query returns null. Entries are grouped by an integer type,
 * are not added twice for the same keyword and type, and are read back newest first. OpenHelper
 * creates the table on first open; when DB_VERSION is raised, it drops and recreates the table,
 * which discards all stored entries.
 */
package com.calnovia.bimgis.utils.localhistory

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.calnovia.bimgis.bean.LocalHistory
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils

import java.sql.SQLException

class LocalHistoryHelper private constructor(context: Context){
    private val openHelper: OpenHelper = OpenHelper.getInstance(context)

    /**
     * Resolved again on every access. It is null after an SQLException, and callers treat that as
     * no database and do nothing.
     */
    private val dao: Dao<LocalHistory, Int>?
        get() {
            try {
                return openHelper.getDao(LocalHistory::class.java)
            } catch (e: SQLException) {
                e.printStackTrace()
                return null
            }
        }

    /**
     * Null input is ignored. The keyword is matched in SQL and the type is compared in memory, so
     * if keyword "a" is stored with type 1, adding "a" with type 2 still inserts a row.
     */
    fun add(localHistory: LocalHistory?) {
        if (localHistory != null) {
            val dao = dao
            // only store the entry if none with the same keyword and type exists yet
            val list = dao?.queryForEq("keyword", localHistory.keyword)?.filter {
                it.type == localHistory.type
            }
            if (list == null || list.isEmpty()) {
                this.dao?.create(localHistory)
            }
        }
    }

    fun delete(localHistory: LocalHistory?) {
        if (localHistory != null) {
            val dao = dao
            if (dao != null) {
                dao.deleteById(localHistory.id)
            }
        }
    }

    /**
     * Loads every row of this type through query and removes them in one batch delete. Nothing
     * happens when the Dao is unavailable.
     */
    fun deleteAll(type: Int) {
        val list = query(type)
        if (list != null) {
            val dao = dao
            if (dao != null) {
                dao.delete(list)
            }
        }
    }

    fun query(type: Int): List<LocalHistory>? {
        val dao = dao
        if (dao != null) {

            // Passing false sorts descending, so the most recent time comes first. The result is
            // null only when the Dao is missing; otherwise it is a list, which may be empty.
            return dao.queryBuilder().orderBy("time", false)
                    .where().eq("type", type).query()
        }
        return null
    }

    class OpenHelper(context: Context) : OrmLiteSqliteOpenHelper(context, DATABASE_NAME, null, DB_VERSION) {

        override fun onCreate(sqLiteDatabase: SQLiteDatabase, connectionSource: ConnectionSource) {
            try {
                TableUtils.createTable(connectionSource, LocalHistory::class.java)
            } catch (e: SQLException) {
                e.printStackTrace()
            }

        }

        override fun onUpgrade(
            sqLiteDatabase: SQLiteDatabase,
            connectionSource: ConnectionSource,
            oldVersion: Int,
            newVersion: Int
        ) {
            try {
                // The true argument ignores errors while dropping, so a missing table does not
                // stop onCreate from recreating it.
                TableUtils.dropTable<LocalHistory, Int>(connectionSource, LocalHistory::class.java, true)
                onCreate(sqLiteDatabase, connectionSource)
            } catch (e: SQLException) {
                e.printStackTrace()
            }

        }

        companion object {
            private val DATABASE_NAME = "IWhereCoding.db"
            private val DB_VERSION = 2

            private var sInstance: OpenHelper? = null

            fun getInstance(context: Context): OpenHelper {
                // Created lazily with a double check. The first caller's context is kept, and
                // contexts passed in later calls are ignored.
                if (sInstance == null) {
                    synchronized(OpenHelper::class.java) {
                        if (sInstance == null) {
                            sInstance = OpenHelper(context)
                        }
                    }
                }
                return sInstance!!
            }
        }

    }

    companion object {
        private var sInstance: LocalHistoryHelper? = null

        /**
         * Uses the same lazy pattern, so this helper and its OpenHelper are both built once from
         * the first context passed.
         */
        fun getInstance(context: Context): LocalHistoryHelper {
            if (sInstance == null) {
                synchronized(LocalHistoryHelper::class.java) {
                    if (sInstance == null) {
                        sInstance = LocalHistoryHelper(context)
                    }
                }
            }
            return sInstance!!
        }
    }
}
