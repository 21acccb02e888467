package com.talnovex.reader.bookcity.helper;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A {@link ThreadFactory} that gives each thread a sequential number.
 */
class NamedThreadFactory implements ThreadFactory {
	
	/**
	 * Numbering starts at 1 and is shared by every executor using this factory: "AsyncTaskPlus
	 * #1", "#2", and so on.
	 */
	private final AtomicInteger count = new AtomicInteger(1);

	@Override
	public Thread newThread(Runnable r) {
		return new Thread(r, "AsyncTaskPlus #" + count.getAndIncrement());
	}
}
