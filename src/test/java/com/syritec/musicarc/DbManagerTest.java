/*
 * Checks DbManager's insert-or-update rules on the app's database. Each test writes rows, clears
 * the DAO session's cached entities and then reads back, so the checks see the stored rows and not
 * objects held in memory.
 */
package com.syritec.musicarc;

import com.google.gson.Gson;
import com.syritec.musicarc.bean.FileBean;
import com.syritec.musicarc.bean.UserInfo;
import com.syritec.musicarc.db.DBRepository;
import com.syritec.musicarc.db.DbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * DbManager's insert-or-update rules: file rows by table key, users by userid.
 */
@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own DbManager.
     */
    private final DbManager db = new DbManager(MusicApplication.getContext());

    @Test
    public void insertFileBean_insertsNewKey_updatesKnownKey() {
        FileBean bean = new FileBean("/sdcard/a.mp3", "audio", "1000");
        // Inserting the same bean object again after renaming it updates its row, so three inserts
        // leave two rows.
        db.insertFileBean(bean);
        bean.setFileName("b.mp3");
        db.insertFileBean(bean);
        db.insertFileBean(new FileBean("/sdcard/c.mp3", "audio", "2000"));

        DBRepository.getDaoSession().clear(); // read the rows back from the database
        List<FileBean> rows = db.getFileBeans();
        assertEquals(2, rows.size());
        assertEquals("b.mp3", db.getFileBeansById(bean.getId()).getFileName());
    }

    @Test
    public void insertUserInfo_sameUseridAgain_updatesItsRow() {
        Gson gson = new Gson();
        // Gson builds the users from JSON; the third insert reuses userid u1 and so replaces that
        // user's nickname and token.
        db.insertUserInfo(gson.fromJson("{\"userid\":\"u1\",\"nickname\":\"A\",\"token\":\"t1\"}", UserInfo.class));
        db.insertUserInfo(gson.fromJson("{\"userid\":\"u2\",\"nickname\":\"B\",\"token\":\"t2\"}", UserInfo.class));
        db.insertUserInfo(gson.fromJson("{\"userid\":\"u1\",\"nickname\":\"A2\",\"headimgurl\":\"h\",\"token\":\"t3\"}", UserInfo.class));

        DBRepository.getDaoSession().clear();
        assertEquals(2, db.getUserInfos().size());
        UserInfo u1 = db.getUserInfoByUserId("u1");
        assertEquals("A2", u1.getNickname());
        assertEquals("t3", u1.getToken());
    }
}
