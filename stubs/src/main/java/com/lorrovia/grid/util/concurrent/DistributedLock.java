// Stand-in for the ION grid's DistributedLock (host program, not available here).
// In this one JVM: locks made with the same name share one reentrant lock.
package com.lorrovia.grid.util.concurrent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class DistributedLock {

	private static final Map<String, ReentrantLock> LOCKS = new ConcurrentHashMap<String, ReentrantLock>();

	private final ReentrantLock lock;

	public DistributedLock(String name) {
		lock = LOCKS.computeIfAbsent(name, n -> new ReentrantLock());
	}

	public void lock() {
		lock.lock();
	}

	public void unlock() {
		lock.unlock();
	}

	public boolean tryLock() {
		return lock.tryLock();
	}

	public boolean tryLock(long time, TimeUnit unit) throws InterruptedException {
		return lock.tryLock(time, unit);
	}

	public boolean hasLock() {
		return lock.isHeldByCurrentThread();
	}
}
