/*
 * Worker thread that starts the asynchronous OAuth chain by asking for a request token, unless the
 * machine was shut down before the thread ran.
 */
package com.sdk.lib.internal;

final class AuthThread extends Thread{
    final OAuthMachine machine;

    AuthThread(OAuthMachine machine, String tname) {
        super(tname);
        this.machine = machine;
    }

    @Override
    public final void run() {
        super.run();
        // The flag is read once here; each later callback checks it again before starting the next
        // step.
        if (!machine.shutdown) {
            machine.requestTokenAsync(new RequestTokenCallback(this));
        }
    }
}
