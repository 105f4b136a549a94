/*
 * Retry rule for the machine's requests: at most two retries, taken for any response whose status
 * code is not 200.
 */
package com.sdk.lib.internal;

import com.s1.lib.net.NetResponse;
import com.s1.lib.net.RetryStrategy;

final class RetryPolicy implements RetryStrategy {
    final OAuthMachineFactory.BaseOAuthMachine owner;

    RetryPolicy(OAuthMachineFactory.BaseOAuthMachine baseOAuthMachine) {
        owner = baseOAuthMachine;
    }

    @Override
    public final int getMaxRetries() {
        return 2;
    }

    @Override
    public final boolean shouldRetry(NetResponse netResponse) {
        return netResponse.stateCode != 200;
    }
}
