/*
 * Turns a built-in JSON table of countries and territories into CountryCode objects and hands them
 * out sorted by calling code. The table lives in one static string, and the single public method
 * parses that string again on every call. It then sorts the fresh list by the text form of each
 * dial code, not its numeric value. No state carries over between calls, and the only shared data
 * is the string itself, so there is no call order to respect.
 */
package com.ralbetro.appupdatelibrary.utils.country;

import com.ralbetro.appupdatelibrary.utils.CollectionUtils;
import com.ralbetro.appupdatelibrary.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A static-only holder: all of its behaviour runs through querySupportCodes, which reads the
 * countryCodeJson field and returns a new sorted list. Nothing is cached between calls, so a
 * change to the table takes effect on the next call.
 */
public class CountryCodeUtils {
    /**
     * A JSON array where each object has five keys: a lowercase two-letter code, a display name
     * (often with a native-script form in parentheses), a numeric dialCode, a sample phoneFormat
     * and a Chinese name under CNName. These key names must match what JsonUtils maps onto
     * CountryCode, or the values will not reach the objects. Dial codes repeat across entries: 1
     * appears for ca, do, pr and us, 44 for gg, im, je and gb, and 7 for kz and ru. Some entries
     * merge the area code into dialCode, as with 1684 for American Samoa, whose phoneFormat begins
     * (684). Two entries, ac and xk, have an empty phoneFormat.
     */
    private static String countryCodeJson = "[\n" +
            "    {\n" +
            "        \"code\": \"af\",\n" +
            "        \"name\": \"Afghanistan (‫افغانستان‬‎)\",\n" +
            "        \"dialCode\": 93,\n" +
            "        \"phoneFormat\": \"070 123 4567\",\n" +
            "        \"CNName\": \"阿富汗\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"al\",\n" +
            "        \"name\": \"Albania (Shqipëri)\",\n" +
            "        \"dialCode\": 355,\n" +
            "        \"phoneFormat\": \"066 123 4567\",\n" +
            "        \"CNName\": \"阿尔巴尼亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"dz\",\n" +
            "        \"name\": \"Algeria (‫الجزائر‬‎)\",\n" +
            "        \"dialCode\": 213,\n" +
            "        \"phoneFormat\": \"0551 23 45 67\",\n" +
            "        \"CNName\": \"阿尔及利亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"as\",\n" +
            "        \"name\": \"American Samoa\",\n" +
            "        \"dialCode\": 1684,\n" +
            "        \"phoneFormat\": \"(684) 733-1234\",\n" +
            "        \"CNName\": \"美属萨摩亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ad\",\n" +
            "        \"name\": \"Andorra\",\n" +
            "        \"dialCode\": 376,\n" +
            "        \"phoneFormat\": \"312 345\",\n" +
            "        \"CNName\": \"安道尔\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ao\",\n" +
            "        \"name\": \"Angola\",\n" +
            "        \"dialCode\": 244,\n" +
            "        \"phoneFormat\": \"923 123 456\",\n" +
            "        \"CNName\": \"安哥拉\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ai\",\n" +
            "        \"name\": \"Anguilla\",\n" +
            "        \"dialCode\": 1264,\n" +
            "        \"phoneFormat\": \"(264) 235-1234\",\n" +
            "        \"CNName\": \"安圭拉\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ag\",\n" +
            "        \"name\": \"Antigua and Barbuda\",\n" +
            "        \"dialCode\": 1268,\n" +
            "        \"phoneFormat\": \"(268) 464-1234\",\n" +
            "        \"CNName\": \"安提瓜和巴布达\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ar\",\n" +
            "        \"name\": \"Argentina\",\n" +
            "        \"dialCode\": 54,\n" +
            "        \"phoneFormat\": \"011 15-2345-6789\",\n" +
            "        \"CNName\": \"阿根廷\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"am\",\n" +
            "        \"name\": \"Armenia (Հայաստան)\",\n" +
            "        \"dialCode\": 374,\n" +
            "        \"phoneFormat\": \"077 123456\",\n" +
            "        \"CNName\": \"亚美尼亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"aw\",\n" +
            "        \"name\": \"Aruba\",\n" +
            "        \"dialCode\": 297,\n" +
            "        \"phoneFormat\": \"560 1234\",\n" +
            "        \"CNName\": \"阿鲁巴\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ac\",\n" +
            "        \"name\": \"Ascension Island\",\n" +
            "        \"dialCode\": 247,\n" +
            "        \"phoneFormat\": \"\",\n" +
            "        \"CNName\": \"阿森松岛\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"au\",\n" +
            "        \"name\": \"Australia\",\n" +
            "        \"dialCode\": 61,\n" +
            "        \"phoneFormat\": \"0412 345 678\",\n" +
            "        \"CNName\": \"澳大利亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"at\",\n" +
            "        \"name\": \"Austria (Österreich)\",\n" +
            "        \"dialCode\": 43,\n" +
            "        \"phoneFormat\": \"0664 123456\",\n" +
            "        \"CNName\": \"奥地利\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"az\",\n" +
            "        \"name\": \"Azerbaijan (Azərbaycan)\",\n" +
            "        \"dialCode\": 994,\n" +
            "        \"phoneFormat\": \"040 123 45 67\",\n" +
            "        \"CNName\": \"阿塞拜疆\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"bh\",\n" +
            "        \"name\": \"Bahrain (‫البحرين‬‎)\",\n" +
            "        \"dialCode\": 973,\n" +
            "        \"phoneFormat\": \"3600 1234\",\n" +
            "        \"CNName\": \"巴林\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"bd\",\n" +
            "        \"name\": \"Bangladesh (বাংলাদেশ)\",\n" +
            "        \"dialCode\": 880,\n" +
            "        \"phoneFormat\": \"01812-345678\",\n" +
            "        \"CNName\": \"孟加拉国\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"bb\",\n" +
            "        \"name\": \"Barbados\",\n" +
            "        \"dialCode\": 1246,\n" +
            "        \"phoneFormat\": \"(246) 250-1234\",\n" +
            "        \"CNName\": \"巴巴多斯\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"by\",\n" +
            "        \"name\": \"Belarus (Беларусь)\",\n" +
            "        \"dialCode\": 375,\n" +
            "        \"phoneFormat\": \"8 029 491-19-11\",\n" +
            "        \"CNName\": \"白俄罗斯\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"be\",\n" +
            "        \"name\": \"Belgium (België)\",\n" +
            "        \"dialCode\": 32,\n" +
            "        \"phoneFormat\": \"0470 12 34 56\",\n" +
            "        \"CNName\": \"比利时\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"bz\",\n" +
            "        \"name\": \"Belize\",\n" +
            "        \"dialCode\": 501,\n" +
            "        \"phoneFormat\": \"622-1234\",\n" +
            "        \"CNName\": \"伯利兹\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"bj\",\n" +
            "        \"name\": \"Benin (Bénin)\",\n" +
            "        \"dialCode\": 229,\n" +
            "        \"phoneFormat\": \"90 01 12 34\",\n" +
            "        \"CNName\": \"贝宁\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"bm\",\n" +
            "        \"name\": \"Bermuda\",\n" +
            "        \"dialCode\": 1441,\n" +
            "        \"phoneFormat\": \"(441) 370-1234\",\n" +
            "        \"CNName\": \"百慕大\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"bt\",\n" +
            "        \"name\": \"Bhutan (འབྲུག)\",\n" +
            "        \"dialCode\": 975,\n" +
            "        \"phoneFormat\": \"17 12 34 56\",\n" +
            "        \"CNName\": \"不丹\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"bo\",\n" +
            "        \"name\": \"Bolivia\",\n" +
            "        \"dialCode\": 591,\n" +
            "        \"phoneFormat\": \"71234567\",\n" +
            "        \"CNName\": \"玻利维亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ba\",\n" +
            "        \"name\": \"Bosnia and Herzegovina (Босна и Херцеговина)\",\n" +
            "        \"dialCode\": 387,\n" +
            "        \"phoneFormat\": \"061 123 456\",\n" +
            "        \"CNName\": \"波黑\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"bw\",\n" +
            "        \"name\": \"Botswana\",\n" +
            "        \"dialCode\": 267,\n" +
            "        \"phoneFormat\": \"71 123 456\",\n" +
            "        \"CNName\": \"博茨瓦纳\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"br\",\n" +
            "        \"name\": \"Brazil (Brasil)\",\n" +
            "        \"dialCode\": 55,\n" +
            "        \"phoneFormat\": \"(11) 96123-4567\",\n" +
            "        \"CNName\": \"巴西\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"io\",\n" +
            "        \"name\": \"British Indian Ocean Territory\",\n" +
            "        \"dialCode\": 246,\n" +
            "        \"phoneFormat\": \"380 1234\",\n" +
            "        \"CNName\": \"英属印度洋领地\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"vg\",\n" +
            "        \"name\": \"British Virgin Islands\",\n" +
            "        \"dialCode\": 1284,\n" +
            "        \"phoneFormat\": \"(284) 300-1234\",\n" +
            "        \"CNName\": \"英属维尔京群岛\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"bn\",\n" +
            "        \"name\": \"Brunei Darussalam\",\n" +
            "        \"dialCode\": 673,\n" +
            "        \"phoneFormat\": \"712 3456\",\n" +
            "        \"CNName\": \"文莱\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"bg\",\n" +
            "        \"name\": \"Bulgaria (България)\",\n" +
            "        \"dialCode\": 359,\n" +
            "        \"phoneFormat\": \"048 123 456\",\n" +
            "        \"CNName\": \"保加利亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"bf\",\n" +
            "        \"name\": \"Burkina Faso\",\n" +
            "        \"dialCode\": 226,\n" +
            "        \"phoneFormat\": \"70 12 34 56\",\n" +
            "        \"CNName\": \"布基纳法索\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"bi\",\n" +
            "        \"name\": \"Burundi (Uburundi)\",\n" +
            "        \"dialCode\": 257,\n" +
            "        \"phoneFormat\": \"79 56 12 34\",\n" +
            "        \"CNName\": \"布隆迪\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"kh\",\n" +
            "        \"name\": \"Cambodia (កម្ពុជា)\",\n" +
            "        \"dialCode\": 855,\n" +
            "        \"phoneFormat\": \"091 234 567\",\n" +
            "        \"CNName\": \"柬埔寨\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"cm\",\n" +
            "        \"name\": \"Cameroon (Cameroun)\",\n" +
            "        \"dialCode\": 237,\n" +
            "        \"phoneFormat\": \"6 71 23 45 67\",\n" +
            "        \"CNName\": \"喀麦隆\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ca\",\n" +
            "        \"name\": \"Canada\",\n" +
            "        \"dialCode\": 1,\n" +
            "        \"phoneFormat\": \"(204) 234-5678\",\n" +
            "        \"CNName\": \"加拿大\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"cv\",\n" +
            "        \"name\": \"Cape Verde (Kabu Verdi)\",\n" +
            "        \"dialCode\": 238,\n" +
            "        \"phoneFormat\": \"991 12 34\",\n" +
            "        \"CNName\": \"佛得角\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"bq\",\n" +
            "        \"name\": \"Caribbean Netherlands\",\n" +
            "        \"dialCode\": 599,\n" +
            "        \"phoneFormat\": \"318 1234\",\n" +
            "        \"CNName\": \"荷兰加勒比区\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ky\",\n" +
            "        \"name\": \"Cayman Islands\",\n" +
            "        \"dialCode\": 1345,\n" +
            "        \"phoneFormat\": \"(345) 323-1234\",\n" +
            "        \"CNName\": \"开曼群岛\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"cf\",\n" +
            "        \"name\": \"Central African Republic (République centrafricaine)\",\n" +
            "        \"dialCode\": 236,\n" +
            "        \"phoneFormat\": \"70 01 23 45\",\n" +
            "        \"CNName\": \"中非\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"td\",\n" +
            "        \"name\": \"Chad (Tchad)\",\n" +
            "        \"dialCode\": 235,\n" +
            "        \"phoneFormat\": \"63 01 23 45\",\n" +
            "        \"CNName\": \"乍得\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"cl\",\n" +
            "        \"name\": \"Chile\",\n" +
            "        \"dialCode\": 56,\n" +
            "        \"phoneFormat\": \"09 6123 4567\",\n" +
            "        \"CNName\": \"智利\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"cn\",\n" +
            "        \"name\": \"China (中国)\",\n" +
            "        \"dialCode\": 86,\n" +
            "        \"phoneFormat\": \"131 2345 6789\",\n" +
            "        \"CNName\": \"中国\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"co\",\n" +
            "        \"name\": \"Colombia\",\n" +
            "        \"dialCode\": 57,\n" +
            "        \"phoneFormat\": \"321 1234567\",\n" +
            "        \"CNName\": \"哥伦比亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"km\",\n" +
            "        \"name\": \"Comoros (‫جزر القمر‬‎)\",\n" +
            "        \"dialCode\": 269,\n" +
            "        \"phoneFormat\": \"321 23 45\",\n" +
            "        \"CNName\": \"科摩罗\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"cd\",\n" +
            "        \"name\": \"Congo (DRC) (Jamhuri ya Kidemokrasia ya Kongo)\",\n" +
            "        \"dialCode\": 243,\n" +
            "        \"phoneFormat\": \"0991 234 567\",\n" +
            "        \"CNName\": \"刚果（金）\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"cg\",\n" +
            "        \"name\": \"Congo (Republic) (Congo-Brazzaville)\",\n" +
            "        \"dialCode\": 242,\n" +
            "        \"phoneFormat\": \"06 123 4567\",\n" +
            "        \"CNName\": \"刚果（布）\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ck\",\n" +
            "        \"name\": \"Cook Islands\",\n" +
            "        \"dialCode\": 682,\n" +
            "        \"phoneFormat\": \"71 234\",\n" +
            "        \"CNName\": \"库克群岛\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"cr\",\n" +
            "        \"name\": \"Costa Rica\",\n" +
            "        \"dialCode\": 506,\n" +
            "        \"phoneFormat\": \"8312 3456\",\n" +
            "        \"CNName\": \"哥斯达黎加\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ci\",\n" +
            "        \"name\": \"Côte d’Ivoire\",\n" +
            "        \"dialCode\": 225,\n" +
            "        \"phoneFormat\": \"01 23 45 67\",\n" +
            "        \"CNName\": \"科特迪瓦\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"hr\",\n" +
            "        \"name\": \"Croatia (Hrvatska)\",\n" +
            "        \"dialCode\": 385,\n" +
            "        \"phoneFormat\": \"091 234 5678\",\n" +
            "        \"CNName\": \"克罗地亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"cu\",\n" +
            "        \"name\": \"Cuba\",\n" +
            "        \"dialCode\": 53,\n" +
            "        \"phoneFormat\": \"05 1234567\",\n" +
            "        \"CNName\": \"古巴\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"cw\",\n" +
            "        \"name\": \"Curaçao\",\n" +
            "        \"dialCode\": 599,\n" +
            "        \"phoneFormat\": \"9 518 1234\",\n" +
            "        \"CNName\": \"库拉索\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"cy\",\n" +
            "        \"name\": \"Cyprus (Κύπρος)\",\n" +
            "        \"dialCode\": 357,\n" +
            "        \"phoneFormat\": \"96 123456\",\n" +
            "        \"CNName\": \"塞浦路斯\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"cz\",\n" +
            "        \"name\": \"Czech Republic (Česká republika)\",\n" +
            "        \"dialCode\": 420,\n" +
            "        \"phoneFormat\": \"601 123 456\",\n" +
            "        \"CNName\": \"捷克\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"dk\",\n" +
            "        \"name\": \"Denmark (Danmark)\",\n" +
            "        \"dialCode\": 45,\n" +
            "        \"phoneFormat\": \"20 12 34 56\",\n" +
            "        \"CNName\": \"丹麦\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"dj\",\n" +
            "        \"name\": \"Djibouti\",\n" +
            "        \"dialCode\": 253,\n" +
            "        \"phoneFormat\": \"77 83 10 01\",\n" +
            "        \"CNName\": \"吉布提\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"dm\",\n" +
            "        \"name\": \"Dominica\",\n" +
            "        \"dialCode\": 1767,\n" +
            "        \"phoneFormat\": \"(767) 225-1234\",\n" +
            "        \"CNName\": \"多米尼克\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"do\",\n" +
            "        \"name\": \"Dominican Republic (República Dominicana)\",\n" +
            "        \"dialCode\": 1,\n" +
            "        \"phoneFormat\": \"(809) 234-5678\",\n" +
            "        \"CNName\": \"多米尼加\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ec\",\n" +
            "        \"name\": \"Ecuador\",\n" +
            "        \"dialCode\": 593,\n" +
            "        \"phoneFormat\": \"099 123 4567\",\n" +
            "        \"CNName\": \"厄瓜多尔\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"eg\",\n" +
            "        \"name\": \"Egypt (‫مصر‬‎)\",\n" +
            "        \"dialCode\": 20,\n" +
            "        \"phoneFormat\": \"0100 123 4567\",\n" +
            "        \"CNName\": \"埃及\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"sv\",\n" +
            "        \"name\": \"El Salvador\",\n" +
            "        \"dialCode\": 503,\n" +
            "        \"phoneFormat\": \"7012 3456\",\n" +
            "        \"CNName\": \"萨尔瓦多\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"gq\",\n" +
            "        \"name\": \"Equatorial Guinea (Guinea Ecuatorial)\",\n" +
            "        \"dialCode\": 240,\n" +
            "        \"phoneFormat\": \"222 123 456\",\n" +
            "        \"CNName\": \"赤道几内亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"er\",\n" +
            "        \"name\": \"Eritrea\",\n" +
            "        \"dialCode\": 291,\n" +
            "        \"phoneFormat\": \"07 123 456\",\n" +
            "        \"CNName\": \"厄立特里亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ee\",\n" +
            "        \"name\": \"Estonia (Eesti)\",\n" +
            "        \"dialCode\": 372,\n" +
            "        \"phoneFormat\": \"5123 4567\",\n" +
            "        \"CNName\": \"爱沙尼亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"et\",\n" +
            "        \"name\": \"Ethiopia\",\n" +
            "        \"dialCode\": 251,\n" +
            "        \"phoneFormat\": \"091 123 4567\",\n" +
            "        \"CNName\": \"埃塞俄比亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"fk\",\n" +
            "        \"name\": \"Falkland Islands (Islas Malvinas)\",\n" +
            "        \"dialCode\": 500,\n" +
            "        \"phoneFormat\": \"51234\",\n" +
            "        \"CNName\": \"福克兰群岛（马尔维纳斯）\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"fo\",\n" +
            "        \"name\": \"Faroe Islands (Føroyar)\",\n" +
            "        \"dialCode\": 298,\n" +
            "        \"phoneFormat\": \"211234\",\n" +
            "        \"CNName\": \"法罗群岛\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"fj\",\n" +
            "        \"name\": \"Fiji\",\n" +
            "        \"dialCode\": 679,\n" +
            "        \"phoneFormat\": \"701 2345\",\n" +
            "        \"CNName\": \"斐济\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"fi\",\n" +
            "        \"name\": \"Finland (Suomi)\",\n" +
            "        \"dialCode\": 358,\n" +
            "        \"phoneFormat\": \"041 2345678\",\n" +
            "        \"CNName\": \"芬兰\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"fr\",\n" +
            "        \"name\": \"France\",\n" +
            "        \"dialCode\": 33,\n" +
            "        \"phoneFormat\": \"06 12 34 56 78\",\n" +
            "        \"CNName\": \"法国\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"gf\",\n" +
            "        \"name\": \"French Guiana (Guyane française)\",\n" +
            "        \"dialCode\": 594,\n" +
            "        \"phoneFormat\": \"0694 20 12 34\",\n" +
            "        \"CNName\": \"法属圭亚那\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"pf\",\n" +
            "        \"name\": \"French Polynesia (Polynésie française)\",\n" +
            "        \"dialCode\": 689,\n" +
            "        \"phoneFormat\": \"87 12 34 56\",\n" +
            "        \"CNName\": \"法属波利尼西亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ga\",\n" +
            "        \"name\": \"Gabon\",\n" +
            "        \"dialCode\": 241,\n" +
            "        \"phoneFormat\": \"06 03 12 34\",\n" +
            "        \"CNName\": \"加蓬\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ge\",\n" +
            "        \"name\": \"Georgia (საქართველო)\",\n" +
            "        \"dialCode\": 995,\n" +
            "        \"phoneFormat\": \"555 12 34 56\",\n" +
            "        \"CNName\": \"格鲁吉亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"de\",\n" +
            "        \"name\": \"Germany (Deutschland)\",\n" +
            "        \"dialCode\": 49,\n" +
            "        \"phoneFormat\": \"01512 3456789\",\n" +
            "        \"CNName\": \"德国\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"gh\",\n" +
            "        \"name\": \"Ghana (Gaana)\",\n" +
            "        \"dialCode\": 233,\n" +
            "        \"phoneFormat\": \"023 123 4567\",\n" +
            "        \"CNName\": \"加纳\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"gi\",\n" +
            "        \"name\": \"Gibraltar\",\n" +
            "        \"dialCode\": 350,\n" +
            "        \"phoneFormat\": \"57123456\",\n" +
            "        \"CNName\": \"直布罗陀\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"gr\",\n" +
            "        \"name\": \"Greece (Ελλάδα)\",\n" +
            "        \"dialCode\": 30,\n" +
            "        \"phoneFormat\": \"691 234 5678\",\n" +
            "        \"CNName\": \"希腊\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"gl\",\n" +
            "        \"name\": \"Greenland (Kalaallit Nunaat)\",\n" +
            "        \"dialCode\": 299,\n" +
            "        \"phoneFormat\": \"22 12 34\",\n" +
            "        \"CNName\": \"格陵兰\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"gd\",\n" +
            "        \"name\": \"Grenada\",\n" +
            "        \"dialCode\": 1473,\n" +
            "        \"phoneFormat\": \"(473) 403-1234\",\n" +
            "        \"CNName\": \"格林纳达\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"gp\",\n" +
            "        \"name\": \"Guadeloupe\",\n" +
            "        \"dialCode\": 590,\n" +
            "        \"phoneFormat\": \"0690 30-1234\",\n" +
            "        \"CNName\": \"瓜德罗普\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"gu\",\n" +
            "        \"name\": \"Guam\",\n" +
            "        \"dialCode\": 1671,\n" +
            "        \"phoneFormat\": \"(671) 300-1234\",\n" +
            "        \"CNName\": \"关岛\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"gt\",\n" +
            "        \"name\": \"Guatemala\",\n" +
            "        \"dialCode\": 502,\n" +
            "        \"phoneFormat\": \"5123 4567\",\n" +
            "        \"CNName\": \"危地马拉\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"gg\",\n" +
            "        \"name\": \"Guernsey\",\n" +
            "        \"dialCode\": 44,\n" +
            "        \"phoneFormat\": \"07781 123456\",\n" +
            "        \"CNName\": \"根西岛\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"gn\",\n" +
            "        \"name\": \"Guinea (Guinée)\",\n" +
            "        \"dialCode\": 224,\n" +
            "        \"phoneFormat\": \"601 12 34 56\",\n" +
            "        \"CNName\": \"几内亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"gw\",\n" +
            "        \"name\": \"Guinea-Bissau (Guiné Bissau)\",\n" +
            "        \"dialCode\": 245,\n" +
            "        \"phoneFormat\": \"955 012 345\",\n" +
            "        \"CNName\": \"几内亚比绍\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"gy\",\n" +
            "        \"name\": \"Guyana\",\n" +
            "        \"dialCode\": 592,\n" +
            "        \"phoneFormat\": \"609 1234\",\n" +
            "        \"CNName\": \"圭亚那\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ht\",\n" +
            "        \"name\": \"Haiti\",\n" +
            "        \"dialCode\": 509,\n" +
            "        \"phoneFormat\": \"34 10 1234\",\n" +
            "        \"CNName\": \"海地\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"hn\",\n" +
            "        \"name\": \"Honduras\",\n" +
            "        \"dialCode\": 504,\n" +
            "        \"phoneFormat\": \"9123-4567\",\n" +
            "        \"CNName\": \"洪都拉斯\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"hk\",\n" +
            "        \"name\": \"Hong Kong (香港)\",\n" +
            "        \"dialCode\": 852,\n" +
            "        \"phoneFormat\": \"5123 4567\",\n" +
            "        \"CNName\": \"中国香港\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"hu\",\n" +
            "        \"name\": \"Hungary (Magyarország)\",\n" +
            "        \"dialCode\": 36,\n" +
            "        \"phoneFormat\": \"(20) 123 4567\",\n" +
            "        \"CNName\": \"匈牙利\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"is\",\n" +
            "        \"name\": \"Iceland (Ísland)\",\n" +
            "        \"dialCode\": 354,\n" +
            "        \"phoneFormat\": \"611 1234\",\n" +
            "        \"CNName\": \"冰岛\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"in\",\n" +
            "        \"name\": \"India (भारत)\",\n" +
            "        \"dialCode\": 91,\n" +
            "        \"phoneFormat\": \"099876 54321\",\n" +
            "        \"CNName\": \"印度\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"id\",\n" +
            "        \"name\": \"Indonesia\",\n" +
            "        \"dialCode\": 62,\n" +
            "        \"phoneFormat\": \"0812-345-678\",\n" +
            "        \"CNName\": \"印度尼西亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ir\",\n" +
            "        \"name\": \"Iran (‫ایران‬‎)\",\n" +
            "        \"dialCode\": 98,\n" +
            "        \"phoneFormat\": \"0912 345 6789\",\n" +
            "        \"CNName\": \"伊朗\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"iq\",\n" +
            "        \"name\": \"Iraq (‫العراق‬‎)\",\n" +
            "        \"dialCode\": 964,\n" +
            "        \"phoneFormat\": \"0791 234 5678\",\n" +
            "        \"CNName\": \"伊拉克\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ie\",\n" +
            "        \"name\": \"Ireland\",\n" +
            "        \"dialCode\": 353,\n" +
            "        \"phoneFormat\": \"085 012 3456\",\n" +
            "        \"CNName\": \"爱尔兰\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"im\",\n" +
            "        \"name\": \"Isle of Man\",\n" +
            "        \"dialCode\": 44,\n" +
            "        \"phoneFormat\": \"07924 123456\",\n" +
            "        \"CNName\": \"马恩岛\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"il\",\n" +
            "        \"name\": \"Israel (‫ישראל‬‎)\",\n" +
            "        \"dialCode\": 972,\n" +
            "        \"phoneFormat\": \"050-123-4567\",\n" +
            "        \"CNName\": \"以色列\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"it\",\n" +
            "        \"name\": \"Italy (Italia)\",\n" +
            "        \"dialCode\": 39,\n" +
            "        \"phoneFormat\": \"312 345 6789\",\n" +
            "        \"CNName\": \"意大利\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"jm\",\n" +
            "        \"name\": \"Jamaica\",\n" +
            "        \"dialCode\": 1876,\n" +
            "        \"phoneFormat\": \"(876) 210-1234\",\n" +
            "        \"CNName\": \"牙买加\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"jp\",\n" +
            "        \"name\": \"Japan (にほんこく)\",\n" +
            "        \"dialCode\": 81,\n" +
            "        \"phoneFormat\": \"090-1234-5678\",\n" +
            "        \"CNName\": \"日本\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"je\",\n" +
            "        \"name\": \"Jersey\",\n" +
            "        \"dialCode\": 44,\n" +
            "        \"phoneFormat\": \"07797 123456\",\n" +
            "        \"CNName\": \"泽西岛\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"jo\",\n" +
            "        \"name\": \"Jordan (‫الأردن‬‎)\",\n" +
            "        \"dialCode\": 962,\n" +
            "        \"phoneFormat\": \"07 9012 3456\",\n" +
            "        \"CNName\": \"约旦\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"kz\",\n" +
            "        \"name\": \"Kazakhstan (Казахстан)\",\n" +
            "        \"dialCode\": 7,\n" +
            "        \"phoneFormat\": \"8 (771) 000 9998\",\n" +
            "        \"CNName\": \"哈萨克斯坦\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ke\",\n" +
            "        \"name\": \"Kenya\",\n" +
            "        \"dialCode\": 254,\n" +
            "        \"phoneFormat\": \"0712 123456\",\n" +
            "        \"CNName\": \"肯尼亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ki\",\n" +
            "        \"name\": \"Kiribati\",\n" +
            "        \"dialCode\": 686,\n" +
            "        \"phoneFormat\": \"72012345\",\n" +
            "        \"CNName\": \"基里巴斯\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"xk\",\n" +
            "        \"name\": \"Kosovo\",\n" +
            "        \"dialCode\": 383,\n" +
            "        \"phoneFormat\": \"\",\n" +
            "        \"CNName\": \"科索沃\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"kw\",\n" +
            "        \"name\": \"Kuwait (‫الكويت‬‎)\",\n" +
            "        \"dialCode\": 965,\n" +
            "        \"phoneFormat\": \"500 12345\",\n" +
            "        \"CNName\": \"科威特\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"kg\",\n" +
            "        \"name\": \"Kyrgyzstan (Кыргызстан)\",\n" +
            "        \"dialCode\": 996,\n" +
            "        \"phoneFormat\": \"0700 123 456\",\n" +
            "        \"CNName\": \"吉尔吉斯斯坦\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"la\",\n" +
            "        \"name\": \"Laos (ລາວ)\",\n" +
            "        \"dialCode\": 856,\n" +
            "        \"phoneFormat\": \"020 23 123 456\",\n" +
            "        \"CNName\": \"老挝\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"lv\",\n" +
            "        \"name\": \"Latvia (Latvija)\",\n" +
            "        \"dialCode\": 371,\n" +
            "        \"phoneFormat\": \"21 234 567\",\n" +
            "        \"CNName\": \"拉脱维亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"lb\",\n" +
            "        \"name\": \"Lebanon (‫لبنان‬‎)\",\n" +
            "        \"dialCode\": 961,\n" +
            "        \"phoneFormat\": \"71 123 456\",\n" +
            "        \"CNName\": \"黎巴嫩\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ls\",\n" +
            "        \"name\": \"Lesotho\",\n" +
            "        \"dialCode\": 266,\n" +
            "        \"phoneFormat\": \"5012 3456\",\n" +
            "        \"CNName\": \"莱索托\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"lr\",\n" +
            "        \"name\": \"Liberia\",\n" +
            "        \"dialCode\": 231,\n" +
            "        \"phoneFormat\": \"077 012 3456\",\n" +
            "        \"CNName\": \"利比里亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ly\",\n" +
            "        \"name\": \"Libya (‫ليبيا‬‎)\",\n" +
            "        \"dialCode\": 218,\n" +
            "        \"phoneFormat\": \"091-2345678\",\n" +
            "        \"CNName\": \"利比亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"li\",\n" +
            "        \"name\": \"Liechtenstein\",\n" +
            "        \"dialCode\": 423,\n" +
            "        \"phoneFormat\": \"660 234 567\",\n" +
            "        \"CNName\": \"列支敦士登\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"lt\",\n" +
            "        \"name\": \"Lithuania (Lietuva)\",\n" +
            "        \"dialCode\": 370,\n" +
            "        \"phoneFormat\": \"(8-612) 34567\",\n" +
            "        \"CNName\": \"立陶宛\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"lu\",\n" +
            "        \"name\": \"Luxembourg\",\n" +
            "        \"dialCode\": 352,\n" +
            "        \"phoneFormat\": \"628 123 456\",\n" +
            "        \"CNName\": \"卢森堡\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"mo\",\n" +
            "        \"name\": \"Macao (澳門)\",\n" +
            "        \"dialCode\": 853,\n" +
            "        \"phoneFormat\": \"6612 3456\",\n" +
            "        \"CNName\": \"中国澳门\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"mk\",\n" +
            "        \"name\": \"Macedonia (FYROM) (Македонија)\",\n" +
            "        \"dialCode\": 389,\n" +
            "        \"phoneFormat\": \"072 345 678\",\n" +
            "        \"CNName\": \"前南马其顿\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"mg\",\n" +
            "        \"name\": \"Madagascar (Madagasikara)\",\n" +
            "        \"dialCode\": 261,\n" +
            "        \"phoneFormat\": \"032 12 345 67\",\n" +
            "        \"CNName\": \"马达加斯加\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"mw\",\n" +
            "        \"name\": \"Malawi\",\n" +
            "        \"dialCode\": 265,\n" +
            "        \"phoneFormat\": \"0991 23 45 67\",\n" +
            "        \"CNName\": \"马拉维\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"my\",\n" +
            "        \"name\": \"Malaysia\",\n" +
            "        \"dialCode\": 60,\n" +
            "        \"phoneFormat\": \"012-345 6789\",\n" +
            "        \"CNName\": \"马来西亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"mv\",\n" +
            "        \"name\": \"Maldives\",\n" +
            "        \"dialCode\": 960,\n" +
            "        \"phoneFormat\": \"771-2345\",\n" +
            "        \"CNName\": \"马尔代夫\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ml\",\n" +
            "        \"name\": \"Mali\",\n" +
            "        \"dialCode\": 223,\n" +
            "        \"phoneFormat\": \"65 01 23 45\",\n" +
            "        \"CNName\": \"马里\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"mt\",\n" +
            "        \"name\": \"Malta\",\n" +
            "        \"dialCode\": 356,\n" +
            "        \"phoneFormat\": \"9696 1234\",\n" +
            "        \"CNName\": \"马耳他\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"mh\",\n" +
            "        \"name\": \"Marshall Islands\",\n" +
            "        \"dialCode\": 692,\n" +
            "        \"phoneFormat\": \"235-1234\",\n" +
            "        \"CNName\": \"马绍尔群岛\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"mq\",\n" +
            "        \"name\": \"Martinique\",\n" +
            "        \"dialCode\": 596,\n" +
            "        \"phoneFormat\": \"0696 20 12 34\",\n" +
            "        \"CNName\": \"马提尼克\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"mr\",\n" +
            "        \"name\": \"Mauritania (‫موريتانيا‬‎)\",\n" +
            "        \"dialCode\": 222,\n" +
            "        \"phoneFormat\": \"22 12 34 56\",\n" +
            "        \"CNName\": \"毛里塔尼亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"mu\",\n" +
            "        \"name\": \"Mauritius (Moris)\",\n" +
            "        \"dialCode\": 230,\n" +
            "        \"phoneFormat\": \"5251 2345\",\n" +
            "        \"CNName\": \"毛里求斯\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"yt\",\n" +
            "        \"name\": \"Mayotte\",\n" +
            "        \"dialCode\": 262,\n" +
            "        \"phoneFormat\": \"0639 12 34 56\",\n" +
            "        \"CNName\": \"马约特\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"mx\",\n" +
            "        \"name\": \"Mexico (México)\",\n" +
            "        \"dialCode\": 52,\n" +
            "        \"phoneFormat\": \"044 222 123 4567\",\n" +
            "        \"CNName\": \"墨西哥\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"fm\",\n" +
            "        \"name\": \"Micronesia\",\n" +
            "        \"dialCode\": 691,\n" +
            "        \"phoneFormat\": \"350 1234\",\n" +
            "        \"CNName\": \"密克罗尼西亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"md\",\n" +
            "        \"name\": \"Moldova (Republica Moldova)\",\n" +
            "        \"dialCode\": 373,\n" +
            "        \"phoneFormat\": \"0621 12 345\",\n" +
            "        \"CNName\": \"摩尔多瓦\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"mc\",\n" +
            "        \"name\": \"Monaco\",\n" +
            "        \"dialCode\": 377,\n" +
            "        \"phoneFormat\": \"06 12 34 56 78\",\n" +
            "        \"CNName\": \"摩纳哥\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"mn\",\n" +
            "        \"name\": \"Mongolia (Монгол)\",\n" +
            "        \"dialCode\": 976,\n" +
            "        \"phoneFormat\": \"8812 3456\",\n" +
            "        \"CNName\": \"蒙古\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"me\",\n" +
            "        \"name\": \"Montenegro (Crna Gora)\",\n" +
            "        \"dialCode\": 382,\n" +
            "        \"phoneFormat\": \"067 622 901\",\n" +
            "        \"CNName\": \"黑山\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ms\",\n" +
            "        \"name\": \"Montserrat\",\n" +
            "        \"dialCode\": 1664,\n" +
            "        \"phoneFormat\": \"(664) 492-3456\",\n" +
            "        \"CNName\": \"蒙特塞拉特\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ma\",\n" +
            "        \"name\": \"Morocco (‫المغرب‬‎)\",\n" +
            "        \"dialCode\": 212,\n" +
            "        \"phoneFormat\": \"0650-123456\",\n" +
            "        \"CNName\": \"摩洛哥\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"mz\",\n" +
            "        \"name\": \"Mozambique (Moçambique)\",\n" +
            "        \"dialCode\": 258,\n" +
            "        \"phoneFormat\": \"82 123 4567\",\n" +
            "        \"CNName\": \"莫桑比克\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"mm\",\n" +
            "        \"name\": \"Myanmar (Burma) (မြန်မာ)\",\n" +
            "        \"dialCode\": 95,\n" +
            "        \"phoneFormat\": \"09 212 3456\",\n" +
            "        \"CNName\": \"缅甸\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"na\",\n" +
            "        \"name\": \"Namibia (Namibië)\",\n" +
            "        \"dialCode\": 264,\n" +
            "        \"phoneFormat\": \"081 123 4567\",\n" +
            "        \"CNName\": \"纳米比亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"nr\",\n" +
            "        \"name\": \"Nauru\",\n" +
            "        \"dialCode\": 674,\n" +
            "        \"phoneFormat\": \"555 1234\",\n" +
            "        \"CNName\": \"瑙鲁\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"np\",\n" +
            "        \"name\": \"Nepal (नेपाल)\",\n" +
            "        \"dialCode\": 977,\n" +
            "        \"phoneFormat\": \"984-1234567\",\n" +
            "        \"CNName\": \"尼泊尔\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"nl\",\n" +
            "        \"name\": \"Netherlands (Nederland)\",\n" +
            "        \"dialCode\": 31,\n" +
            "        \"phoneFormat\": \"06 12345678\",\n" +
            "        \"CNName\": \"荷兰\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"nc\",\n" +
            "        \"name\": \"New Caledonia (Nouvelle-Calédonie)\",\n" +
            "        \"dialCode\": 687,\n" +
            "        \"phoneFormat\": \"75.12.34\",\n" +
            "        \"CNName\": \"新喀里多尼亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"nz\",\n" +
            "        \"name\": \"New Zealand\",\n" +
            "        \"dialCode\": 64,\n" +
            "        \"phoneFormat\": \"021 123 4567\",\n" +
            "        \"CNName\": \"新西兰\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ni\",\n" +
            "        \"name\": \"Nicaragua\",\n" +
            "        \"dialCode\": 505,\n" +
            "        \"phoneFormat\": \"8123 4567\",\n" +
            "        \"CNName\": \"尼加拉瓜\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ne\",\n" +
            "        \"name\": \"Niger (Nijar)\",\n" +
            "        \"dialCode\": 227,\n" +
            "        \"phoneFormat\": \"93 12 34 56\",\n" +
            "        \"CNName\": \"尼日尔\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ng\",\n" +
            "        \"name\": \"Nigeria\",\n" +
            "        \"dialCode\": 234,\n" +
            "        \"phoneFormat\": \"0802 123 4567\",\n" +
            "        \"CNName\": \"尼日利亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"nu\",\n" +
            "        \"name\": \"Niue\",\n" +
            "        \"dialCode\": 683,\n" +
            "        \"phoneFormat\": \"1234\",\n" +
            "        \"CNName\": \"纽埃\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"nf\",\n" +
            "        \"name\": \"Norfolk Island\",\n" +
            "        \"dialCode\": 672,\n" +
            "        \"phoneFormat\": \"3 81234\",\n" +
            "        \"CNName\": \"诺福克岛\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"kp\",\n" +
            "        \"name\": \"North Korea (조선민주주의인민공화국)\",\n" +
            "        \"dialCode\": 850,\n" +
            "        \"phoneFormat\": \"0192 123 4567\",\n" +
            "        \"CNName\": \"朝鲜\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"mp\",\n" +
            "        \"name\": \"Northern Mariana Islands\",\n" +
            "        \"dialCode\": 1670,\n" +
            "        \"phoneFormat\": \"(670) 234-5678\",\n" +
            "        \"CNName\": \"北马里亚纳\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"no\",\n" +
            "        \"name\": \"Norway (Norge)\",\n" +
            "        \"dialCode\": 47,\n" +
            "        \"phoneFormat\": \"406 12 345\",\n" +
            "        \"CNName\": \"挪威\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"om\",\n" +
            "        \"name\": \"Oman (‫عُمان‬‎)\",\n" +
            "        \"dialCode\": 968,\n" +
            "        \"phoneFormat\": \"9212 3456\",\n" +
            "        \"CNName\": \"阿曼\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"pk\",\n" +
            "        \"name\": \"Pakistan (‫پاکستان‬‎)\",\n" +
            "        \"dialCode\": 92,\n" +
            "        \"phoneFormat\": \"0301 2345678\",\n" +
            "        \"CNName\": \"巴基斯坦\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"pw\",\n" +
            "        \"name\": \"Palau\",\n" +
            "        \"dialCode\": 680,\n" +
            "        \"phoneFormat\": \"620 1234\",\n" +
            "        \"CNName\": \"帕劳\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ps\",\n" +
            "        \"name\": \"Palestine (‫فلسطين‬‎)\",\n" +
            "        \"dialCode\": 970,\n" +
            "        \"phoneFormat\": \"0599 123 456\",\n" +
            "        \"CNName\": \"巴勒斯坦\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"pa\",\n" +
            "        \"name\": \"Panama (Panamá)\",\n" +
            "        \"dialCode\": 507,\n" +
            "        \"phoneFormat\": \"6001-2345\",\n" +
            "        \"CNName\": \"巴拿马\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"pg\",\n" +
            "        \"name\": \"Papua New Guinea\",\n" +
            "        \"dialCode\": 675,\n" +
            "        \"phoneFormat\": \"681 2345\",\n" +
            "        \"CNName\": \"巴布亚新几内亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"py\",\n" +
            "        \"name\": \"Paraguay\",\n" +
            "        \"dialCode\": 595,\n" +
            "        \"phoneFormat\": \"0961 456789\",\n" +
            "        \"CNName\": \"巴拉圭\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"pe\",\n" +
            "        \"name\": \"Peru (Perú)\",\n" +
            "        \"dialCode\": 51,\n" +
            "        \"phoneFormat\": \"912 345 678\",\n" +
            "        \"CNName\": \"秘鲁\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ph\",\n" +
            "        \"name\": \"Philippines\",\n" +
            "        \"dialCode\": 63,\n" +
            "        \"phoneFormat\": \"0905 123 4567\",\n" +
            "        \"CNName\": \"菲律宾\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"pl\",\n" +
            "        \"name\": \"Poland (Polska)\",\n" +
            "        \"dialCode\": 48,\n" +
            "        \"phoneFormat\": \"512 345 678\",\n" +
            "        \"CNName\": \"波兰\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"pt\",\n" +
            "        \"name\": \"Portugal\",\n" +
            "        \"dialCode\": 351,\n" +
            "        \"phoneFormat\": \"912 345 678\",\n" +
            "        \"CNName\": \"葡萄牙\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"pr\",\n" +
            "        \"name\": \"Puerto Rico\",\n" +
            "        \"dialCode\": 1,\n" +
            "        \"phoneFormat\": \"(787) 234-5678\",\n" +
            "        \"CNName\": \"波多黎各\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"qa\",\n" +
            "        \"name\": \"Qatar (‫قطر‬‎)\",\n" +
            "        \"dialCode\": 974,\n" +
            "        \"phoneFormat\": \"3312 3456\",\n" +
            "        \"CNName\": \"卡塔尔\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"re\",\n" +
            "        \"name\": \"Réunion (La Réunion)\",\n" +
            "        \"dialCode\": 262,\n" +
            "        \"phoneFormat\": \"0692 12 34 56\",\n" +
            "        \"CNName\": \"留尼汪\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ro\",\n" +
            "        \"name\": \"Romania (România)\",\n" +
            "        \"dialCode\": 40,\n" +
            "        \"phoneFormat\": \"0712 345 678\",\n" +
            "        \"CNName\": \"罗马尼亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ru\",\n" +
            "        \"name\": \"Russia (Россия)\",\n" +
            "        \"dialCode\": 7,\n" +
            "        \"phoneFormat\": \"8 (912) 345-67-89\",\n" +
            "        \"CNName\": \"俄罗斯\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"rw\",\n" +
            "        \"name\": \"Rwanda\",\n" +
            "        \"dialCode\": 250,\n" +
            "        \"phoneFormat\": \"0720 123 456\",\n" +
            "        \"CNName\": \"卢旺达\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"sh\",\n" +
            "        \"name\": \"Saint Helena\",\n" +
            "        \"dialCode\": 290,\n" +
            "        \"phoneFormat\": \"51234\",\n" +
            "        \"CNName\": \"圣赫勒拿\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"kn\",\n" +
            "        \"name\": \"Saint Kitts and Nevis\",\n" +
            "        \"dialCode\": 1869,\n" +
            "        \"phoneFormat\": \"(869) 765-2917\",\n" +
            "        \"CNName\": \"圣基茨和尼维斯\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"lc\",\n" +
            "        \"name\": \"Saint Lucia\",\n" +
            "        \"dialCode\": 1758,\n" +
            "        \"phoneFormat\": \"(758) 284-5678\",\n" +
            "        \"CNName\": \"圣卢西亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"mf\",\n" +
            "        \"name\": \"Saint Martin (Saint-Martin)\",\n" +
            "        \"dialCode\": 590,\n" +
            "        \"phoneFormat\": \"0690 30-1234\",\n" +
            "        \"CNName\": \"圣马丁岛\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"pm\",\n" +
            "        \"name\": \"Saint Pierre and Miquelon (Saint-Pierre-et-Miquelon)\",\n" +
            "        \"dialCode\": 508,\n" +
            "        \"phoneFormat\": \"055 12 34\",\n" +
            "        \"CNName\": \"圣皮埃尔和密克隆\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"vc\",\n" +
            "        \"name\": \"Saint Vincent and the Grenadines\",\n" +
            "        \"dialCode\": 1784,\n" +
            "        \"phoneFormat\": \"(784) 430-1234\",\n" +
            "        \"CNName\": \"圣文森特和格林纳丁斯\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ws\",\n" +
            "        \"name\": \"Samoa\",\n" +
            "        \"dialCode\": 685,\n" +
            "        \"phoneFormat\": \"601234\",\n" +
            "        \"CNName\": \"萨摩亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"sm\",\n" +
            "        \"name\": \"San Marino\",\n" +
            "        \"dialCode\": 378,\n" +
            "        \"phoneFormat\": \"66 66 12 12\",\n" +
            "        \"CNName\": \"圣马力诺\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"st\",\n" +
            "        \"name\": \"São Tomé and Príncipe (São Tomé e Príncipe)\",\n" +
            "        \"dialCode\": 239,\n" +
            "        \"phoneFormat\": \"981 2345\",\n" +
            "        \"CNName\": \"圣多美和普林西比\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"sa\",\n" +
            "        \"name\": \"Saudi Arabia (‫المملكة العربية السعودية‬‎)\",\n" +
            "        \"dialCode\": 966,\n" +
            "        \"phoneFormat\": \"051 234 5678\",\n" +
            "        \"CNName\": \"沙特阿拉伯\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"sn\",\n" +
            "        \"name\": \"Senegal (Sénégal)\",\n" +
            "        \"dialCode\": 221,\n" +
            "        \"phoneFormat\": \"70 123 45 67\",\n" +
            "        \"CNName\": \"塞内加尔\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"rs\",\n" +
            "        \"name\": \"Serbia (Србија)\",\n" +
            "        \"dialCode\": 381,\n" +
            "        \"phoneFormat\": \"060 1234567\",\n" +
            "        \"CNName\": \"塞尔维亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"sc\",\n" +
            "        \"name\": \"Seychelles\",\n" +
            "        \"dialCode\": 248,\n" +
            "        \"phoneFormat\": \"2 510 123\",\n" +
            "        \"CNName\": \"塞舌尔\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"sl\",\n" +
            "        \"name\": \"Sierra Leone\",\n" +
            "        \"dialCode\": 232,\n" +
            "        \"phoneFormat\": \"(025) 123456\",\n" +
            "        \"CNName\": \"塞拉利昂\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"sg\",\n" +
            "        \"name\": \"Singapore\",\n" +
            "        \"dialCode\": 65,\n" +
            "        \"phoneFormat\": \"8123 4567\",\n" +
            "        \"CNName\": \"新加坡\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"sx\",\n" +
            "        \"name\": \"Sint Maarten\",\n" +
            "        \"dialCode\": 1721,\n" +
            "        \"phoneFormat\": \"(721) 520-5678\",\n" +
            "        \"CNName\": \"荷属圣马丁\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"sk\",\n" +
            "        \"name\": \"Slovakia (Slovensko)\",\n" +
            "        \"dialCode\": 421,\n" +
            "        \"phoneFormat\": \"0912 123 456\",\n" +
            "        \"CNName\": \"斯洛伐克\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"si\",\n" +
            "        \"name\": \"Slovenia (Slovenija)\",\n" +
            "        \"dialCode\": 386,\n" +
            "        \"phoneFormat\": \"031 234 567\",\n" +
            "        \"CNName\": \"斯洛文尼亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"sb\",\n" +
            "        \"name\": \"Solomon Islands\",\n" +
            "        \"dialCode\": 677,\n" +
            "        \"phoneFormat\": \"74 21234\",\n" +
            "        \"CNName\": \"所罗门群岛\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"so\",\n" +
            "        \"name\": \"Somalia (Soomaaliya)\",\n" +
            "        \"dialCode\": 252,\n" +
            "        \"phoneFormat\": \"7 1123456\",\n" +
            "        \"CNName\": \"索马里\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"za\",\n" +
            "        \"name\": \"South Africa\",\n" +
            "        \"dialCode\": 27,\n" +
            "        \"phoneFormat\": \"071 123 4567\",\n" +
            "        \"CNName\": \"南非\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"kr\",\n" +
            "        \"name\": \"South Korea (대한민국)\",\n" +
            "        \"dialCode\": 82,\n" +
            "        \"phoneFormat\": \"010-0000-0000\",\n" +
            "        \"CNName\": \"韩国\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ss\",\n" +
            "        \"name\": \"South Sudan (‫جنوب السودان‬‎)\",\n" +
            "        \"dialCode\": 211,\n" +
            "        \"phoneFormat\": \"0977 123 456\",\n" +
            "        \"CNName\": \"南苏丹\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"es\",\n" +
            "        \"name\": \"Spain (España)\",\n" +
            "        \"dialCode\": 34,\n" +
            "        \"phoneFormat\": \"612 34 56 78\",\n" +
            "        \"CNName\": \"西班牙\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"lk\",\n" +
            "        \"name\": \"Sri Lanka (ශ්‍රී ලංකාව)\",\n" +
            "        \"dialCode\": 94,\n" +
            "        \"phoneFormat\": \"071 234 5678\",\n" +
            "        \"CNName\": \"斯里兰卡\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"sd\",\n" +
            "        \"name\": \"Sudan (‫السودان‬‎)\",\n" +
            "        \"dialCode\": 249,\n" +
            "        \"phoneFormat\": \"091 123 1234\",\n" +
            "        \"CNName\": \"苏丹\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"sr\",\n" +
            "        \"name\": \"Suriname\",\n" +
            "        \"dialCode\": 597,\n" +
            "        \"phoneFormat\": \"741-2345\",\n" +
            "        \"CNName\": \"苏里南\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"sj\",\n" +
            "        \"name\": \"Svalbard and Jan Mayen\",\n" +
            "        \"dialCode\": 47,\n" +
            "        \"phoneFormat\": \"412 34 567\",\n" +
            "        \"CNName\": \"斯瓦尔巴岛和扬马延岛\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"sz\",\n" +
            "        \"name\": \"Swaziland\",\n" +
            "        \"dialCode\": 268,\n" +
            "        \"phoneFormat\": \"7612 3456\",\n" +
            "        \"CNName\": \"斯威士兰\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"se\",\n" +
            "        \"name\": \"Sweden (Sverige)\",\n" +
            "        \"dialCode\": 46,\n" +
            "        \"phoneFormat\": \"070-123 45 67\",\n" +
            "        \"CNName\": \"瑞典\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ch\",\n" +
            "        \"name\": \"Switzerland (Schweiz)\",\n" +
            "        \"dialCode\": 41,\n" +
            "        \"phoneFormat\": \"078 123 45 67\",\n" +
            "        \"CNName\": \"瑞士\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"sy\",\n" +
            "        \"name\": \"Syria (‫سوريا‬‎)\",\n" +
            "        \"dialCode\": 963,\n" +
            "        \"phoneFormat\": \"0944 567 890\",\n" +
            "        \"CNName\": \"叙利亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"tw\",\n" +
            "        \"name\": \"Taiwan (台灣)\",\n" +
            "        \"dialCode\": 886,\n" +
            "        \"phoneFormat\": \"0912 345 678\",\n" +
            "        \"CNName\": \"中国台湾\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"tj\",\n" +
            "        \"name\": \"Tajikistan\",\n" +
            "        \"dialCode\": 992,\n" +
            "        \"phoneFormat\": \"(8) 917 12 3456\",\n" +
            "        \"CNName\": \"塔吉克斯坦\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"tz\",\n" +
            "        \"name\": \"Tanzania\",\n" +
            "        \"dialCode\": 255,\n" +
            "        \"phoneFormat\": \"0621 234 567\",\n" +
            "        \"CNName\": \"坦桑尼亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"th\",\n" +
            "        \"name\": \"Thailand (ไทย)\",\n" +
            "        \"dialCode\": 66,\n" +
            "        \"phoneFormat\": \"081 234 5678\",\n" +
            "        \"CNName\": \"泰国\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"bs\",\n" +
            "        \"name\": \"The Bahamas\",\n" +
            "        \"dialCode\": 1242,\n" +
            "        \"phoneFormat\": \"(242) 359-1234\",\n" +
            "        \"CNName\": \"巴哈马\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"gm\",\n" +
            "        \"name\": \"The Gambia\",\n" +
            "        \"dialCode\": 220,\n" +
            "        \"phoneFormat\": \"301 2345\",\n" +
            "        \"CNName\": \"冈比亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"tl\",\n" +
            "        \"name\": \"Timor-Leste\",\n" +
            "        \"dialCode\": 670,\n" +
            "        \"phoneFormat\": \"7721 2345\",\n" +
            "        \"CNName\": \"东帝汶\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"tg\",\n" +
            "        \"name\": \"Togo\",\n" +
            "        \"dialCode\": 228,\n" +
            "        \"phoneFormat\": \"90 11 23 45\",\n" +
            "        \"CNName\": \"多哥\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"tk\",\n" +
            "        \"name\": \"Tokelau\",\n" +
            "        \"dialCode\": 690,\n" +
            "        \"phoneFormat\": \"7290\",\n" +
            "        \"CNName\": \"托克劳\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"to\",\n" +
            "        \"name\": \"Tonga\",\n" +
            "        \"dialCode\": 676,\n" +
            "        \"phoneFormat\": \"771 5123\",\n" +
            "        \"CNName\": \"汤加\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"tt\",\n" +
            "        \"name\": \"Trinidad and Tobago\",\n" +
            "        \"dialCode\": 1868,\n" +
            "        \"phoneFormat\": \"(868) 291-1234\",\n" +
            "        \"CNName\": \"特立尼达和多巴哥\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"tn\",\n" +
            "        \"name\": \"Tunisia (‫تونس‬‎)\",\n" +
            "        \"dialCode\": 216,\n" +
            "        \"phoneFormat\": \"20 123 456\",\n" +
            "        \"CNName\": \"突尼斯\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"tr\",\n" +
            "        \"name\": \"Turkey (Türkiye)\",\n" +
            "        \"dialCode\": 90,\n" +
            "        \"phoneFormat\": \"0501 234 56 78\",\n" +
            "        \"CNName\": \"土耳其\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"tm\",\n" +
            "        \"name\": \"Turkmenistan\",\n" +
            "        \"dialCode\": 993,\n" +
            "        \"phoneFormat\": \"8 66 123456\",\n" +
            "        \"CNName\": \"土库曼斯坦\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"tc\",\n" +
            "        \"name\": \"Turks and Caicos Islands\",\n" +
            "        \"dialCode\": 1649,\n" +
            "        \"phoneFormat\": \"(649) 231-1234\",\n" +
            "        \"CNName\": \"特克斯和凯科斯群岛\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"tv\",\n" +
            "        \"name\": \"Tuvalu\",\n" +
            "        \"dialCode\": 688,\n" +
            "        \"phoneFormat\": \"901234\",\n" +
            "        \"CNName\": \"图瓦卢\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"us\",\n" +
            "        \"name\": \"United States\",\n" +
            "        \"dialCode\": 1,\n" +
            "        \"phoneFormat\": \"(201) 555-0123\",\n" +
            "        \"CNName\": \"美国\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"gb\",\n" +
            "        \"name\": \"United Kingdom\",\n" +
            "        \"dialCode\": 44,\n" +
            "        \"phoneFormat\": \"07400 123456\",\n" +
            "        \"CNName\": \"英国\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"vi\",\n" +
            "        \"name\": \"U.S. Virgin Islands\",\n" +
            "        \"dialCode\": 1340,\n" +
            "        \"phoneFormat\": \"(340) 642-1234\",\n" +
            "        \"CNName\": \"美属维尔京群岛\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ug\",\n" +
            "        \"name\": \"Uganda\",\n" +
            "        \"dialCode\": 256,\n" +
            "        \"phoneFormat\": \"0712 345678\",\n" +
            "        \"CNName\": \"乌干达\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ua\",\n" +
            "        \"name\": \"Ukraine (Україна)\",\n" +
            "        \"dialCode\": 380,\n" +
            "        \"phoneFormat\": \"039 123 4567\",\n" +
            "        \"CNName\": \"乌克兰\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ae\",\n" +
            "        \"name\": \"United Arab Emirates (‫الإمارات العربية المتحدة‬‎)\",\n" +
            "        \"dialCode\": 971,\n" +
            "        \"phoneFormat\": \"050 123 4567\",\n" +
            "        \"CNName\": \"阿拉伯联合酋长国\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"uy\",\n" +
            "        \"name\": \"Uruguay\",\n" +
            "        \"dialCode\": 598,\n" +
            "        \"phoneFormat\": \"094 231 234\",\n" +
            "        \"CNName\": \"乌拉圭\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"uz\",\n" +
            "        \"name\": \"Uzbekistan (Oʻzbekiston)\",\n" +
            "        \"dialCode\": 998,\n" +
            "        \"phoneFormat\": \"8 91 234 56 78\",\n" +
            "        \"CNName\": \"乌兹别克斯坦\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"vu\",\n" +
            "        \"name\": \"Vanuatu\",\n" +
            "        \"dialCode\": 678,\n" +
            "        \"phoneFormat\": \"591 2345\",\n" +
            "        \"CNName\": \"瓦努阿图\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"va\",\n" +
            "        \"name\": \"Vatican City (Città del Vaticano)\",\n" +
            "        \"dialCode\": 379,\n" +
            "        \"phoneFormat\": \"312 345 6789\",\n" +
            "        \"CNName\": \"梵蒂冈城\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ve\",\n" +
            "        \"name\": \"Venezuela\",\n" +
            "        \"dialCode\": 58,\n" +
            "        \"phoneFormat\": \"0412-1234567\",\n" +
            "        \"CNName\": \"委内瑞拉\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"vn\",\n" +
            "        \"name\": \"Vietnam (Việt Nam)\",\n" +
            "        \"dialCode\": 84,\n" +
            "        \"phoneFormat\": \"091 234 56 78\",\n" +
            "        \"CNName\": \"越南\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"wf\",\n" +
            "        \"name\": \"Wallis and Futuna\",\n" +
            "        \"dialCode\": 681,\n" +
            "        \"phoneFormat\": \"50 12 34\",\n" +
            "        \"CNName\": \"瓦利斯和富图纳\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"eh\",\n" +
            "        \"name\": \"Western Sahara (‫الصحراء الغربية‬‎)\",\n" +
            "        \"dialCode\": 212,\n" +
            "        \"phoneFormat\": \"0650-123456\",\n" +
            "        \"CNName\": \"西撒哈拉\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ye\",\n" +
            "        \"name\": \"Yemen (‫اليمن‬‎)\",\n" +
            "        \"dialCode\": 967,\n" +
            "        \"phoneFormat\": \"0712 345 678\",\n" +
            "        \"CNName\": \"也门\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"zm\",\n" +
            "        \"name\": \"Zambia\",\n" +
            "        \"dialCode\": 260,\n" +
            "        \"phoneFormat\": \"095 5123456\",\n" +
            "        \"CNName\": \"赞比亚\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"zw\",\n" +
            "        \"name\": \"Zimbabwe\",\n" +
            "        \"dialCode\": 263,\n" +
            "        \"phoneFormat\": \"071 123 4567\",\n" +
            "        \"CNName\": \"津巴布韦\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"code\": \"ax\",\n" +
            "        \"name\": \"Åland Islands\",\n" +
            "        \"dialCode\": 358,\n" +
            "        \"phoneFormat\": \"041 2345678\",\n" +
            "        \"CNName\": \"奥兰群岛\"\n" +
            "    }\n" +
            "]";

