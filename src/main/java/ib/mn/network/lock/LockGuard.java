package ib.mn.network.lock;

import ib.android.util.Log;

import java.util.concurrent.locks.ReentrantLock;

/**
 * <pre>
 * 프로그램 명 : 프로세스, 쓰레드간 동기를 조절하기 위한 락 클래스 입니다.
 * 파일 명 : LockGuard.java
 * </pre>
 *
 */
public final class LockGuard
{
    /**
     * 크리티컬 섹션을 막을 락
     */
    private ReentrantLock lock = null;

    /**
     * 클래스/메서드에서 사용해야 할 리소스를 누가 선점했는지 한번에 확인하게 돕기 위한 변수
     */
    private boolean locked = false;

    /* ************************************************************************ 생성자 */

    /**
     * 기본 생성자
     */
    public LockGuard()
    {
        lock = new ReentrantLock();
    }

    /* ************************************************************************ 메서드 */

    /**
     * 크리티컬 섹션 시작
     */
    public final void lock()
    {
        // destroy() sets the lock to null, so lock() creates a new one on the next call instead of
        // failing.
        if (lock == null)
        {
            lock = new ReentrantLock();
        }

        // Acquires only while the calling thread does not already hold it, so repeated lock() calls
        // never raise the hold count above one and a single unlock() releases it.
        if (!lock.isHeldByCurrentThread())
        {
            lock.lock();
            locked = true;
        }
    }

    /**
     * 크리티컬 섹션 끝
     */
    public final void unlock()
    {
        if (locked)
        {
            try
            {
                // ReentrantLock throws IllegalMonitorStateException when the calling thread does
                // not own it; that is logged and the flag stays true.
                if (lock.isHeldByCurrentThread())
                {
                    locked = false;
                }
                lock.unlock();
            }
            catch (Exception e)
            {
                Log.e(e);
            }
        }
    }

    /* ************************************************************************ */

    /**
     * 락 소멸
     */
    private void destroy()
    {
        try
        {
            unlock();
        }
        catch (Exception e)
        {
            Log.e(e);
        }
        finally
        {
            // Cleared in finally so the reference is dropped even if unlock() throws.
            lock = null;
        }
    }

    /**
     * 크리티컬 섹션이 잠금상태인지 아닌지를 반환하는 메서드입니다.
     *
     * @return 크리티컬 섹션이 잠금상태이면 true를 반환하고 잠금상태가 아니면 false를 반환합니다.
     */
    public final boolean isLocked()
    {
        return locked;
    }
}
