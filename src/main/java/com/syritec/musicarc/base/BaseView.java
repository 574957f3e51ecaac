package com.syritec.musicarc.base;

/**
 * Description : View基类接口
 */

public interface BaseView<T extends BasePresenter> {

}
