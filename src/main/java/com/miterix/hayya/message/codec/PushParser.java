/*
 * Decodes a PushMessage's content string with Gson into the class registered for its msgType,
 * returning null when that type has no registered class.
 */
package com.miterix.hayya.message.codec;

import com.google.gson.Gson;
import com.miterix.hayya.message.pojo.PushMessage;

public class PushParser extends TypedMessageParser {

    Gson gson = new Gson();

    @Override
    public Object parseBody(Object typedMessage) {

        // Throws ClassCastException unless the class registered for this parser's command is
        // PushMessage.
        PushMessage message = (PushMessage) typedMessage;

        return parsePush(message);
    }

    public Object parsePush(PushMessage message) {

        Class type = getTypeClass(message.getMsgType());

        if(type!=null){
            Object t = gson.fromJson(message.getContent(), type);
            return t;
        }else{
            return null;
        }

    }
}
