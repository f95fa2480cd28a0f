/*
 * Shared wire constants: framing values used by AbsMessage and FrameLengthDecoder, numeric CMD
 * codes, the header command codes for outgoing messages, and the body encryption key.
 */
package com.miterix.hayya.message.protocol;

public class ProtocolConstants {

    protected static final int MAGIC_BYTE = 0xcc;
    /**
     * 2 magic + 4 length + 1 version + 2 code + 2 sequence + 4 reserved bytes.
     */
    protected static final int HEADER_LENGTH = 15;
    protected static final int VERSION = 1;

    public static final int CMD_2003 = 2003;
    public static final int CMD_2004 = 2004;
    public static final int CMD_2012 = 2012;
    public static final int CMD_2006 = 2006;
    public static final int CMD_2007 = 2007;
    public static final int CMD_2010 = 2010;
    public static final int CMD_2005 = 2005;
    public static final int CMD_2457 = 2457;
    public static final int CMD_2008 = 2008;
    public static final int CMD_2009 = 2009;
    public static final int CMD_2011 = 2011;
    public static final int CMD_2019 = 2019;

    public static final int CMD_32769 = 32769;
    public static final int CMD_32771 = 32771;
    public static final int CMD_32773 = 32773;
    public static final int CMD_32770 = 32770;
    public static final int CMD_NONE = 0;


    protected static final int CODE_NONE = 0;
    protected static final int CODE_AUTH = 1;
    protected static final int CODE_PLUSE = 2;
    protected static final int CODE_CHAT = 3;
    /**
     * Above 32767 but still fits the two unsigned header bytes.
     */
    public static final int CODE_RES = 35225;

    protected static final int CODE_ORIENTATION = 5;


    /**
     * Same value as CODE_PLUSE.
     */
    public static final int PULSE_TYPE = 2;



    /**
     * Not final, so AbsMessage.sEncryKey copies it when AbsMessage is initialized; later changes
     * here do not reach that copy.
     */
    public static String ENCRYPT_KEY = "REPLACE_WITH_KEY";//消息体加密用的key
}
