// Stand-in for Flutter's StandardMethodCodec: method calls, and reply envelopes (0 then the
// result, or 1 then code, message and details), written through its message codec.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public final class StandardMethodCodec {
    private final StandardMessageCodec messageCodec;

    public StandardMethodCodec(StandardMessageCodec messageCodec) {
        this.messageCodec = messageCodec;
    }

    public ByteBuffer encodeMethodCall(MethodCall call) {
        return encode(-1, call.method, call.arguments);
    }

    public MethodCall decodeMethodCall(ByteBuffer message) {
        return new MethodCall((String) messageCodec.readValue(message), messageCodec.readValue(message));
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return encode(0, result);
    }

    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        return encode(1, errorCode, errorMessage, errorDetails);
    }

    // The result of a success envelope; an error envelope is thrown as FlutterException.
    public Object decodeEnvelope(ByteBuffer envelope) {
        // Any nonzero flag counts as an error here, while Flutter rejects other flags and trailing
        // bytes as corrupted.
        if (envelope.get() == 0) {
            return messageCodec.readValue(envelope);
        }
        throw new FlutterException((String) messageCodec.readValue(envelope),
                (String) messageCodec.readValue(envelope), messageCodec.readValue(envelope));
    }

    private ByteBuffer encode(int flag, Object... values) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (flag >= 0) {
            stream.write(flag);
        }
        for (Object value : values) {
            messageCodec.writeValue(stream, value);
        }
        return ByteBuffer.wrap(stream.toByteArray());
    }
}
