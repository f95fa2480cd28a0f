package io.rong.imkit.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.rong.imkit.bean.RobotMessageBean;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Reads the robot data a message carries.
 */
public class MessageHelper {

    /** The robot data of a text an anchor's robot sent (its extra); null for any other message. */
    public static RobotMessageBean getLastRobotMessageBean(Message message) {
        if (message == null || !(message.getContent() instanceof TextMessage)) {
            return null;
        }
        String extra = ((TextMessage) message.getContent()).getExtra();
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        try {
            return new Gson().fromJson(extra, RobotMessageBean.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
