/*
 * Starts MainActivity under Robolectric and talks to it only as the Dart side does, through
 * DartSide's encoded calls on the three channel names. Each test checks the reply or the thrown
 * error code, the files left in the export folder, and the intent the activity started. Error-path
 * tests also confirm that a refused call starts nothing.
 */
package br.com.roteva;

import static br.com.roteva.DartSide.NOT_IMPLEMENTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import io.flutter.plugin.common.FlutterException;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
    private static final String SECURITY = "br.com.roteva/security";
    private static final String UPDATE = "br.com.roteva/app_update";
    private static final String SHARE = "br.com.roteva/share";

    private MainActivity activity;
    private File exports;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The export folder under the cache that the share and clear-cache tests use; it does not
        // exist until export first writes into it.
        exports = new File(activity.getCacheDir(), "controle_motoristas_exports");
    }

    /**
     * Writes a file whose content is its own relative name, creating parent folders such as sub as
     * needed.
     */
    private File export(String name) throws Exception {
        File file = new File(exports, name);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), name);
        return file;
    }

    /**
     * Expects an error reply and returns its code. It also checks that no activity was started, so
     * a refused call has no intent side effect.
     */
    private String errorCode(String channel, String method, Object arguments) {
        FlutterException error = assertThrows(FlutterException.class,
                () -> DartSide.call(activity, channel, method, arguments));
        assertNull(shadowOf(activity).getNextStartedActivity());
        return error.code;
    }

    @Test
    public void secureScreenFollowsSetSecureScreenAndShowsInPosture() {
        assertNull(DartSide.call(activity, SECURITY, "setSecureScreen", Map.of("enabled", true)));
        // debuggable is false under this test build.
        assertEquals(Map.of("secureScreen", true, "debuggable", false),
                DartSide.call(activity, SECURITY, "securityPosture", null));
        DartSide.call(activity, SECURITY, "setSecureScreen", Map.of("enabled", false));
        assertEquals(false, ((Map<?, ?>) DartSide.call(activity, SECURITY, "securityPosture", null)).get("secureScreen"));
        // A call without the enabled argument sets the flag again, as the next assertion expects.
        DartSide.call(activity, SECURITY, "setSecureScreen", Map.of());
        assertEquals(true, ((Map<?, ?>) DartSide.call(activity, SECURITY, "securityPosture", null)).get("secureScreen"));
    }

    @Test
    public void clearExportCacheCountsDeletionsInTreeOrderAndKeepsTheFolder() throws Exception {
        // The export folder has not been created yet, so nothing is deleted and the count is 0.
        assertEquals(0, DartSide.call(activity, SECURITY, "clearExportCache", null));
        export("a.csv");
        export("sub/b.csv");
        // "sub" comes before its file, so its deletion fails and is not counted.
        assertEquals(2, DartSide.call(activity, SECURITY, "clearExportCache", null));
        // Only the undeleted sub folder remains, and the export folder itself is kept.
        assertArrayEquals(new String[]{"sub"}, exports.list());
    }

    @Test
    public void openDownloadStartsABrowsableViewOfTheUpdateUrl() {
        // The URL has spaces around it; the data URI checked below shows they are trimmed before
        // the check.
        assertEquals(true, DartSide.call(activity, UPDATE, "openDownload",
                Map.of("url", " https://updates.example/download/apk ")));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(Uri.parse("https://updates.example/download/apk"), intent.getData());
    }

    @Test
    public void openDownloadRefusesAnyOtherUrl() {
        // Plain http, another host, another path, a query and a fragment are all refused; only the
        // exact https URL is accepted.
        for (String url : new String[]{"http://updates.example/download/apk", "https://evil.example/download/apk",
                "https://updates.example/other", "https://updates.example/download/apk?x=1",
                "https://updates.example/download/apk#x"}) {
            assertEquals(url, "APP_UPDATE_OPEN_FAILED", errorCode(UPDATE, "openDownload", Map.of("url", url)));
        }
        // A missing url argument fails with the same code.
        assertEquals("APP_UPDATE_OPEN_FAILED", errorCode(UPDATE, "openDownload", Map.of()));
    }

    @Test
    public void shareFilesOpensAChooserOverEveryFile() throws Exception {
        // Registers an app that answers a multi-file PDF send, so the package manager has a
        // receiver for that intent.
        Intent target = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("application/pdf");
        ResolveInfo receiver = new ResolveInfo();
        receiver.activityInfo = new android.content.pm.ActivityInfo();
        receiver.activityInfo.packageName = "com.example.mail";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(target, receiver);

        // The second file's extension is in upper case, yet the send intent below still has type
        // application/pdf.
        List<String> paths = List.of(export("a.pdf").getPath(), export("b.PDF").getPath());
        assertNull(DartSide.call(activity, SHARE, "shareFiles",
                Map.of("paths", paths, "subject", "Viagens", "text", "Segue")));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Exportar arquivos", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        assertEquals("Viagens", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Segue", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Each path becomes a content URI under the provider's exports root name, as the stub
        // FileProvider builds it from the cache-relative path.
        assertEquals(List.of(Uri.parse("content://br.com.roteva.fileprovider/exports/a.pdf"),
                Uri.parse("content://br.com.roteva.fileprovider/exports/b.PDF")), streams);
        // The same URIs are also set as clip data, item for item.
        assertEquals(2, send.getClipData().getItemCount());
        assertEquals(streams.get(1), send.getClipData().getItemAt(1).getUri());
    }

    @Test
    public void shareFilesRefusesMissingAndOutsideFiles() throws Exception {
        // An empty list and a missing paths argument both fail as NO_FILES.
        assertEquals("NO_FILES", errorCode(SHARE, "shareFiles", Map.of("paths", List.of())));
        assertEquals("NO_FILES", errorCode(SHARE, "shareFiles", Map.of()));
        File outside = new File(activity.getCacheDir(), "outside.pdf");
        Files.writeString(outside.toPath(), "x");
        File link = new File(export("a.pdf").getParentFile(), "link.pdf");
        // A symbolic link inside the export folder that points at a file outside it.
        Files.createSymbolicLink(link.toPath(), outside.toPath());
        // A missing file, a path that climbs out with .., and the link all fail with SHARE_FAILED,
        // so neither a link nor .. can lead a share outside the folder.
        for (String path : new String[]{new File(exports, "none.pdf").getPath(),
                exports.getPath() + "/../outside.pdf", link.getPath()}) {
            assertEquals(path, "SHARE_FAILED", errorCode(SHARE, "shareFiles", Map.of("paths", List.of(path))));
        }
    }

    @Test
    public void unknownMethodsAreNotImplemented() {
        for (String channel : new String[]{SECURITY, UPDATE, SHARE}) {
            // DartSide turns a null reply into NOT_IMPLEMENTED, and a null reply is what the
            // channel sends on notImplemented.
            assertEquals(NOT_IMPLEMENTED, DartSide.call(activity, channel, "unknown", null));
        }
    }
}
