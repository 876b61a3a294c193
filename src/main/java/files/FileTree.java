package files;

import java.io.File;

// Todos os arquivos e pastas abaixo de uma raiz, a raiz incluída.
public final class FileTree {
    public final File root;

    public FileTree(File root) {
        this.root = root;
    }
}
