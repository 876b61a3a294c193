/*
 * Handles calls from three Flutter method channels, and kind selects which one. Kind 0 serves the
 * security calls: toggling FLAG_SECURE, reporting the activity's security posture and emptying the
 * export cache folder. Kind 1 opens an update download, but only for one exact URL. Any other kind
 * shares files through a chooser, and those files must lie under that same export folder. Every
 * branch answers through result once: success, notImplemented, or an error code with a fallback
 * message when the exception has none.
 */
package app.share;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import br.com.roteva.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Fixed at construction; onMethodCall reads it on every call to pick the branch.
 */
public final class ShareChannelHandler implements MethodChannel.MethodCallHandler {
    public final int kind;
    public final MainActivity activity;

    public ShareChannelHandler(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    // Verdadeiro quando todos os caminhos terminam com a extensão, sem diferenciar maiúsculas.
    private static boolean allHaveExtension(List list, String extension) {
        // An empty list returns true. Only the path is lowercased, so the extension argument must
        // already be lowercase; "A.PDF" matches ".pdf".
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            if (!((String) iterator.next()).toLowerCase(Locale.ROOT).endsWith(extension)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (this.kind) {
            case 0:
                try {
                    String method = call.method;
                    if (method != null) {
                        // Each case value is checked again with equals, so a name with a matching
                        // hash but different text falls through to notImplemented.
                        switch (method.hashCode()) {
                            case -1168711611:
                                if (method.equals("setSecureScreen")) {
                                    Boolean enabled = (Boolean) call.argument("enabled");
                                    // A missing or null "enabled" argument turns secure mode on.
                                    final boolean secure = enabled != null ? enabled : true;
                                    // The window flag must change on the UI thread; the call is
                                    // answered at once, without waiting for the runnable to run.
                                    activity.runOnUiThread(new WindowFlagRunnable(secure, activity));
                                    result.success(null);
                                    return;
                                }
                                break;
                            case 1329357160:
                                if (method.equals("securityPosture")) {
                                    result.success(activity.securityPosture());
                                    return;
                                }
                                break;
                            case -231355487:
                                if (method.equals("clearExportCache")) {
                                    // The same folder name is used as the allowed prefix in
                                    // shareFiles.
                                    File exportDir = new File(activity.getCacheDir(), "controle_motoristas_exports");
                                    int deleted = 0;
                                    if (exportDir.exists()) {
                                        Iterator<File> fileIterator = FilesKt.walkTopDown(exportDir).iterator();
                                        while (fileIterator.hasNext()) {
                                            File file = fileIterator.next();
                                            // The walk includes the root folder itself; skipping
                                            // it keeps the folder in place. Only entries whose
                                            // delete returned true are counted.
                                            if (!Intrinsics.areEqual(file, exportDir)) {
                                                deleted += file.delete() ? 1 : 0;
                                            }
                                        }
                                    }
                                    // The result is 0 when the folder does not exist.
                                    result.success(deleted);
                                    return;
                                }
                                break;
                        }
                    }
                    result.notImplemented();
                } catch (Throwable th) {
                    String message = th.getMessage();
                    if (message == null) {
                        message = "Falha ao consultar a postura de segurança";
                    }
                    result.error("SECURITY_CHANNEL_FAILED", message, null);
                }
                break;
            case 1:
                if (!Intrinsics.areEqual(call.method, "openDownload")) {
                    result.notImplemented();
                } else {
                    try {
                        String url = (String) call.argument("url");
                        // A null URL becomes an empty string, which has no scheme and so fails the
                        // check below. Surrounding whitespace is trimmed first.
                        Uri uri = Uri.parse(url != null ? StringsKt.trim(url).toString() : "");
                        // Scheme, host and path must equal these exact strings.
                        if (Intrinsics.areEqual(uri.getScheme(), "https") && Intrinsics.areEqual(uri.getHost(), "updates.example") && Intrinsics.areEqual(uri.getPath(), "/download/apk")) {
                            String query = uri.getQuery();
                            // A non-empty query or fragment rejects the URL, so any extra
                            // parameter on the allowed path is refused.
                            if (query == null || query.length() == 0) {
                                String fragment = uri.getFragment();
                                if (fragment == null || fragment.length() == 0) {
                                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                                    intent.addCategory("android.intent.category.BROWSABLE");
                                    activity.startActivity(intent);
                                    result.success(Boolean.TRUE);
                                    // This break leaves the switch and skips the throw below;
                                    // every path that fails a check reaches the throw.
                                    break;
                                }
                            }
                        }
                        // The catch below reports this message under APP_UPDATE_OPEN_FAILED.
                        throw new IllegalArgumentException("URL de atualização não autorizada.");
                    } catch (Throwable th) {
                        String message = th.getMessage();
                        if (message == null) {
                            message = "Não foi possível abrir o download da atualização.";
                        }
                        result.error("APP_UPDATE_OPEN_FAILED", message, null);
                    }
                }
                break;
            default:
                if (!Intrinsics.areEqual(call.method, "shareFiles")) {
                    result.notImplemented();
                } else {
                    try {
                        // A missing "paths" argument is treated as empty and is answered with
                        // NO_FILES.
                        List list = (List) call.argument("paths");
                        if (list == null) {
                            list = CollectionsKt.emptyList();
                        }
                        if (list.isEmpty()) {
                            result.error("NO_FILES", "Nenhuma planilha foi gerada.", null);
                        } else {
                            String authority = activity.getApplicationContext().getPackageName() + ".fileprovider";
                            // The trailing separator keeps a sibling folder whose name starts with
                            // the same text, such as ".../controle_motoristas_exports2/x.csv",
                            // from passing the prefix test.
                            String exportPrefix = new File(activity.getCacheDir(), "controle_motoristas_exports").getCanonicalFile().getPath() + File.separator;
                            ArrayList uris = new ArrayList(list.size());
                            for (Object obj : list) {
                                // getCanonicalFile resolves ".." segments and symbolic links
                                // before the prefix test, so "exports/../other.pdf" is tested as
                                // ".../other.pdf".
                                File canonicalFile = new File((String) obj).getCanonicalFile();
                                // One bad path throws and aborts the whole share, so no chooser
                                // opens.
                                if (!canonicalFile.exists() || !canonicalFile.isFile()) {
                                    throw new IllegalArgumentException("Arquivo não encontrado: " + canonicalFile.getName());
                                }
                                String path = canonicalFile.getPath();
                                if (!path.startsWith(exportPrefix)) {
                                    throw new IllegalArgumentException("Compartilhamento bloqueado fora da pasta segura de exportação.");
                                }
                                // The content URI uses the authority built above from the package
                                // name plus ".fileprovider".
                                uris.add(FileProvider.getUriForFile(activity, authority, canonicalFile));
                            }
                            // A MIME type is chosen only when every path has the same extension;
                            // ["a.pdf", "b.csv"] falls through to application/octet-stream.
                            Intent intent = new Intent("android.intent.action.SEND_MULTIPLE").setType(allHaveExtension(list, ".pdf") ? "application/pdf" : allHaveExtension(list, ".xlsx") ? "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" : allHaveExtension(list, ".csv") ? "text/csv" : "application/octet-stream");
                            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                            intent.putExtra("android.intent.extra.SUBJECT", (String) call.argument("subject"));
                            intent.putExtra("android.intent.extra.TEXT", (String) call.argument("text"));
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            ContentResolver contentResolver = activity.getContentResolver();
                            // Given the non-empty list and one URI per path, uris is not empty
                            // here; ClipData.newUri below needs a first URI.
                            if (uris.isEmpty()) {
                                throw new NoSuchElementException("List is empty.");
                            }
                            // Every URI is also placed in the ClipData, which lets
                            // FLAG_GRANT_READ_URI_PERMISSION reach each of them.
                            ClipData clipData = ClipData.newUri(contentResolver, "app_exportacao", (Uri) uris.get(0));
                            // The first URI is already the clip's first item, so it is skipped
                            // here.
                            for (Uri uri : (List<Uri>) CollectionsKt.drop(uris, 1)) {
                                ClipData.Item item = new ClipData.Item(uri);
                                clipData.addItem(item);
                            }
                            intent.setClipData(clipData);
                            PackageManager packageManager = activity.getPackageManager();
                            // On top of the intent flag, each package that resolves the
                            // SEND_MULTIPLE intent gets a direct read grant for every URI.
                            Iterable<ResolveInfo> handlers = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo resolveInfo : handlers) {
                                Iterator uriIterator = uris.iterator();
                                while (uriIterator.hasNext()) {
                                    Uri uri = (Uri) uriIterator.next();
                                    activity.grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                            }
                            String title = (String) call.argument("title");
                            if (title == null) {
                                title = "Exportar arquivos";
                            }
                            Intent chooser = Intent.createChooser(intent, title);
                            activity.startActivity(chooser);
                            // Success is reported once the chooser is started, before any app is
                            // picked.
                            result.success(null);
                        }
                    } catch (Throwable th) {
                        String message = th.getMessage();
                        if (message == null) {
                            message = "Falha ao abrir o compartilhamento";
                        }
                        // Any failure while building or starting the share is reported under
                        // SHARE_FAILED.
                        result.error("SHARE_FAILED", message, null);
                    }
                }
                break;
        }
    }
}
