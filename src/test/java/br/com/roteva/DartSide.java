package br.com.roteva;

import app.codec.DataMessageCodec;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

import java.nio.ByteBuffer;

// Plays the Dart side: sends a method call through the messenger and decodes the reply. An error
// reply is thrown as FlutterException.
final class DartSide {
    static final Object NOT_IMPLEMENTED = "notImplemented";

    static Object call(MainActivity activity, String channel, String method, Object arguments) {
        StandardMethodCodec codec = new StandardMethodCodec(new DataMessageCodec());
        // An array lets the lambda store the reply; the messenger here answers before send
        // returns, so it is set below.
        ByteBuffer[] reply = new ByteBuffer[1];
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger()
                .send(channel, codec.encodeMethodCall(new MethodCall(method, arguments)), answer -> reply[0] = answer);
        // A null reply means not implemented, or no handler on the channel.
        return reply[0] == null ? NOT_IMPLEMENTED : codec.decodeEnvelope(reply[0]);
    }
}
