/*
 * Decodes raw socket packets into objects and forwards them, along with connection events, to a
 * MessageHandler. The header code picks a class registered through register. The body is decrypted
 * unless the code is exempt, read as text and decoded with Gson, then optionally refined by the
 * TypedMessageParser for that code. Command 2457 messages also get a ResMessage acknowledgement,
 * and a repeated msgId skips the refining step. Listener callbacks wrap connection actions in
 * ActionWithExtra so they are routed like any message; classes must be registered before their
 * packets arrive.
 */
package com.miterix.hayya.message.codec;

import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.miterix.hayya.message.dispatch.MessageHandler;
import com.miterix.hayya.message.pojo.ActionWithExtra;
import com.miterix.hayya.message.protocol.AbsMessage;
import com.miterix.hayya.message.protocol.ResMessage;
import com.miterix.hayya.message.security.HeaderUtil;
import com.miterix.hayya.message.security.TeaUtil;
import com.miterix.hayya.message.connection.MessageClient;
import com.miterix.milo.common.user.UserSession;
import com.miterix.live.up.socket.client.sdk.client.ConnectionInfo;
import com.miterix.live.up.socket.client.sdk.client.action.SocketActionListener;
import com.miterix.live.up.socket.core.iocore.interfaces.IPulseSendable;
import com.miterix.live.up.socket.core.iocore.interfaces.ISendable;
import com.miterix.live.up.socket.core.log.SocketLog;
import com.miterix.live.up.socket.core.pojo.OriginalData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PacketDecoder extends PacketReader<OriginalData> implements ClassRegistrar ,SocketActionListener{

    /**
     * Maps each command code to its target class; filled by register and read by handleData.
     */
    SparseArray<Class> classesByCode ;
    SparseArray<TypedMessageParser> parsers ;


    Gson gson;
    /**
     * Holds the msgIds already refined for command 2457; this class adds entries and never removes
     * them.
     */
    private Set seenMsgIds = new HashSet<>();

    public PacketDecoder(MessageHandler messageHandler, SparseArray<TypedMessageParser> parsers) {

        super(messageHandler);

        classesByCode = new SparseArray<>();
        gson = new Gson();

        this.parsers = parsers;
    }

    @Override
    public void handleData(OriginalData data) {

        int code = HeaderUtil.parseCode(data.getHeadBytes());
        Class targetClass = classesByCode.get(code);

        // A code with no registered class is logged and dropped without reaching the handler.
        if(targetClass==null){
            SocketLog.e("targetClass is null when parsing And cmd is "+code);
            return ;
        }

        String sixteenCmd = Integer.toHexString(code);

        SocketLog.w("parse: sixteen code "+sixteenCmd+" object "+targetClass);

        byte[] bodyBytes = toBigEndian(data.getBodyBytes());

        Object obj = decodeBody(code,targetClass,bodyBytes);

        // Called even when decodeBody returns null; MessageDispatcher then logs the null and drops
        // it.
        messageHandler.onMessage(obj);
    }

    private byte[] toBigEndian(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // The buffer order affects only multi-byte reads and writes, so the result holds the same
        // bytes in the same order, in a new array of equal length.
        ByteBuffer byteBuffer = ByteBuffer.allocate(bytes.length);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        byteBuffer.put(bytes, 0, bytes.length);
        bytes = byteBuffer.array();
        return bytes;
    }

    private Object decodeBody(int cmd, Class targetClass, byte[] bodyBytes) {

        if(bodyBytes==null){
            return null;
        }

        bodyBytes = decryptIfNeeded(cmd, bodyBytes);

        // Uses the platform default charset, so the sender's text encoding must match it.
        String text = new String(bodyBytes, Charset.defaultCharset());

        UserSession.accessCounter = System.currentTimeMillis();

        // A malformed body makes Gson throw out of this method; the JSONException catch below
        // covers only the msgId read.
        Object obj = gson.fromJson(text, targetClass);

        if(parsers!=null){

            try {
                // The text is parsed a second time as a generic JSON object just to read msgId and
                // droppable; if that fails, the plain Gson result is returned unrefined.
                JSONObject jsonObject = new JSONObject(text);

                //ResMessage msgId
                //消息回执

                String msgIdStr = jsonObject.optString("msgId");

                if (cmd == 2457) {
                    ResMessage resMessage = new ResMessage(msgIdStr);
                    boolean droppable = jsonObject.optBoolean("droppable");
                    // The acknowledgement goes out for every arrival not marked droppable,
                    // including repeats of an already seen msgId.
                    if (!droppable) {
                        MessageClient.getInstance().sendMessage(resMessage);
                        SocketLog.e("send: msgId" + msgIdStr);
                    }

                    // each msgId is parsed further only the first time it arrives
                    if (!seenMsgIds.contains(msgIdStr)) {
                        seenMsgIds.add(msgIdStr);

                        TypedMessageParser parser = parsers.get(cmd);

                        if (parser != null) {
                            // The parser's result replaces obj and is null when the inner type has
                            // no registered class; a repeated msgId skips this step and keeps the
                            // plain Gson object.
                            obj = parser.parseBody(obj);
                        }
                    }
                } else {

                    TypedMessageParser parser = parsers.get(cmd);

                    if (parser != null) {
                        obj = parser.parseBody(obj);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    private byte[] decryptIfNeeded(int cmd, byte[] bodyBytes) {

        byte[] decryBytes = bodyBytes;
        // commands 0x8001 and 0x8002 arrive unencrypted
        boolean isJsCmd = (cmd == 0x8001 || cmd == 0x8002);

        // Every other command is decrypted with the key that DefaultProviderRegistry's auth
        // callback stores in AbsMessage.sEncryKey after a successful auth response.
        if (!isJsCmd) {

            //使用字节数组解密
            decryBytes = TeaUtil.decrypt(bodyBytes, AbsMessage.sEncryKey.getBytes());
            SocketLog.e("decryptIfAbsent  code: " + Integer.toHexString(cmd) + " :   " + new String(decryBytes));

        }

        return decryBytes;

    }

    @Override
    public void onSocketIOThreadStart(String threadName) {
        SocketLog.w("onSocketIOThreadStart " + threadName);
        // Thread start and shutdown pass the thread name rather than an action string, so the
        // action callback reacts only if the name equals one of its cases.
        messageHandler.onMessage(new ActionWithExtra(threadName));
    }

    @Override
    public void onSocketIOThreadShutdown(String threadName, Exception e) {
        SocketLog.w("onSocketIOThreadShutdown " + e.getMessage());
        messageHandler.onMessage(new ActionWithExtra(threadName));
    }

    @Override
    public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData originalData) {
        handleData(originalData);
    }

    @Override
    public void onSocketWriteResponse(ConnectionInfo info, String action, ISendable data) {
        SocketLog.w("onSocketWriteResponse "+data);
        Log.e("OkSocket",  "sendData  "+data);
        // The written item itself is dispatched by its runtime class, so providers can react to
        // outgoing messages.
        messageHandler.onMessage(data);
    }

    @Override
    public void onPulseSend(ConnectionInfo info, IPulseSendable pulseData) {
        SocketLog.w("onPulseSend "+pulseData);
    }

    @Override
    public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
        SocketLog.w("onSocketDisconnection " + e.getMessage());
        // The action string carried here is what the DefaultProviderRegistry action callback
        // switches on.
        messageHandler.onMessage(new ActionWithExtra(action));
    }

    @Override
    public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
        SocketLog.w("onSocketConnectionSuccess " + action);
        messageHandler.onMessage(new ActionWithExtra(action));
    }

    @Override
    public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
        SocketLog.w("onSocketConnectionFailed " + e.getMessage());
        messageHandler.onMessage(new ActionWithExtra(action));
    }

    @Override
    public void register(int cmd, Class type) {
        // A second registration for the same code replaces the first.
        classesByCode.put(cmd,type);
    }
}
