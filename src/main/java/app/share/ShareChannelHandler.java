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
 * One handler class serves three channels, chosen by kind. 0 is security and cache, 1 is the
 * update download, and any other value is sharing.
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
                    String str = call.method;
                    if (str != null) {
                        // The switch is on the string hash. The equals check inside each case
                        // guards against hash collisions.
                        switch (str.hashCode()) {
                            case -1168711611:
                                if (str.equals("setSecureScreen")) {
                                    Boolean bool = (Boolean) call.argument("enabled");
                                    // A missing "enabled" argument turns secure mode on.
                                    final boolean zBooleanValue = bool != null ? bool : true;
                                    // Window flags may only be changed on the UI thread. The call
                                    // replies success before the flag is actually applied.
                                    activity.runOnUiThread(new WindowFlagRunnable(zBooleanValue, activity));
                                    result.success(null);
                                    return;
                                }
                                break;
                            case 1329357160:
                                if (str.equals("securityPosture")) {
                                    result.success(activity.securityPosture());
                                    return;
                                }
                                break;
                            case -231355487:
                                if (str.equals("clearExportCache")) {
                                    File file = new File(activity.getCacheDir(), "controle_motoristas_exports");
                                    // Counts only the deletions that succeed. Deletion is
                                    // attempted in the iterator's order, so a directory whose
                                    // children are still there fails and is not counted.
                                    int i = 0;
                                    if (file.exists()) {
                                        Iterator<File> fileIterator = FilesKt.walkTopDown(file).iterator();
                                        while (fileIterator.hasNext()) {
                                            File file2 = fileIterator.next();
                                            // The export directory itself is kept.
                                            if (!Intrinsics.areEqual(file2, file)) {
                                                i += file2.delete() ? 1 : 0;
                                            }
                                        }
                                    }
                                    // Returns 0 when the directory does not exist.
                                    result.success(i);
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
                        String str2 = (String) call.argument("url");
                        // A null url parses as an empty URI, which fails the checks below and
                        // gives the error reply.
                        Uri uri = Uri.parse(str2 != null ? StringsKt.trim(str2).toString() : "");
                        // Only an exact https scheme, host and path are accepted. The comparison
                        // is case-sensitive.
                        if (Intrinsics.areEqual(uri.getScheme(), "https") && Intrinsics.areEqual(uri.getHost(), "updates.example") && Intrinsics.areEqual(uri.getPath(), "/download/apk")) {
                            String query = uri.getQuery();
                            // Any query or fragment rejects the URL.
                            if (query == null || query.length() == 0) {
                                String fragment = uri.getFragment();
                                if (fragment == null || fragment.length() == 0) {
                                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                                    intent.addCategory("android.intent.category.BROWSABLE");
                                    activity.startActivity(intent);
                                    result.success(Boolean.TRUE);
                                    break;
                                }
                            }
                        }
                        // Reached by every URL that fails a check. It is caught below and sent
                        // back as APP_UPDATE_OPEN_FAILED.
                        throw new IllegalArgumentException("URL de atualização não autorizada.");
                    } catch (Throwable th2) {
                        String message2 = th2.getMessage();
                        if (message2 == null) {
                            message2 = "Não foi possível abrir o download da atualização.";
                        }
                        result.error("APP_UPDATE_OPEN_FAILED", message2, null);
                    }
                }
                break;
            default:
                if (!Intrinsics.areEqual(call.method, "shareFiles")) {
                    result.notImplemented();
                } else {
                    try {
                        List list = (List) call.argument("paths");
                        if (list == null) {
                            // A missing "paths" argument is treated as empty and answered with
                            // NO_FILES.
                            list = CollectionsKt.emptyList();
                        }
                        if (list.isEmpty()) {
                            result.error("NO_FILES", "Nenhuma planilha foi gerada.", null);
                        } else {
                            String str3 = activity.getApplicationContext().getPackageName() + ".fileprovider";
                            // The trailing separator keeps a sibling folder with the same prefix,
                            // such as "..._exports2", from passing the startsWith check.
                            String str4 = new File(activity.getCacheDir(), "controle_motoristas_exports").getCanonicalFile().getPath() + File.separator;
                            ArrayList arrayList = new ArrayList(list.size());
                            for (Object obj : list) {
                                // Canonicalising resolves "..". It also resolves symlinks, so a
                                // link cannot point outside the export folder.
                                File canonicalFile = new File((String) obj).getCanonicalFile();
                                if (!canonicalFile.exists() || !canonicalFile.isFile()) {
                                    throw new IllegalArgumentException("Arquivo não encontrado: " + canonicalFile.getName());
                                }
                                String path = canonicalFile.getPath();
                                if (!path.startsWith(str4)) {
                                    throw new IllegalArgumentException("Compartilhamento bloqueado fora da pasta segura de exportação.");
                                }
                                // The authority must match the FileProvider declared as
                                // packageName + ".fileprovider".
                                arrayList.add(FileProvider.getUriForFile(activity, str3, canonicalFile));
                            }
                            ArrayList arrayList2 = new ArrayList(arrayList);
                            // A single MIME type is used only when every file shares the
                            // extension. Mixed files fall back to octet-stream.
                            Intent intentSetType = new Intent("android.intent.action.SEND_MULTIPLE").setType(allHaveExtension(list, ".pdf") ? "application/pdf" : allHaveExtension(list, ".xlsx") ? "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" : allHaveExtension(list, ".csv") ? "text/csv" : "application/octet-stream");
                            intentSetType.putParcelableArrayListExtra("android.intent.extra.STREAM", arrayList2);
                            intentSetType.putExtra("android.intent.extra.SUBJECT", (String) call.argument("subject"));
                            intentSetType.putExtra("android.intent.extra.TEXT", (String) call.argument("text"));
                            intentSetType.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            ContentResolver contentResolver = activity.getContentResolver();
                            if (arrayList2.isEmpty()) {
                                throw new NoSuchElementException("List is empty.");
                            }
                            // ClipData carries every URI so the read grant reaches all the
                            // streams, not only the first one.
                            ClipData clipDataNewUri = ClipData.newUri(contentResolver, "app_exportacao", (Uri) arrayList2.get(0));
                            for (Uri uri2 : (List<Uri>) CollectionsKt.drop(arrayList2, 1)) {
                                ClipData.Item item = new ClipData.Item(uri2);
                                clipDataNewUri.addItem(item);
                            }
                            intentSetType.setClipData(clipDataNewUri);
                            PackageManager packageManager = activity.getPackageManager();
                            // 65536 is MATCH_DEFAULT_ONLY. Every matching app gets explicit read
                            // access to each URI, because the chooser may not pass on the intent
                            // grant.
                            Iterable<ResolveInfo> iterableQueryIntentActivities = packageManager.queryIntentActivities(intentSetType, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo resolveInfo : iterableQueryIntentActivities) {
                                Iterator it2 = arrayList2.iterator();
                                while (it2.hasNext()) {
                                    Uri uri3 = (Uri) it2.next();
                                    activity.grantUriPermission(resolveInfo.activityInfo.packageName, uri3, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                            }
                            String str5 = (String) call.argument("title");
                            if (str5 == null) {
                                str5 = "Exportar arquivos";
                            }
                            Intent intentCreateChooser = Intent.createChooser(intentSetType, str5);
                            activity.startActivity(intentCreateChooser);
                            result.success(null);
                        }
                    } catch (Throwable th3) {
                        // Any failure, including a rejected path, is answered as SHARE_FAILED
                        // carrying its message.
                        String message3 = th3.getMessage();
                        if (message3 == null) {
                            message3 = "Falha ao abrir o compartilhamento";
                        }
                        result.error("SHARE_FAILED", message3, null);
                    }
                }
                break;
        }
    }
}
