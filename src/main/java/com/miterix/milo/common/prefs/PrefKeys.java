/*
 * Names of stored preference entries. Only the string values matter to storage, so editing a value
 * stops reading data already saved under the old name, while renaming a field does not. The fields
 * are static but not final, so they are read at run time and any code can reassign them.
 */
package com.miterix.milo.common.prefs;

public class PrefKeys {
    public static String campaignKey = "campaign";
    public static String channel = "channel";
    public static String clickBaoNum = "clickBaoNum";
    public static String firstPayDialogKey = "firstPayDialog";
    public static String firstPayStrKey = "firstPayStr";
    public static String sendSystemMessageKey = "sendSendSystemMessage";
    public static String hadClickGoGpKey = "hadClickGoGp";
    public static String hadOpenGoGpDataKey = "hadOpenGoGpData";
    public static String hadOpenMainActivityFirstKey = "hadOpenMainActivityFirst";
    /**
     * The value keeps its own spelling, and that spelling is the stored name.
     */
    public static String hadOneFreeChatKey = "hadOneFreeCaht";
    /**
     * This is the same string that BehaviorTracker passes as a literal when it reads the device
     * id.
     */
    public static String deviceIdKey= "device_id";
    public static String hadClickIvBoxKey = "hadClickIVBox";
    public static String buyVipTimeKey = "buyVipTime";
    public static String hadClickVideoStateKey = "hadClickVideoState";
    public static String listLanguageKey = "listLanguage";
    public static String listLanguageAcronymKey = "listLanguageAcronym";
    public static String showHomeTabKey = "showHomeTab";
    public static String hadClickVideoState2Key = "hadClickVideoState2";
    public static String  inApplicationKey= "INAPPLICATION";
    public static String systemMessageKey= "SYSTEMMESSAGE";
    public static String homeGuideKey= "HOMEGUIDE";
    public static String vipStartTimeKey= "VIPSTARTTIME";
    public static String baoVipStartTimeKey= "BaoVIPSTARTTIME";
    public static String message999Key= "MESSAGE999";
    public static String googleAdIdKey= "googleAdId";
}
