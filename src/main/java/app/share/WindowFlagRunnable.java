package app.share;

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
        // 8192 is FLAG_SECURE. It blocks screenshots and hides the window content in recent apps.
        if (this.secure) {
            this.activity.getWindow().addFlags(8192);
        } else {
            this.activity.getWindow().clearFlags(8192);
        }
    }
}
