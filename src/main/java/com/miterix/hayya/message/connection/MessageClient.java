/*
 * A single process-wide client that opens one framed socket connection, decodes incoming packets
 * into message objects by command id and hands them to registered providers, and relays auth and
 * kick events to callbacks kept in ServiceLocator. init must come before connect, post or
 * removeProvider, since it builds the connection and the provider registry those calls use.
 * Outgoing messages go straight to the socket through write, and callbacks are looked up on each
 * event, so they can be set or replaced at any time.
 */
package com.miterix.hayya.message.connection;

import android.util.Log;
import android.util.SparseArray;

import com.miterix.hayya.message.codec.MessageProvider;
import com.miterix.hayya.message.codec.OrientationParser;
import com.miterix.hayya.message.codec.PacketDecoder;
import com.miterix.hayya.message.codec.PushParser;
import com.miterix.hayya.message.codec.TypedMessageParser;
import com.miterix.hayya.message.dispatch.DefaultProviderRegistry;
import com.miterix.hayya.message.dispatch.MessageDispatcher;
import com.miterix.hayya.message.dispatch.MessageHandler;
import com.miterix.hayya.message.pojo.AcceptedForLianM;
import com.miterix.hayya.message.pojo.AccountBalanceChanged;
import com.miterix.hayya.message.pojo.AccountBalanceInsufficient;
import com.miterix.hayya.message.pojo.AnchorStatus;
import com.miterix.hayya.message.pojo.AuthResMessage;
import com.miterix.hayya.message.pojo.ChatResMessage;
import com.miterix.hayya.message.pojo.ExitChannelMessage;
import com.miterix.hayya.message.pojo.MatchTimeMessage;
import com.miterix.hayya.message.pojo.Message2019;
import com.miterix.hayya.message.pojo.PluseResMessage;
import com.miterix.hayya.message.pojo.PushMessage;
import com.miterix.hayya.message.pojo.RejectedForLianM;
import com.miterix.hayya.message.pojo.RequestForLianM;
import com.miterix.hayya.message.pojo.SpecialEffectGift;
import com.miterix.hayya.message.protocol.FrameLengthDecoder;
import com.miterix.hayya.message.protocol.OrientationMessage;
import com.miterix.hayya.message.socket.MessageApi;
import com.miterix.live.up.socket.client.sdk.OkSocket;
import com.miterix.live.up.socket.client.sdk.client.ConnectionInfo;
import com.miterix.live.up.socket.client.sdk.client.OkSocketOptions;
import com.miterix.live.up.socket.client.sdk.client.action.SocketActionListener;
import com.miterix.live.up.socket.client.sdk.client.manager.SocketManager;
import com.miterix.live.up.socket.core.iocore.interfaces.ISendable;
import com.miterix.live.up.socket.core.log.SocketLog;
import com.miterix.service.message.AuthStatusCallback;
import com.miterix.service.message.ITokenCallback;
import com.miterix.service.message.SocketStateListener;

public class MessageClient implements MessageApi, AuthStatusCallback {
    /**
     * Null until initConnection runs; write, disconnect and isConnected tolerate that.
     */
    private SocketManager connection;

    /**
     * Receives providers from post and removeProvider and the auth values from init, and wraps the
     * same connection.
     */
    private DefaultProviderRegistry sender;
    private ConnectParams params;

    @Override
    public void sendMessage(Object message) {
        // The argument must be an ISendable or the cast throws ClassCastException; before init,
        // write drops it.
        write((ISendable) message);
    }

    private MessageClient() {
        // Runs once, on the first getInstance, so from then on ServiceLocator resolves both
        // interfaces to this instance.
        ServiceLocator.register(MessageApi.class, this);
        ServiceLocator.register(AuthStatusCallback.class, this);
    }

    @Override
    public void init(ConnectParams params) {
        Log.e("doInit", "init");
        // params must be non-null: ConnectParamsBuilder.build returns null when a field is empty,
        // and initConnection reads mIp and mPort from it.
        this.params = params;
        initConnection();
        // Runs on every init, so a second init with new values updates the auth info but keeps the
        // socket opened for the first address.
        sender.setAuthInfo(params);
    }

    private void initConnection() {

        // Either field being null rebuilds both, so the connection and its registry are made
        // together, once.
        if (connection == null || sender == null) {
            Log.e("doInit", "doInit");
            SocketLog.setIsDebug(true);

            OkSocketOptions.Builder builder = new OkSocketOptions.Builder();
            builder.setOptions(new FrameParser());
            builder.setIOThreadMode(OkSocketOptions.IOThreadMode.DUPLEX);
            builder.setReaderProtocol(new FrameLengthDecoder());
            builder.setPulseFrequency(5000L);

            ConnectionInfo info = new ConnectionInfo(params.mIp, params.mPort);
            OkSocketOptions options = builder.build();
            connection = OkSocket.open(info).option(options);
            sender = new DefaultProviderRegistry(connection);

            // The decoder reports decoded messages to a MessageDispatcher built over the same
            // registry that post fills.
            SocketActionListener adapter = createChannelAdapter(new MessageDispatcher(sender));
            connection.registerReceiver(adapter);
        }
    }

