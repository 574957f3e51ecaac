/*
 * Holds one process-wide greenDAO DaoSession over the SQLite database named by DB_NAME;
 * initDatabase must run before any getDaoSession call, and DbManager makes that call for every
 * query.
 */
package com.syritec.musicarc.db;

import android.content.Context;

import com.syritec.musicarc.greendao.gen.DaoMaster;
import com.syritec.musicarc.greendao.gen.DaoSession;

import org.greenrobot.greendao.database.Database;
import org.jetbrains.annotations.NotNull;

/**
 * Description : SQLite 数据库
 */

public class DBRepository {
    private static final String DB_NAME = "photo_db";
    private static DaoSession mDaoSession;

    private DBRepository() {}

    @NotNull
    public final String getDB_NAME() {
        return DB_NAME;
    }

    /**
     * Each call opens a writable database and replaces the static session, so DAO references taken
     * earlier keep using the old session.
     */
    public static void initDatabase(Context mContext){
        DaoMaster.DevOpenHelper mHelper = new DaoMaster.DevOpenHelper(mContext.getApplicationContext(), DB_NAME);

        Database db = mHelper.getWritableDb();
        DaoMaster mDaoMaster = new DaoMaster(db);
        mDaoSession = mDaoMaster.newSession();
    }

    @NotNull
    public static final DaoSession getDaoSession() {
        // Returns null until initDatabase has run.
        return mDaoSession;
    }
}