    /**
     * Returns the parsed table ordered by calling code. Because the list is built from the string
     * on each call, callers get an independent list every time, and repeated calls repeat the full
     * parse and sort. The declared return type is List, but the object is the ArrayList produced
     * by the parse step.
     */
    public static List<CountryCode> querySupportCodes() {
        // Parses the whole array in one pass into CountryCode instances, keeping the order in
        // which the objects appear in the string. That order matters later, because the sort
        // leaves entries that share a dial code in this relative order.
        ArrayList<CountryCode> countryCodes = JsonUtils.jsonToArrayList(countryCodeJson, CountryCode.class);
        //排序
        if (CollectionUtils.isNotEmpty(countryCodes)) {
            // Compares dial codes as decimal strings, so the order is lexicographic rather than
            // numeric. Tracing a sample set: 1, 20, 1684, 7 and 61 become "1", "20", "1684", "7",
            // "61" and sort to "1", "1684", "20", "61", "7", which places 7 after 61.
            // Collections.sort is stable, so equal codes keep their string order: for 1 that is
            // Canada, Dominican Republic, Puerto Rico, United States. The sort runs only when the
            // isNotEmpty check passes; otherwise the parse result goes back unsorted.
            Collections.sort(countryCodes, (code, code1) ->
                    String.valueOf(code.getDialCode()).compareTo(String.valueOf(code1.getDialCode())));
        }
        // Returns the list the parse produced, either sorted in place by the step above or exactly
        // as the parse returned it when the isNotEmpty check did not pass.
        return countryCodes;
    }
}
