package com.library.xlmobi;

/**
 * 应用资源id，与 R 中同名的值相同
 */
public final class AppResources {

    public static class IdRes {
        public static final int account = R.id.account;
        public static final int age = R.id.age;
        public static final int bottom = R.id.bottom;
        public static final int browse_total = R.id.browse_total;
        public static final int cart = R.id.cart;
        public static final int cash = R.id.cash;
        public static final int category = R.id.category;
        public static final int clear = R.id.clear;
        public static final int content = R.id.content;
        public static final int curtime = R.id.curtime;
        public static final int display = R.id.display;
        public static final int download = R.id.download;
        public static final int endtime = R.id.endtime;
        public static final int exp = R.id.exp;
        public static final int exp_reward_percent = R.id.exp_reward_percent;
        public static final int fankui = R.id.fankui;
        public static final int flipper = R.id.flipper;
        public static final int freeze_rev = R.id.freeze_rev;
        public static final int friend = R.id.friend;
        public static final int friend_iv = R.id.friend_iv;
        public static final int gender = R.id.gender;
        public static final int headImageView = R.id.headImageView;
        public static final int headbackground = R.id.headbackground;
        public static final int headimg = R.id.headimg;
        public static final int help = R.id.help;
        public static final int home = R.id.home;
        public static final int id_empty_view = R.id.id_empty_view;
        public static final int id_toolbar = R.id.id_toolbar;
        public static final int img1 = R.id.img1;
        public static final int img2 = R.id.img2;
        public static final int img3 = R.id.img3;
        public static final int img4 = R.id.img4;
        public static final int level_explain = R.id.level_explain;
        public static final int listview = R.id.listview;
        public static final int liulan = R.id.liulan;
        public static final int ll_hb = R.id.ll_hb;
        public static final int ll_help = R.id.ll_help;
        public static final int ll_new = R.id.ll_new;
        public static final int ll_withdrawal = R.id.ll_withdrawal;
        public static final int ll_yao = R.id.ll_yao;
        public static final int lost_rev = R.id.lost_rev;
        public static final int lv = R.id.lv;
        public static final int lydb = R.id.lydb;
        public static final int msg = R.id.msg;
        public static final int myaccount = R.id.myaccount;
        public static final int news = R.id.news;
        public static final int newsimg1 = R.id.newsimg1;
        public static final int newstv1 = R.id.newstv1;
        public static final int newtask = R.id.newtask;
        public static final int newtaskmoney = R.id.newtaskmoney;
        public static final int next_lv_exp = R.id.next_lv_exp;
        public static final int normal_rev = R.id.normal_rev;
        public static final int phone = R.id.phone;
        public static final int publsh = R.id.publsh;
        public static final int q = R.id.q;
        public static final int qq = R.id.qq;
        public static final int qq_iv = R.id.qq_iv;
        public static final int qzone = R.id.qzone;
        public static final int qzone_iv = R.id.qzone_iv;
        public static final int r_shouyi = R.id.r_shouyi;
        public static final int rawalrecord = R.id.rawalrecord;
        public static final int recyclerview = R.id.recyclerview;
        public static final int share_cancel = R.id.share_cancel;
        public static final int share_total = R.id.share_total;
        public static final int sharetip_cancel = R.id.sharetip_cancel;
        public static final int sharetip_close = R.id.sharetip_close;
        public static final int sharetip_select = R.id.sharetip_select;
        public static final int sharetip_share = R.id.sharetip_share;
        public static final int sinaweibo = R.id.sinaweibo;
        public static final int sinaweibo_iv = R.id.sinaweibo_iv;
        public static final int slideview = R.id.slideview;
        public static final int springview = R.id.springview;
        public static final int submit = R.id.submit;
        public static final int taska = R.id.taska;
        public static final int taska_anzhuang = R.id.taska_anzhuang;
        public static final int taska_downloadednu = R.id.taska_downloadednu;
        public static final int taska_headimg = R.id.taska_headimg;
        public static final int taska_itembg = R.id.taska_itembg;
        public static final int taska_load = R.id.taska_load;
        public static final int taska_more = R.id.taska_more;
        public static final int taska_moretask = R.id.taska_moretask;
        public static final int taska_overtasknu = R.id.taska_overtasknu;
        public static final int taska_progressbar = R.id.taska_progressbar;
        public static final int taska_reward = R.id.taska_reward;
        public static final int taska_top = R.id.taska_top;
        public static final int taska_tv_filesize = R.id.taska_tv_filesize;
        public static final int taska_tv_info1 = R.id.taska_tv_info1;
        public static final int taska_tv_info2 = R.id.taska_tv_info2;
        public static final int taska_tv_title = R.id.taska_tv_title;
        public static final int taski = R.id.taski;
        public static final int taski_browser_times = R.id.taski_browser_times;
        public static final int taski_headimg = R.id.taski_headimg;
        public static final int taski_left_times = R.id.taski_left_times;
        public static final int taski_linear_reveune = R.id.taski_linear_reveune;
        public static final int taski_linear_time = R.id.taski_linear_time;
        public static final int taski_reveune = R.id.taski_reveune;
        public static final int taski_reward = R.id.taski_reward;
        public static final int taski_stateimg = R.id.taski_stateimg;
        public static final int taski_time_AdhightastReword = R.id.taski_time_AdhightastReword;
        public static final int taski_time_award = R.id.taski_time_award;
        public static final int taski_title = R.id.taski_title;
        public static final int taski_top = R.id.taski_top;
        public static final int taski_yqw = R.id.taski_yqw;
        public static final int taskquare = R.id.taskquare;
        public static final int title = R.id.title;
        public static final int total_normal_rev = R.id.total_normal_rev;
        public static final int total_rev = R.id.total_rev;
        public static final int totalmoney = R.id.totalmoney;
        public static final int tv = R.id.tv;
        public static final int tv1 = R.id.tv1;
        public static final int tv2 = R.id.tv2;
        public static final int tv3 = R.id.tv3;
        public static final int tv4 = R.id.tv4;
        public static final int tv_next = R.id.tv_next;
        public static final int tv_register = R.id.tv_register;
        public static final int tv_top = R.id.tv_top;
        public static final int user = R.id.user;
        public static final int userid = R.id.userid;
        public static final int username = R.id.username;
        public static final int viewPager = R.id.viewPager;
        public static final int wall = R.id.wall;
        public static final int wall_iv = R.id.wall_iv;
        public static final int webview = R.id.webview;
        public static final int yicuoshi = R.id.yicuoshi;
        public static final int zhifubao = R.id.zhifubao;
        public static final int zhuanfa = R.id.zhuanfa;
        public static final int ziliao = R.id.ziliao;
    }

