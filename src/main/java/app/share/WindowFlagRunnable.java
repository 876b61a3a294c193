package app.share;

import android.view.WindowManager;

import br.com.roteva.MainActivity;

public final class WindowFlagRunnable implements Runnable {
    public final boolean secure;
    public final MainActivity activity;

    public WindowFlagRunnable(boolean secure, MainActivity activity) {
        this.secure = secure;
        this.activity = activity;
    }

    // Liga ou desliga FLAG_SECURE (8192) na janela da activity.
    @Override
    public final void run() {
        // FLAG_SECURE blocks screenshots and hides the window content in recent apps.
        if (this.secure) {
            this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
