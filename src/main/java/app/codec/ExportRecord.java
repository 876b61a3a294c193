/*
 * Holds one exported file and its metadata in final fields set once by the constructor;
 * DataMessageCodecTest sends it through DataMessageCodec and back.
 */
package app.codec;

public final class ExportRecord {
    public final String name;
    public final String extension;
    public final String category;
    public final long timestamp;
    public final byte[] data;
    public final TypedPair metadata;

    public ExportRecord(String name, String extension, String category, long timestamp, byte[] data,
                        TypedPair metadata) {
        this.name = name;
        this.extension = extension;
        this.category = category;
        this.timestamp = timestamp;
        // The caller's array is stored as it is, so later writes to that array show through this
        // record.
        this.data = data;
        this.metadata = metadata;
    }
}
