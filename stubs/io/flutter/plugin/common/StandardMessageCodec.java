// Stand-in for Flutter's StandardMessageCodec (not served here): a small codec of its own format
// for null, booleans, Integer, Long, Double, String, byte[], List and Map, nested. Its type tags
// stay below 129, which subclasses use for their own types.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandardMessageCodec {
    private static final byte NULL = 0;
    private static final byte TRUE = 1;
    private static final byte FALSE = 2;
    private static final byte INT = 3;
    private static final byte LONG = 4;
    private static final byte DOUBLE = 5;
    private static final byte STRING = 6;
    private static final byte BYTES = 7;
    private static final byte LIST = 8;
    private static final byte MAP = 9;

    /**
     * A null message encodes to a one-byte buffer here, whereas Flutter's codec returns null for a
     * null message.
     */
    public ByteBuffer encodeMessage(Object message) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        writeValue(stream, message);
        return ByteBuffer.wrap(stream.toByteArray());
    }

    /**
     * Flutter's codec returns null for a null buffer and rejects bytes left over after the value;
     * this stub does neither.
     */
    public Object decodeMessage(ByteBuffer message) {
        return readValue(message);
    }

    /**
     * Only the listed Java types are accepted; Flutter's codec also writes Short, Byte, Float,
     * BigInteger and primitive arrays, which throw here.
     */
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
        if (value == null) {
            stream.write(NULL);
        } else if (value instanceof Boolean bool) {
            stream.write(bool ? TRUE : FALSE);
        } else if (value instanceof Integer number) {
            stream.write(INT);
            writeNumber(stream, number, 4);
        } else if (value instanceof Long number) {
            stream.write(LONG);
            writeNumber(stream, number, 8);
        } else if (value instanceof Double number) {
            stream.write(DOUBLE);
            writeNumber(stream, Double.doubleToLongBits(number), 8);
        } else if (value instanceof String text) {
            stream.write(STRING);
            writeBytes(stream, text.getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof byte[] bytes) {
            stream.write(BYTES);
            writeBytes(stream, bytes);
        } else if (value instanceof List<?> list) {
            stream.write(LIST);
            writeNumber(stream, list.size(), 4);
            for (Object item : list) {
                writeValue(stream, item);
            }
        } else if (value instanceof Map<?, ?> map) {
            stream.write(MAP);
            writeNumber(stream, map.size(), 4);
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                writeValue(stream, entry.getKey());
                writeValue(stream, entry.getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value: " + value.getClass().getName());
        }
    }

    // Big-endian, as ByteBuffer reads by default.
    private static void writeNumber(ByteArrayOutputStream stream, long number, int size) {
        for (int shift = 8 * (size - 1); shift >= 0; shift -= 8) {
            stream.write((int) (number >>> shift));
        }
    }

    /**
     * Lengths take a fixed four bytes here, unlike Flutter's compact size prefix.
     */
    private static void writeBytes(ByteArrayOutputStream stream, byte[] bytes) {
        writeNumber(stream, bytes.length, 4);
        stream.write(bytes, 0, bytes.length);
    }

    protected final Object readValue(ByteBuffer buffer) {
        return readValueOfType(buffer.get(), buffer);
    }

    protected Object readValueOfType(byte type, ByteBuffer buffer) {
        switch (type) {
            case NULL:
                return null;
            case TRUE:
                return true;
            case FALSE:
                return false;
            case INT:
                return buffer.getInt();
            case LONG:
                return buffer.getLong();
            case DOUBLE:
                return buffer.getDouble();
            case STRING:
                return new String(readBytes(buffer), StandardCharsets.UTF_8);
            case BYTES:
                return readBytes(buffer);
            case LIST: {
                int size = buffer.getInt();
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    list.add(readValue(buffer));
                }
                return list;
            }
            case MAP: {
                int size = buffer.getInt();
                Map<Object, Object> map = new LinkedHashMap<>();
                for (int i = 0; i < size; i++) {
                    map.put(readValue(buffer), readValue(buffer));
                }
                return map;
            }
            default:
                throw new IllegalArgumentException("Message corrupted: unknown type " + type);
        }
    }

    private static byte[] readBytes(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.getInt()];
        buffer.get(bytes);
        return bytes;
    }
}
