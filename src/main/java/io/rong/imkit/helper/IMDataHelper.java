package io.rong.imkit.helper;

import java.util.HashMap;

import io.rong.imkit.model.UIConversation;

/**
 * The conversations the conversation list has drawn, by target id.
 */
public class IMDataHelper {
    public static HashMap<String, UIConversation> imListHashMap = new HashMap<>();
}
