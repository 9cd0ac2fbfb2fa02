/*
 * Chooses the app's display locale from an integer language type saved under SAVE_LANGUAGE and
 * applies it to contexts and resources. getLanguageLocale turns the type into a Locale, with 0 and
 * unknown values resolving to the device's preferred locale. That locale is then applied either to
 * a new context (attachBaseContext on Android N and later) or to the existing Resources
 * (setConfiguration). updateLanguage saves a new type, applies it and posts an
 * OnChangeLanguageEvent. getLanguages builds the picker list.
 */
package com.ralbetro.appupdatelibrary.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.language.ui.LanguageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 *文件名:  MultiLanguageUtil.java
 *描述: 多语言适配的通用工具类
 *
 */
public class MultiLanguageUtil {
    public static final String SAVE_LANGUAGE = "save_language";
    /**
     *  获取需要显示的语言
     * @return
     */
    public static Locale getLanguageLocale(Context context) {
        // A missing key reads as 0, so an app that never saved a choice follows the system locale.
        int languageType = CommSharedUtil.getInstance(context).getInt(SAVE_LANGUAGE,0);
        return getLanguageLocale(context,languageType);
    }

    /**
     *  获取语言
     * @param context
     * @param languageType 语言类型  0:自动; 1:英语; 2:阿拉伯语; 3:法语; 4:葡萄牙语; 5:简体中文;
     * @return
     */
    private static Locale getLanguageLocale(Context context, int languageType) {
        Locale locale;
        // Maps each LanguageType constant to a locale, e.g. 3 gives Locale.FRENCH and 4 gives a
        // bare "pt" locale with no country. Any value outside 1 to 5 takes the same system lookup
        // as 0.
        if (languageType == LanguageType.LANGUAGE_FOLLOW_SYSTEM) {
            locale = getSysLocale(context);
        } else if (languageType == LanguageType.LANGUAGE_EN) {
            locale = Locale.ENGLISH;
        } else if (languageType == LanguageType.LANGUAGE_AR){
            locale = new Locale("ar");
        } else if (languageType == LanguageType.LANGUAGE_FR){
            locale = Locale.FRENCH;
        }else if (languageType == LanguageType.LANGUAGE_PT){
            locale = new Locale("pt");
        }else if (languageType == LanguageType.LANGUAGE_ZH){
            locale = Locale.CHINESE;
        } else{
            locale = getSysLocale(context);
        }
        return locale;
    }


