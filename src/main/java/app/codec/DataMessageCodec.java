/*
 * Extends Flutter's StandardMessageCodec so four app types, CodeEnum, TypedPair, ExportRecord and
 * ListPair, can cross a platform channel. writeValue writes a one-byte tag and then the object's
 * content as standard values: a long code for an enum, or a list of fields for the other three
 * types. readValueOfType matches that tag, reads the nested value and rebuilds the object by list
 * position. The field order built in writeValue must match the indices read back in
 * readValueOfType. Any other value or tag goes to the standard codec.
 */
package app.codec;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class DataMessageCodec extends StandardMessageCodec {
    /**
     * These four tag bytes are written ahead of each custom value, and readValueOfType checks the
     * same four to choose which type to rebuild.
     */
    private static final byte ENUM = (byte) 129; // O byte para CodeEnum
    private static final byte PAIR = (byte) 130; // O byte para Tuplas
    private static final byte DATA = (byte) 131; // O byte para Objetos Estruturados
    private static final byte LIST_PAIR = (byte) 132; // O byte para Pares de Listas

    @Override
    public final Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
        // An enum arrives as an Integer or Long code. Codes that no CodeEnum has, and null, both
        // decode to null rather than failing.
        if (type == ENUM) {
            Number numCode = (Number) readValue(buffer);

            if (numCode != null) {
                // The code is narrowed to int, so a code read back as Long 3 matches the constant
                // whose code is 3; CodeEnum.values() is scanned in order.
                int code = (int) numCode.longValue();

                for (CodeEnum status : CodeEnum.values()) {
                    if (status.code == code) {
                        return status;
                    }
                }
            }

            return null;
        }

        if (type == PAIR) {
            Object payload = readValue(buffer);

            if (payload instanceof List<?> list) {
                // Element 0 was written with the ENUM tag, so the nested readValue has already
                // turned it into a CodeEnum, or null for an unknown code.
                CodeEnum enumVal = (CodeEnum) list.get(0);
                String stringVal = (String) list.get(1);

                return new TypedPair(enumVal, stringVal);
            }

            return null;
        }

        if (type == DATA) {
            Object payload = readValue(buffer);

            if (payload instanceof List<?> list) {
                // Indices 0 to 5 follow the element order built in writeValue; element 5 comes
                // back as a TypedPair through the PAIR branch.
                String name = (String) list.get(0);
                String extension = (String) list.get(1);
                String category = (String) list.get(2);
                long timestamp = (long) list.get(3);
                byte[] data = (byte[]) list.get(4);
                TypedPair metadata = (TypedPair) list.get(5);

                return new ExportRecord(
                        name,
                        extension,
                        category,
                        timestamp,
                        data,
                        metadata
                );
            }

            return null;
        }

        if (type == LIST_PAIR) {
            Object payload = readValue(buffer);

            if (payload instanceof List<?> list) {
                List<?> enumList = (List<?>) list.get(0);
                List<?> stringList = (List<?>) list.get(1);

                // The inner lists are kept as decoded, and each element has already been rebuilt
                // through its own tag.
                return new ListPair(enumList, stringList);
            }

            return null;
        }

        // Every other tag, including the standard ones, is handled by StandardMessageCodec.
        return super.readValueOfType(type, buffer);
    }

    @Override
    public final void writeValue(
            @NonNull ByteArrayOutputStream stream,
            Object value
    ) {
        if (value instanceof CodeEnum enumValue) {
            stream.write(ENUM);
            // Widened to long; reading takes any Number.
            writeValue(stream, (long) enumValue.code);
            return;
        }

        if (value instanceof TypedPair pair) {
            stream.write(PAIR);
            // The order is kind, then text, to match indices 0 and 1 in the PAIR branch of
            // readValueOfType.
            writeValue(stream, CollectionsKt.listOf(new Object[]{pair.kind, pair.text}));
            return;
        }

        if (value instanceof ExportRecord record) {
            stream.write(DATA);

            writeValue(stream, CollectionsKt.listOf(new Object[]{
                    record.name,
                    record.extension,
                    record.category,
                    record.timestamp,
                    record.data,
                    record.metadata
            }));

            return;
        }

        if (value instanceof ListPair listPair) {
            stream.write(LIST_PAIR);
            writeValue(stream, CollectionsKt.listOf(new List[]{listPair.firstList, listPair.secondList}));
            return;
        }

        // Values of no custom type go to the standard codec, and nested custom fields such as
        // record.metadata come back through this override by way of the recursive writeValue
        // calls.
        super.writeValue(stream, value);
    }
}
