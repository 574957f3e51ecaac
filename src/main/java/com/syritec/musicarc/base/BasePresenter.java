package com.syritec.musicarc.base;

/**
 * Description : Presenter基类接口
 */

public interface BasePresenter {

}
