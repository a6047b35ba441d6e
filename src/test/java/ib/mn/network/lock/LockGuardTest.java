package ib.mn.network.lock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class LockGuardTest {
	@Test
	public void aSecondThreadWaitsUntilTheHolderUnlocks() throws Exception {
		LockGuard guard = new LockGuard();
		guard.lock();
		// the holder locking again does not add a hold: one unlock below releases it
		guard.lock();
		AtomicBoolean entered = new AtomicBoolean();
		Thread other = new Thread(() -> {
			guard.lock();
			entered.set(true);
			guard.unlock();
		});
		other.start();
		other.join(300);
		assertFalse("entered while another thread held the guard", entered.get());

		guard.unlock();
		other.join(5000);
		assertTrue(entered.get());
		assertFalse(guard.isLocked());
	}
}
