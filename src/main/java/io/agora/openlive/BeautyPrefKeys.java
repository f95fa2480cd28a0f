package io.agora.openlive;

/**
 * Keys under which the beauty levels are stored in preferences. Renaming one makes the values
 * saved under it unreadable.
 */
public class BeautyPrefKeys
{

	/**
	 * 美颜程度 pref 的key
	 */
	public static final String levelKey = "SP_FILE_BEAUTY_KEY_LEVEL";


	/**
	 * 美白程度 pref 的key
	 */
	public static final String whiteNumKey = "SP_FILE_BEAUTY_KEY_WHITENUM";



	/**
	 * 磨皮程度 pref 的key
	 */
	public static final String smoothNumKey = "SP_FILE_BEAUTY_KEY_SMOOTHNUM";





}
