/*
 * Registers three method channels on the engine's messenger when the engine is configured. All
 * three share one StandardMethodCodec built on DataMessageCodec, and each channel is answered by a
 * ShareChannelHandler given that channel's index. securityPosture reads window and application
 * flags into a map.
 */
package br.com.roteva;

import android.content.pm.ApplicationInfo;
import android.view.WindowManager;

import app.codec.DataMessageCodec;
import app.share.ShareChannelHandler;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends FlutterActivity {
    // Canais na ordem dos tipos de ShareChannelHandler: 0 segurança, 1 atualização, 2 compartilhamento.
    private static final String[] CHANNELS = {
            "br.com.roteva/security", "br.com.roteva/app_update", "br.com.roteva/share"
    };

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        StandardMethodCodec codec = new StandardMethodCodec(new DataMessageCodec());
        // The loop index is the kind passed to the handler, so reordering CHANNELS changes which
        // handler kind serves each channel name.
        for (int kind = 0; kind < CHANNELS.length; kind++) {
            new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CHANNELS[kind], codec)
                    .setMethodCallHandler(new ShareChannelHandler(this, kind));
        }
    }

    public Map<String, Object> securityPosture() {
        Map<String, Object> posture = new HashMap<>();
        // True only while FLAG_SECURE is set on this activity's own window.
        posture.put("secureScreen", (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        posture.put("debuggable", (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        return posture;
    }
}
