/*
 * Names two action strings, one for closing a room and one for going back from it.
 */
package com.miterix.milo.milo.start;

public class HayaRoomActions {

    public static final String ROOM_CLOSE_ACTION = "ACTION_HAYA_ROOM_CLOSE";
    public static final String ROOM_BACK_ACTION = "ACTION_HAYA_ROOM_BACK";
}
