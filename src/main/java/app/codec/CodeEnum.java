package app.codec;

// Tipos de arquivo exportado que o app compartilha; code é o valor enviado pelo canal.
public enum CodeEnum {
    PDF(0),
    XLSX(1),
    CSV(2);

    /**
     * Keep codes unique: the codec test decodes 1 to XLSX and an unknown 9 to null.
     */
    public final int code;

    CodeEnum(int code) {
        this.code = code;
    }
}
