package com.syritec.musicarc.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * Description : 转换后的文件 (数据库表)
 */
@Entity
public class FileBean {
    @Id(autoincrement = true)
    private Long id;
    private String filePath;
    private String fileName;
    private String type;
    // 时长，毫秒
    private String duration;
    private String time;

    // 是否正在播放，不存库
    @Transient
    private boolean play;

    public FileBean(String filePath, String type, String duration) {
        this.filePath = filePath;
        this.type = type;
        this.duration = duration;
    }

    @Generated
    public FileBean(Long id, String filePath, String fileName, String type, String duration, String time) {
        this.id = id;
        this.filePath = filePath;
        this.fileName = fileName;
        this.type = type;
        this.duration = duration;
        this.time = time;
    }

    @Generated
    public FileBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDuration() {
        return this.duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }
}
