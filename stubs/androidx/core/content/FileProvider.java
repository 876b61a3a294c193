// Stand-in for androidx.core's FileProvider (not served here): content URIs for files under the
// cache-path roots that the provider's FILE_PROVIDER_PATHS meta-data declares.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

public class FileProvider extends ContentProvider {
    // content://<authority>/<root name>/<path below the root>
    public static Uri getUriForFile(Context context, String authority, File file) {
        try {
            String path = file.getCanonicalPath();
            XmlResourceParser parser = context.getPackageManager()
                    .resolveContentProvider(authority, PackageManager.GET_META_DATA)
                    .loadXmlMetaData(context.getPackageManager(), "android.support.FILE_PROVIDER_PATHS");
            for (int event = parser.next(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                // Only cache-path entries are read, and the first root containing the file wins;
                // androidx FileProvider also accepts files-path, external-path and other roots and
                // picks the most specific match.
                if (event == XmlResourceParser.START_TAG && "cache-path".equals(parser.getName())) {
                    String root = new File(context.getCacheDir(), parser.getAttributeValue(null, "path"))
                            .getCanonicalPath() + File.separator;
                    if (path.startsWith(root)) {
                        return Uri.parse("content://" + authority + "/" + Uri.encode(parser.getAttributeValue(null, "name"))
                                + "/" + Uri.encode(path.substring(root.length()), "/"));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("No root for " + file, e);
        }
        throw new IllegalArgumentException("No root for " + file);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String path = uri.getPath();
        String type = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(path.substring(path.lastIndexOf('.') + 1).toLowerCase());
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Throws in this stub; androidx FileProvider answers with the file's display name and
        // size.
        throw new UnsupportedOperationException();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Throws in this stub; androidx FileProvider deletes the file.
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
