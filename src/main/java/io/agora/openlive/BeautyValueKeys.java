/*
 * Holds two string keys naming the lightening and smoothness beauty values.
 */
package io.agora.openlive;

public class BeautyValueKeys {
	public static final String lightening = "LIGHTENING";
	public static final String smoothness = "SMOOTHNESS";
}
