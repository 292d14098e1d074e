/*
 * Adapts PasswordFocusHandler.retryFocus to Runnable, calling it on the handler given at
 * construction.
 */
package galdavex.costos;

final class DelegatingRunnable implements Runnable {
    final PasswordFocusHandler handler;

    DelegatingRunnable(PasswordFocusHandler focusHandler) {
        handler = focusHandler;
    }

    public void run() {
        handler.retryFocus();
    }
}
