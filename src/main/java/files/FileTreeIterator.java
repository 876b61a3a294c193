package files;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

// Percorre a árvore em pré-ordem: a raiz primeiro, cada pasta antes do que ela contém.
public final class FileTreeIterator implements Iterator<File> {
    private final Deque<File> pending = new ArrayDeque<>();

    public FileTreeIterator(FileTree tree) {
        pending.push(tree.root);
    }

    @Override
    public boolean hasNext() {
        return !pending.isEmpty();
    }

    @Override
    public File next() {
        File file = pending.pop();
        File[] children = file.listFiles();
        if (children != null) {
            for (int i = children.length - 1; i >= 0; i--) {
                pending.push(children[i]);
            }
        }
        return file;
    }
}
