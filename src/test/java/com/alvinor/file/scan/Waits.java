/*
 * Polls a condition for up to 30 seconds. Before each check it idles the Robolectric main looper
 * so that callbacks posted from other threads get run, and it sleeps 20 ms between checks. A
 * timeout or an interrupt fails as an AssertionError.
 */
package com.alvinor.file.scan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds: network and compression calls answer from other threads. */
public final class Waits {
    private Waits() {
    }

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            // Idling comes before the check, so work that is already queued counts on the first
            // pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 30 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
