/*
 * Holds shared string values: two final keys near the top and a long run of report_event labels.
 * Each label's text is a Chinese phrase that mostly matches the comment above its field. The
 * labels fall into groups for button presses, page loads, payment outcomes, login outcomes, four
 * numbered plans and conversion formats. Nothing here computes anything: other classes read these
 * fields by name. Renaming a field therefore means changing every caller, while changing a value
 * changes only the text those callers receive.
 */
package com.syritec.musicarc.utils;

/**
 * Has only static members and no instance state, so callers reach every field through the class
 * name.
 */
public class Contants {
    /**
     * ISADODDER holds the text is_ad_order. As a static final String initialised with a literal,
     * it is a compile-time constant, so classes that use it get the text copied in when compiled
     * and must be recompiled if it changes.
     */
    public static final String ISADODDER="is_ad_order";
    /**
     * ISOPENAD works the same way, holding is_open_ad. The report_event fields below are static
     * but not final, so they are read at run time rather than inlined, and any class can reassign
     * one for the rest of the process.
     */
    public static final String ISOPENAD="is_open_ad";


    //打点类型
    //activity事件
    //检查更新
    public static String report_event_update ="点击版本更新";
    //进入在其他应用上层显示授权界面
    public static String report_event_act_overlay_permission ="进入在其他应用上层显示授权界面";
    //隐私政策button
    public static String report_event_button_private ="隐私政策button";
    //会员试用
    public static String report_event_viptry ="会员试用";
    //开通会员
    public static String report_event_open_vip ="开通会员";
    //提示伪装
    public static String report_event_tip_pretent ="提示伪装";
    //首页button
    public static String report_event_button_home ="首页button";
    //已转换button
    public static String report_event_button_transiton ="已转换button";
    //VIP会员button
    public static String report_event_button_vip ="VIP会员button";
    //我的button
    public static String report_event_button_my ="我的button";
    //咨询客服button
    public static String report_event_button_feedback ="咨询客服button";

    //支付事件
    //支付开通button
    public static String report_event_button_pay_open ="支付开通button";
    //支付成功
    public static String report_event_button_pay_success="支付成功";
    //支付中断
    public static String report_event_button_pay_quit="支付中断";
    //支付失败
    public static String report_event_button_pay_fail="支付失败";

    //退出登录button
    public static String report_event_button_quit_login="退出登录button";
    //微信登录button
    public static String report_event_button_wx_login="微信登录button";
    //微信登录成功
    public static String report_event_button_wx_login_sucess="微信登录成功";
    //微信登录失败
    public static String report_event_button_wx_login_fail="微信登录失败";
    //微信登录取消
    public static String report_event_button_wx_login_cancel="微信登录取消";
    //微信登录拒绝授权
    public static String report_event_button_wx_login_auth_denied="微信登录拒绝授权";
    //套餐一
    public static String report_event_button_vip_1="套餐一";
    //套餐二
    public static String report_event_button_vip_2="套餐二";
    //套餐三
    public static String report_event_button_vip_3="套餐三";
    //套餐四
    public static String report_event_button_vip_4="套餐四";
    //首页loading
    public static String report_event_page_home="首页loading";
    //已转换loading
    public static String report_event_page_history="已转换loading";
    //VIP会员loading
    public static String report_event_page_vip="VIP会员loading";
    //我的loading
    public static String report_event_page_my="我的loading";
    //有转换文件
    public static String report_event_has_file="有转换文件";
    //无转换文件
    public static String report_event_no_has_file="无转换文件";
    //更多button
    public static String report_event_button_more_file="更多button";
    //删除button
    public static String report_event_button_delete_file="删除button";
    //重命名button
    public static String report_event_button_edit_file="重命名button";
    //分享button
    public static String report_event_button_share_file="分享button";
    //播放button
    public static String report_event_button_play_file="播放button";
    //选择文件顶部button
    public static String report_event_button_selectfile="选择文件顶部button";
    //音频提取button
    public static String report_event_button_select="音频提取button";
    //视频截取button
    public static String report_event_button_cut_video="视频截取button";
    //banner button
    public static String report_event_button_banner="banner button";
    //选择文件确定button
    public static String report_event_button_select_file="选择文件确定button";
    //开始转换button
    public static String report_event_button_transition="开始转换button";
    //转换成功button
    public static String report_event_button_transition_sucess="转换成功button";
    //成功界面播放button
    public static String report_event_button_play_sucess="成功界面播放button";
    //成功界面分享button
    public static String report_event_button_share_sucess="成功界面分享button";
    //提取mp3button
    public static String report_event_button_mp3="提取mp3button";
    //截取mp3button
    public static String report_event_button_mp3cut="截取mp3button";
    //视频提取mp3button
    public static String report_event_button_getinvideo="视频提取mp3button";
    //wma转换button
    public static String report_event_button_wma="wma转换button";
    //wav转换button
    public static String report_event_button_wav="wav转换button";
    //aac转换button
    public static String report_event_button_aac="aac转换button";
    //flac转换button
    public static String report_event_button_flac="flac转换button";
    //m4a转换button
    public static String report_event_button_m4a="m4a转换button";


    //听歌识曲button
    public static String report_event_button_music_orc="听歌识曲button";
    //敬请期待button
    public static String report_event_button_more="敬请期待button";

}
