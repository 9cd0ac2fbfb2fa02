/*
 * Describes the rows of an "about" screen and supplies the data for its banner. Each AboutRes
 * pairs a spacing style (SpaceEnum), a row-type code from the int constants, a drawable ID, a
 * string resource ID and an optional text value. buildAboutResList builds a fixed list of seven
 * rows in display order. getBannerRes picks one of two kinds of content by bannerType. For BANNER
 * it returns image URLs from buildBannerData, which chooses one of two URL sets by the device
 * language check in DisplayUtil; for any other value it returns text lines.
 */
package com.ralbetro.appupdatelibrary.constants;

import android.content.Context;

import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.utils.DisplayUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:关于App 资源
 */
public class AboutRes implements Serializable {

    /**
     * 公司邮箱
     */
    public static final String COMPANY_EMAIL = "sales@company.example";

    /**
     * 公司电话号码
     */
    public static final String COMPANY_PHONE_NUMBER = "+00-000-00000000";

    /**
     * 公司微信号
     */
    public static final String COMPANY_WECHAT = "example_wechat";
    //公司 WhatsApp
    public static final String COMPANY_WHATSAPP = "+00 000 0000 0000";
    /***For type*********************************************************************************************************/


    public static final int COMPANY_PROFILE = 0; //公司简介
    /**
     * Together with COMPANY_PROFILE these give the aboutType codes 0 to 6, and buildAboutResList
     * creates exactly one row for each code.
     */
    public static final int WEBSITE = 1; //官网
    public static final int PHONE = 2;    //电话
    public static final int EMAIL = 3;    //邮箱
    public static final int WHATS_APP = 4;    //WhatsApp
    public static final int WE_CHAT = 5; //We Chat
    public static final int ABOUT_APP = 6; //关于APP

    /***For Banner*********************************************************************************************************/

    public static final int BANNER = 0;//Banner
    /**
     * These are the bannerType values read by getBannerRes. Only BANNER is compared, so LIST and
     * any other number both select the text list.
     */
    public static final int LIST = 1;  //No banner

    /**
     * Spacing style around the row, set only by the constructors; unlike the other fields it has
     * no setter.
     */
    private SpaceEnum spaceEnum;

    private int aboutType;

    /**
     * iconRes and textRes hold Android resource IDs (a drawable and a string), not the icon or
     * text itself.
     */
    private int iconRes;//icon

    private int textRes;//文字资源ID

    /**
     * Extra text for the contact rows, such as the phone number or email shown beside the label.
     */
    private String value;//字符串值

    /***
     * 关于资源构造函数
     *
     * @param aboutType 对应的功能类型 见type定义
     * @param iconRes   对应的icon 资源
     * @param textRes   对饮的文字资源 ID
     */
    public AboutRes(SpaceEnum spaceEnum, int aboutType, int iconRes, int textRes) {
        this.spaceEnum = spaceEnum;
        this.aboutType = aboutType;
        this.iconRes = iconRes;
        this.textRes = textRes;
        // The four-argument constructor stores the empty string, so rows built without a value
        // return "" from getValue instead of null.
        value = "";
    }

    /***
     * 关于资源构造函数
     *
     * @param aboutType 对应的功能类型 见type定义
     * @param iconRes   对应的icon 资源
     * @param textRes   对饮的文字资源 ID
     * @param value     对应的 值
     */
    public AboutRes(SpaceEnum spaceEnum, int aboutType, int iconRes, int textRes, String value) {
        this.spaceEnum = spaceEnum;
        this.aboutType = aboutType;
        this.iconRes = iconRes;
        this.textRes = textRes;
        this.value = value;
    }

    public SpaceEnum getSpaceEnum() {
        return spaceEnum;
    }

    public int getAboutType() {
        return aboutType;
    }

    public void setAboutType(int aboutType) {
        this.aboutType = aboutType;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getTextRes() {
        return textRes;
    }

    public void setTextRes(int textRes) {
        this.textRes = textRes;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * For example, bannerType 0 returns the four URLs from buildBannerData, while bannerType 1 or
     * 7 returns the five hard-coded text lines. In the BANNER branch the empty list created first
     * is replaced by the one buildBannerData returns.
     */
    public static List<String> getBannerRes(Context context, int bannerType) {
        List<String> bannerRes = new ArrayList<>();
        if (bannerType == BANNER) {
            bannerRes = buildBannerData(context);
        } else {
            bannerRes.add("Microthings is an IoT platform.");
            bannerRes.add("We offer 24/7 support.");
            bannerRes.add("Sensors to Cloud and Internet of Things Platform.");
            bannerRes.add("Wide range application.");
            bannerRes.add("Wide range application.");
        }
        return bannerRes;
    }

    /**
     * Returns one of two sets of four image URLs, chosen by DisplayUtil.isChinaLau(context). Each
     * call builds a new ArrayList, so a caller can change the result without affecting later
     * calls.
     */
    public static List<String> buildBannerData(Context context) {
        List<String> imt = new ArrayList<>();
        if (DisplayUtil.isChinaLau(context)) {
            imt.add("http://www.company.example/lapis/banner/z1.jpg");
            imt.add("http://www.company.example/lapis/banner/z2.jpg");
            imt.add("http://www.company.example/lapis/banner/z3.png");
            imt.add("http://www.company.example/lapis/banner/z4.png");
        } else {
            imt.add("http://www.company.example/lapis/banner/e1.jpg");
            imt.add("http://www.company.example/lapis/banner/e2.jpg");
            imt.add("http://www.company.example/lapis/banner/e3.jpg");
            imt.add("http://www.company.example/lapis/banner/e4.jpg");
        }
        return imt;
    }

    /**
     * Rows appear in the order they are added here, from the profile first to the about-app row
     * last. The phone, email, WhatsApp and WeChat rows pass literal strings equal to the COMPANY_*
     * constants, so editing a constant alone leaves these rows unchanged.
     */
    public static List<AboutRes> buildAboutResList() {
        List<AboutRes> aboutResList = new ArrayList<AboutRes>();
        //功能简介
        aboutResList.add(new AboutRes(SpaceEnum.SPACE_LINE, AboutRes.COMPANY_PROFILE, R.drawable.function_icon, R.string.CompanyProfile));
        //公司官网
        aboutResList.add(new AboutRes(SpaceEnum.NONE, AboutRes.WEBSITE, R.drawable.website_icon, R.string.CompanyWebsite));
        //电话
        aboutResList.add(new AboutRes(SpaceEnum.SPACE_LINE, AboutRes.PHONE, R.drawable.phone_icon, R.string.phone_number, "+00-000-00000000"));
        //邮箱
        aboutResList.add(new AboutRes(SpaceEnum.LINE, AboutRes.EMAIL, R.drawable.email_icon, R.string.Email, "sales@company.example"));
        //WhatsApp
        aboutResList.add(new AboutRes(SpaceEnum.LINE, AboutRes.WHATS_APP, R.drawable.icon_whatsapp, R.string.WhatsApp, "+00 000 0000 0000"));
        //We Chat
        aboutResList.add(new AboutRes(SpaceEnum.NONE, AboutRes.WE_CHAT, R.drawable.icon_wechat, R.string.WeChat, "example_wechat"));
        //关于我们
        aboutResList.add(new AboutRes(SpaceEnum.SPACE, AboutRes.ABOUT_APP, R.drawable.about_icon, R.string.AboutApp));
        return aboutResList;
    }
}