    @Override
    public void removeProvider(MessageProvider provider) {
        // Throws NullPointerException if called before init, since sender is made there; post
        // behaves the same.
        sender.removeProvider(provider);
    }

    @Override
    public void post(MessageProvider provider) {
        sender.addProvider(provider);
    }

    /**
     * The adapter to the connection is made by init; this hands the provider to it, as post does.
     */
    @Override
    public void createChannelAdapter(MessageProvider provider) {
        post(provider);
    }

    @Override
    public void setTokenCallback(ITokenCallback callback) {
        // Replaces any earlier callback; the auth relays below read it on each event.
        ServiceLocator.register(ITokenCallback.class, callback);
    }

    @Override
    public void setStatusCallback(SocketStateListener listener) {
        ServiceLocator.register(SocketStateListener.class, listener);
    }

    @Override
    public void connect() {
        doConnect();
    }

    private void doConnect() {
        Log.d("OkSocket", "doConnect-----------------------------");
        // No null check here, so calling connect before init throws NullPointerException.
        connection.connect();
    }

    /**
     * Builds the packet decoder that becomes the socket's receiver; it knows four command ids, and
     * two of them, 2457 and 32773, also have a parser in the handler map.
     */
    private SocketActionListener createChannelAdapter(MessageHandler handler) {

        PacketDecoder decoder = new PacketDecoder(handler, createHandlerMap());
        // packet command id -> message class
        decoder.register(32769, AuthResMessage.class);
        decoder.register(32770, PluseResMessage.class);
        decoder.register(2457, PushMessage.class);
        decoder.register(32773, OrientationMessage.class);
        return decoder;
    }

    private SparseArray<TypedMessageParser> createHandlerMap() {

        SparseArray<TypedMessageParser> parsers = new SparseArray<>();
        // Keyed by the same command ids as the decoder registrations for PushMessage and
        // OrientationMessage.
        parsers.put(2457, createPushHandler());
        parsers.put(32773, createOrientationHandler());
        return parsers;
    }

    private TypedMessageParser createPushHandler() {

        // Maps each sub-type id carried in a push packet to the class it is read into.
        TypedMessageParser<PushMessage> parser = new PushParser();
        parser.register(2003, SpecialEffectGift.class);
        parser.register(2004, AccountBalanceChanged.class);
        parser.register(2005, ExitChannelMessage.class);
        parser.register(2006, RejectedForLianM.class);
        parser.register(2007, RequestForLianM.class);
        parser.register(2008, AcceptedForLianM.class);
        parser.register(2009, AccountBalanceInsufficient.class);
        parser.register(2010, MatchTimeMessage.class);
        parser.register(2011, ChatResMessage.class);
        parser.register(2012, AnchorStatus.class);
        parser.register(2019, Message2019.class);
        return parser;
    }

    private TypedMessageParser createOrientationHandler() {
        return new OrientationParser();
    }

    /**
     * Does nothing unless the connection exists and isConnect() is true, so it is safe to call before
     * init.
     */
    @Override
    public void disconnect() {
        if (connection != null && connection.isConnect()) {
            Log.d("OkSocket", "disConnect-----------------------------");
            connection.disconnect();
        }
    }

    @Override
    public boolean isConnected() {
        // Returns false both before init and after the socket drops.
        return connection != null && connection.isConnect();
    }

    public void write(ISendable iSendable) {
        // Before init the message is dropped without error.
        if (connection != null) {
            connection.send(iSendable);
        }
    }

    /**
     * The holder class loads on the first getInstance, so the client and its ServiceLocator
     * registrations are created lazily and once, with JVM class initialization giving a single
     * instance across threads.
     */
    private static class InstanceHolder {
        private static MessageApi instance = new MessageClient();
    }

    public static MessageApi getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void onCancel() {
        // Looked up at call time, so a callback set after init is used; with none registered the
        // event is dropped.
        ITokenCallback callback = ServiceLocator.getService(ITokenCallback.class);
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public void onClose() {
        ITokenCallback callback = ServiceLocator.getService(ITokenCallback.class);
        if (callback != null) {
            callback.onClose();
        }
    }

    @Override
    public void onSuccess(String token) {
        ITokenCallback callback = ServiceLocator.getService(ITokenCallback.class);
        if (callback != null) {
            callback.onSuccess(token);
        }
    }

    @Override
    public void onError(ErrorCode errorCode) {
        // onAuthFailed and onKicked also end here, so they reach the token callback only if one is
        // set.
        ITokenCallback callback = ServiceLocator.getService(ITokenCallback.class);
        if (callback != null) {
            callback.onError(errorCode);
        }
    }

    /**
     * The server refused the token: relayed as an AUTH_FAILED error.
     */
    @Override
    public void onAuthFailed() {
        onError(ErrorCode.AUTH_FAILED);
    }

    /**
     * Signed in elsewhere: the status listener hears it, and the token callback gets a KICKED error.
     */
    @Override
    public void onKicked() {
        // The listener is told before the error goes out, so it sees the kick first.
        SocketStateListener listener = ServiceLocator.getService(SocketStateListener.class);
        if (listener != null) {
            listener.onKicked();
        }
        onError(ErrorCode.KICKED);
    }
}
