/*
 * A runnable demo rather than a check: it starts MainActivity under Robolectric, puts one report
 * in the export folder, and prints the reply to one call on each channel. It asserts nothing, so
 * an error reply shows up as a FlutterException that fails the run.
 */
package br.com.roteva;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Starts the app and sends one call on each channel: mvn -q -Dtest=StartExample test
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Placed in the export folder that the share channel reads from.
        File report = new File(activity.getCacheDir(), "controle_motoristas_exports/relatorio.pdf");
        report.getParentFile().mkdirs();
        Files.writeString(report.toPath(), "relatorio");
        System.out.println("security/securityPosture -> "
                + DartSide.call(activity, "br.com.roteva/security", "securityPosture", null));
        System.out.println("app_update/openDownload -> " + DartSide.call(activity, "br.com.roteva/app_update",
                "openDownload", Map.of("url", "https://updates.example/download/apk")));
        System.out.println("share/shareFiles -> " + DartSide.call(activity, "br.com.roteva/share",
                "shareFiles", Map.of("paths", List.of(report.getPath()))));
    }
}