    public static class LayoutRes {
        public static final int activity_lib_main = R.layout.activity_lib_main;
        public static final int activity_tixianq = R.layout.activity_tixianq;
        public static final int activity_tixianz = R.layout.activity_tixianz;
        public static final int activity_userinfo = R.layout.activity_userinfo;
        public static final int activity_yicuoshi = R.layout.activity_yicuoshi;
        public static final int activity_yydb = R.layout.activity_yydb;
        public static final int fragement_news = R.layout.fragement_news;
        public static final int fragment_myincome = R.layout.fragment_myincome;
        public static final int fragment_tagpage = R.layout.fragment_tagpage;
        public static final int fragment_tasksquare = R.layout.fragment_tasksquare;
        public static final int fragment_user = R.layout.fragment_user;
        public static final int fragment_wcm_withdrawal = R.layout.fragment_wcm_withdrawal;
        public static final int fragment_withdrawal = R.layout.fragment_withdrawal;
        public static final int head_myincome = R.layout.head_myincome;
        public static final int head_tasksquare = R.layout.head_tasksquare;
        public static final int head_yicuoshi = R.layout.head_yicuoshi;
        public static final int item_msg = R.layout.item_msg;
        public static final int item_tasksquare = R.layout.item_tasksquare;
        public static final int item_xingxu = R.layout.item_xingxu;
        public static final int item_ycs = R.layout.item_ycs;
    }

    public static class DrawableRes {
        public static final int arrows_left = R.drawable.arrows_left;
        public static final int cart = R.drawable.cart;
        public static final int cart_no = R.drawable.cart_no;
        public static final int category = R.drawable.category;
        public static final int category_no = R.drawable.category_no;
        public static final int home = R.drawable.home;
        public static final int home_dui = R.drawable.home_dui;
        public static final int home_no = R.drawable.home_no;
        public static final int home_yi = R.drawable.home_yi;
        public static final int ic_launcher = R.drawable.ic_launcher;
        public static final int item_task_jin = R.drawable.item_task_jin;
        public static final int item_task_qiang = R.drawable.item_task_qiang;
        public static final int news_no = R.drawable.news_no;
        public static final int news_ok = R.drawable.news_ok;
        public static final int qq = R.drawable.qq;
        public static final int qzone = R.drawable.qzone;
        public static final int sina_weibo_logo = R.drawable.sina_weibo_logo;
        public static final int user = R.drawable.user;
        public static final int user_head = R.drawable.user_head;
        public static final int user_no = R.drawable.user_no;
        public static final int userheadbg = R.drawable.userheadbg;
        public static final int wcm_bg = R.drawable.wcm_bg;
        public static final int wx = R.drawable.wx;
        public static final int wxwall = R.drawable.wxwall;
    }

    public static class ColorRes {
        public static final int navigationTextColor = R.color.navigationTextColor;
        public static final int navigationTextColorNo = R.color.navigationTextColorNo;
        public static final int textgrayno = R.color.textgrayno;
    }

    public static class BackgroundRes {
        public static final int content_bar_bg = R.drawable.content_bar_bg;
        public static final int task_blue_bg = R.drawable.task_blue_bg;
    }

    public static class AnimRes {
        public static final int push_up_in = R.anim.push_up_in;
        public static final int push_up_out = R.anim.push_up_out;
    }

    public static class ArrayRes {
        public static final int planets = R.array.planets;
    }
}
