package com.syritec.musicarc.db;

import android.content.Context;

import com.syritec.musicarc.bean.FileBean;
import com.syritec.musicarc.bean.UserInfo;

import java.util.List;
import java.util.Objects;

/**
 * Description : 本地存储数据库管理类
 */

public class DbManager {

    private Context mContext;


    public DbManager(Context context) {
        this.mContext = context;
    }

    /**
     * 获取全部数据
     */
    public List<UserInfo> getUserInfos() {
        return DBRepository.getDaoSession().getUserInfoDao().loadAll();
    }

    /**
     * 插入数据
     *
     * @param userInfo 用户信息
     */
    public void insertUserInfo(UserInfo userInfo) {
        // Keyed on userid, not on the table key. If a row with the same userid exists, its key is
        // copied onto userInfo and that row is updated; otherwise a new row is inserted.
        UserInfo stored = getUserInfoByUserId(userInfo.getUserid());
        if (stored == null) {
            DBRepository.getDaoSession().getUserInfoDao().insert(userInfo);
        } else {
            userInfo.setId(stored.getId());
            DBRepository.getDaoSession().getUserInfoDao().update(userInfo);
        }
    }

    /**
     * 删除用户信息
     */
    public void deleteUserInfos(UserInfo userInfo) {
        DBRepository.getDaoSession().getUserInfoDao().delete(userInfo);
    }


    /**
     * 根据用户id获取用户信息，没有则返回null
     */
    public UserInfo getUserInfoByUserId(String id) {
        // Loads every row and scans it in order, so cost grows with table size. The first match
        // wins if userids repeat. A null id throws because equals is called on it.
        List<UserInfo> UserInfos = DBRepository.getDaoSession().getUserInfoDao().loadAll();
        for (int i = 0; i < UserInfos.size(); i++) {
            if (id.equals(UserInfos.get(i).getUserid())) {
                return UserInfos.get(i);
            }
        }
        return null;
    }

    /**
     * 获取全部数据
     */
    public synchronized List<FileBean> getFileBeans() {
        return DBRepository.getDaoSession().getFileBeanDao().loadAll();
    }
    /**
     * Same full scan as above, but Objects.equals accepts a null id. A null id then matches only a
     * bean whose id is also null.
     */
    public FileBean getFileBeansById(Long id) {
        List<FileBean> fileBeans = DBRepository.getDaoSession().getFileBeanDao().loadAll();
        for (int i = 0; i < fileBeans.size(); i++) {
            if (Objects.equals(id, fileBeans.get(i).getId())) {
                return fileBeans.get(i);
            }
        }
        return null;
    }

    /**
     * 插入数据
     *
     * @param fileBean 文件信息
     */
    public void insertFileBean(FileBean fileBean) {
        // Keyed on the bean's id. A bean with no matching stored id goes to insert.
        if (getFileBeansById(fileBean.getId()) == null) {
            DBRepository.getDaoSession().getFileBeanDao().insert(fileBean);
        } else {
            DBRepository.getDaoSession().getFileBeanDao().update(fileBean);
        }
    }
    /**
     * 删除数据
     *
     * @param fileBean 文件信息
     */
    public void deleteFileBean(FileBean fileBean) {
        DBRepository.getDaoSession().getFileBeanDao().delete(fileBean);
    }

    /**
     * 更新数据
     *
     * @param fileBean 文件信息
     */
    public void updateFileBean(FileBean fileBean) {
        DBRepository.getDaoSession().getFileBeanDao().update(fileBean);
    }
}
