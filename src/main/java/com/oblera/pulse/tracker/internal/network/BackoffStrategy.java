package com.oblera.pulse.tracker.internal.network;

import java.util.Random;

/**
 * Exponential backoff: no delay before the first attempt, then base, 2 * base, 4 * base... With a
 * Random, each delay is jittered to a value between half of it and all of it.
 */
public class BackoffStrategy {
    private static final int MAX_EXPONENT = 10;

    private final long baseDelayMs;
    private final Random random;

    private BackoffStrategy(long baseDelayMs, Random random) {
        this.baseDelayMs = baseDelayMs;
        this.random = random;
    }

    public static BackoffStrategy create(long baseDelayMs, Random random) {
        return new BackoffStrategy(baseDelayMs, random);
    }

    public long getBackoffDelay(int failedAttemptCount) {
        if (failedAttemptCount <= 0) {
            return 0;
        }
        final long delay = baseDelayMs << Math.min(failedAttemptCount - 1, MAX_EXPONENT);
        if (random == null || delay < 2) {
            return delay;
        }
        final long half = delay / 2;
        return half + (long) (random.nextDouble() * (delay - half));
    }
}