    /**
     * 获取系统首选语言
     * @param context
     * @return
     */
    public static Locale getSysLocale(Context context) {
        Locale locale;
        // From Android N the system keeps an ordered locale list, whose first entry is the top
        // preference. Earlier versions expose a single locale field. Both paths read
        // Resources.getSystem(), not the given context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            locale = Resources.getSystem().getConfiguration().locale;
        }
        return locale;
    }

    /**
     *  取支持的语言列表
     * @param context
     * @return
     */
    public static List<LanguageBean> getLanguages(Context context) {

        int saveLanguage = getSaveLanguage(context);

        // Entries are listed Chinese, English, Arabic, French, Portuguese, then automatic. Only
        // the entry equal to the saved type is checked, so with nothing saved the automatic entry
        // is checked, and a saved value outside 0 to 5 leaves none checked.
        List<LanguageBean> languageBeans = new ArrayList<>();
        languageBeans.add(new LanguageBean(getLanguage(context, LanguageType.LANGUAGE_ZH), LanguageType.LANGUAGE_ZH, LanguageType.LANGUAGE_ZH==saveLanguage));

        languageBeans.add(new LanguageBean(getLanguage(context,LanguageType.LANGUAGE_EN), LanguageType.LANGUAGE_EN, LanguageType.LANGUAGE_EN==saveLanguage));
        languageBeans.add(new LanguageBean(getLanguage(context,LanguageType.LANGUAGE_AR), LanguageType.LANGUAGE_AR, LanguageType.LANGUAGE_AR==saveLanguage));
        languageBeans.add(new LanguageBean(getLanguage(context,LanguageType.LANGUAGE_FR), LanguageType.LANGUAGE_FR, LanguageType.LANGUAGE_FR==saveLanguage));
        languageBeans.add(new LanguageBean(getLanguage(context,LanguageType.LANGUAGE_PT), LanguageType.LANGUAGE_PT, LanguageType.LANGUAGE_PT==saveLanguage));
        languageBeans.add(new LanguageBean(getLanguage(context,LanguageType.LANGUAGE_FOLLOW_SYSTEM), LanguageType.LANGUAGE_FOLLOW_SYSTEM, LanguageType.LANGUAGE_FOLLOW_SYSTEM==saveLanguage));

        return languageBeans;
    }


    /**
     * Labels come from string resources, so they appear in the locale the context currently uses.
     * Types other than 1 to 5 get the automatic label.
     */
    private static String getLanguage(Context context, int languageType) {
        String languageStr ;
        if (languageType == LanguageType.LANGUAGE_EN) {
            languageStr = context.getString(R.string.setting_en);
        } else if (languageType == LanguageType.LANGUAGE_AR){
            languageStr = context.getString(R.string.setting_ar);
        } else if (languageType == LanguageType.LANGUAGE_FR){
            languageStr = context.getString(R.string.setting_fr);
        }else if (languageType == LanguageType.LANGUAGE_PT){
            languageStr = context.getString(R.string.setting_pt);
        }else if (languageType == LanguageType.LANGUAGE_ZH){
            languageStr = context.getString(R.string.setting_zh);
        }else{
            languageStr = context.getString(R.string.setting_language_auto);
        }
        return languageStr;
    }

    public static int getSaveLanguage(Context context) {
        return CommSharedUtil.getInstance(context).getInt(SAVE_LANGUAGE,0);
    }

    /**
     *  修改语言
     * @param context
     * @param language 0:自动; 1:英语; 2:阿拉伯语; 3:法语; 4:葡萄牙语; 5:简体中文;
     */
    public static void updateLanguage(Context context, int language){
        // Saves before applying and posting, so a subscriber that re-reads the saved type sees the
        // new value. The type is passed on directly rather than read back.
        CommSharedUtil.getInstance(context).putInt(SAVE_LANGUAGE,language);
        setConfiguration(context,language);

        //发通知修改数据
        EventBus.getDefault().post(new OnChangeLanguageEvent(language));
    }

    /**
     * 在 Activity 的 attachBaseContext 中调用
     */
    public static Context attachBaseContext(Context context) {
        // On N and later this returns a new context carrying the saved locale, which the caller
        // must use as its base. Before N it changes the given context's resources in place and
        // returns the same context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createConfigurationResources(context);
        } else {
            setConfiguration(context);
            return context;
        }
    }

    private static Context createConfigurationResources(Context context){
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(getLanguageLocale(context));
        return context.createConfigurationContext(configuration);
    }

    /**
     * 在 Activity 的 onConfigurationChanged 中、Application 的 onCreate 中调用
     */
    public static void setConfiguration(Context context) {
        // -1 means read the saved type instead.
        setConfiguration(context,-1);
    }

    public static void setConfiguration(Context context,int languageType) {
        Locale locale;
        if(languageType == -1){
            locale = getLanguageLocale(context);
        }else{
            locale = getLanguageLocale(context,languageType);
        }

        Configuration configuration = context.getResources().getConfiguration();
        // Before API 17 only the locale field exists, and from 17 setLocale is used. From N the
        // process-wide default LocaleList is also replaced, and the configuration gets a one-entry
        // list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.locale = locale;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
        } else {
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            // From here context is the newly created one, so on N and later the
            // updateConfiguration below acts on its Resources, not the caller's.
            context = context.createConfigurationContext(configuration);
        }
        Resources resources = context.getResources();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }









}
