/*
 * Checks DataMessageCodec by itself, encoding and decoding in memory. The custom export types must
 * come back field for field, even when they are nested in lists and maps of standard values. An
 * enum tag must decode from an integer code, and an unknown code must decode to null.
 */
package app.codec;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class DataMessageCodecTest {
    private final DataMessageCodec codec = new DataMessageCodec();

    private Object roundTrip(Object value) {
        return codec.decodeMessage(codec.encodeMessage(value));
    }

    @Test
    public void customTypesRoundTripNestedInStandardValues() {
        ExportRecord record = new ExportRecord("viagens", "pdf", "relatorio", 1700000000000L,
                new byte[]{1, 2}, new TypedPair(CodeEnum.PDF, "mensal"));
        // The record comes first in the list. A map holding a ListPair of enums follows, then
        // plain 7 and "x", so the custom types are read inside standard containers and next to
        // standard values.
        List<?> decoded = (List<?>) roundTrip(List.of(record, Map.of("pair",
                new ListPair(List.of(CodeEnum.XLSX, CodeEnum.CSV), List.of("a", "b"))), 7, "x"));

        ExportRecord back = (ExportRecord) decoded.get(0);
        assertEquals("viagens", back.name);
        assertEquals("pdf", back.extension);
        assertEquals("relatorio", back.category);
        assertEquals(1700000000000L, back.timestamp);
        assertArrayEquals(new byte[]{1, 2}, back.data);
        assertEquals(CodeEnum.PDF, back.metadata.kind);
        assertEquals("mensal", back.metadata.text);
        ListPair pair = (ListPair) ((Map<?, ?>) decoded.get(1)).get("pair");
        assertEquals(List.of(CodeEnum.XLSX, CodeEnum.CSV), pair.firstList);
        assertEquals(List.of("a", "b"), pair.secondList);
        assertEquals(List.of(7, "x"), decoded.subList(2, 4));
    }

    /**
     * Builds a message by hand: the byte 129, used here as the enum's tag, followed by the code in
     * the standard encoding, so an Integer goes as INT and a Long as LONG.
     */
    private Object decodeEnum(Object code) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(129);
        codec.writeValue(stream, code);
        return codec.decodeMessage(ByteBuffer.wrap(stream.toByteArray()));
    }

    @Test
    public void enumCodeDecodesFromIntAndUnknownCodeToNull() {
        assertEquals(CodeEnum.XLSX, decodeEnum(1));
        // A code that no CodeEnum carries, sent here as a Long, decodes to null rather than
        // throwing.
        assertNull(decodeEnum(9L));
    }
}
