/*
 * Numbers the places a flow can start from, 0 to 14, and maps each number to the label string
 * returned by getSourceName.
 */
package com.miterix.service.milo;

public class FromSource {
    public static final int MINE = 0;
    public static final int REGISTER_FIRST = 1;
    public static final int UNLOCK_MESSAGE = 2;
    public static final int UNLOCK_VIDEO = 3;
    public static final int UNLOCK_ANCHOR_PICTURE = 4;
    public static final int UNLOCK_ANCHOR_VIDEO = 5;
    // IM 链接
    public static final int IM_LINK = 6;
    public static final int ROBOT_LISTENER = 7;
    public static final int SEND_MESSAGE = 8;
    // 热门
    public static final int POPULAR = 9;
    public static final int MESSAGE_LIMIT = 10;
    public static final int LIANMAI_ING = 11;
    public static final int HOME_READ_ALL = 12;
    public static final int FIRST_DIALOG = 13;
    public static final int GIFT = 14;

    /**
     * Labels do not share one casing pattern: 1 to 11 start with "FROM_", while 12 gives
     * "From_Home_ReadAll", 13 gives "from_fist_dialog" and 14 gives "From_Gift". Compare them
     * exactly as written.
     */
    public static String getSourceName(int from) {
        String name;
        switch (from) {
            case REGISTER_FIRST:
                name = "FROM_REGISTER_FIRST";
                break;
            case UNLOCK_MESSAGE:
                name = "FROM_UNLOCK_MESSAGE";
                break;
            case UNLOCK_VIDEO:
                name = "FROM_UNLOCK_VIDEO";
                break;
            case UNLOCK_ANCHOR_PICTURE:
                name = "FROM_UNLOCK_ANCHOR_PICTURE";
                break;
            case UNLOCK_ANCHOR_VIDEO:
                name = "FROM_UNLOCK_ANCHOR_VIDEO";
                break;
            case IM_LINK:
                name = "FROM_IM_LINK";
                break;
            case ROBOT_LISTENER:
                name = "FROM_ROOBOT_LISTENER";
                break;
            case SEND_MESSAGE:
                name = "FROM_SEND_MESSAGE";
                break;
            case POPULAR:
                name = "FROM_POPULAR";
                break;
            case MESSAGE_LIMIT:
                name = "FROM_MESSAGE_LIMIT";
                break;
            case LIANMAI_ING:
                name = "FROM_LianMai_ING";
                break;
            case HOME_READ_ALL:
                name = "From_Home_ReadAll";
                break;
            case FIRST_DIALOG:
                name = "from_fist_dialog";
                break;
            case GIFT:
                name = "From_Gift";
                break;
            // MINE (0) has no case of its own and lands here along with any unknown value, so both
            // 0 and 99 give "Mine".
            default:
                name = "Mine";
        }
        return name;
    }
}
