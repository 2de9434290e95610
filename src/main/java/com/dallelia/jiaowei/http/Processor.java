package com.dallelia.jiaowei.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs queued DataHandlers one at a time on a background thread.
 */
public class Processor {
	private static Processor processor;
	/**
	 * A single thread runs DataHandlers strictly in the order of put, each finishing before the
	 * next starts.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static synchronized Processor getInstance() {
		if (processor == null) {
			processor = new Processor();
		}
		return processor;
	}

	public void put(DataHandler dataHandler) {
		executor.execute(dataHandler);
	}
}
