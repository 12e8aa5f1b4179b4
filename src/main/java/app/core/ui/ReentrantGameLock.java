/*
 * ReentrantLock subclass that tracks its own owner thread id and hold count. Only a thread's first
 * lock call takes the underlying lock. Repeat calls from the owner just raise the count, and the
 * underlying lock is released once unlock brings the count back to zero.
 */
package app.core.ui;

import java.util.concurrent.locks.ReentrantLock;

public class ReentrantGameLock extends ReentrantLock
{
	public long ownerThreadId;
	public int holdCount = 0;

	@Override
	public void lock()
	{
		if (ownerThreadId == Thread.currentThread().getId())
		{
			holdCount += 1;
			return;
		}
		super.lock();
		ownerThreadId = Thread.currentThread().getId();
		holdCount = 1;
	}

	@Override
	public void unlock()
	{
		holdCount -= 1;
		if (holdCount == 0)
		{
			ownerThreadId = -1;
			super.unlock();
		}
	}
}
