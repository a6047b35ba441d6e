/*
 * Single-permit fair semaphore used as a lock: acquire waits uninterruptibly, release returns the
 * permit only while it is taken.
 */
package ib.mn.network.lock;

import ib.android.util.Log;
import ib.mn.network.config.Config;

import java.util.concurrent.Semaphore;

public final class SemaphoreLock
{
    private Semaphore semaphore = new Semaphore(1, true);

    public final void acquire()
    {
        semaphore.acquireUninterruptibly();

        if (Config.debugMode)
            Log.v("LOCKED : " + Log.getCallerClassName());
    }

    public final void release()
    {
        // Releasing only when permits are zero keeps the count from exceeding one, so extra
        // release calls are ignored.
        if (isHeld())
        {
            semaphore.release();

            if (Config.debugMode)
                Log.v("UNLOCKED : " + Log.getCallerClassName());
        }
    }

    /**
     * 락이 잡힌 상태인지 아닌지를 반환합니다.
     *
     * @return 락이 잡힌 상태이면 true를, 아니면 false를 반환합니다.
     */
    private boolean isHeld()
    {
        return (semaphore.availablePermits() <= 0);
    }
}
