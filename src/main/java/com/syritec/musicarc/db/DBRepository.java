package com.syritec.musicarc.db;

import android.content.Context;

import com.syritec.musicarc.greendao.gen.DaoMaster;
import com.syritec.musicarc.greendao.gen.DaoSession;

import kotlin.jvm.JvmStatic;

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
        return "photo_db";
    }

    public static void initDatabase(Context mContext){
        DaoMaster.DevOpenHelper mHelper;
        Database db;
        DaoMaster mDaoMaster;

        // This file name repeats DB_NAME and getDB_NAME, so change all three together.
        mHelper = new DaoMaster.DevOpenHelper(mContext.getApplicationContext(), "photo_db");

        db = mHelper.getWritableDb();
        mDaoMaster = new DaoMaster(db);
        mDaoSession = mDaoMaster.newSession();
    }

    @JvmStatic
    @NotNull
    public static final DaoSession getDaoSession() {
        return mDaoSession;
    }
}
