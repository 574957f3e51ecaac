package com.syritec.musicarc.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Description : 登录用户信息 (数据库表)，也是登录接口 Detail 的 Gson 对象
 */
@Entity
public class UserInfo {
    @Id(autoincrement = true)
    private Long id;
    private String userid;
    private String nickname;
    private String headimgurl;
    private String token;

    @Generated
    public UserInfo(Long id, String userid, String nickname, String headimgurl, String token) {
        this.id = id;
        this.userid = userid;
        this.nickname = nickname;
        this.headimgurl = headimgurl;
        this.token = token;
    }

    @Generated
    public UserInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserid() {
        return this.userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return this.headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
