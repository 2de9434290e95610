/*
 * Runs queued DMLAction objects one at a time, in the order they were added, on a single
 * background thread. getIntance creates the instance and its thread on the first call;
 * executeAction only enqueues, so callers return before the work runs.
 */
package com.dallelia.jiaowei.dml;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;

public class DMLManager {
	
	private static DMLManager dmlManager = null;
	private Context mContext;
	private LinkedBlockingQueue<DMLAction> dmlActionQueue;
	public static final DMLManager getIntance(Context context){
		if(dmlManager==null){
			dmlManager = new DMLManager(context);
		}
		return dmlManager;
	}
	
	private DMLManager(Context context){
		mContext = context;
		dmlActionQueue = new LinkedBlockingQueue<DMLAction>();

		// fetchHttpThread is a field initializer, so it is set before this constructor body starts
		// the thread.
		Thread httpThread = new Thread(fetchHttpThread);
		httpThread.start();
	}
	
    Runnable fetchHttpThread = new Runnable() {
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            while (true) {
                try {
                    DMLAction dmlAction = dmlActionQueue.take();
                    dmlAction.execute();
                } catch (InterruptedException e) {
                    // An interrupt ends the loop and the worker, so actions still queued are not
                    // run.
                    break;
                }
            }
        }
    };

    public void executeAction(DMLAction dmlAction) {
    	dmlActionQueue.add(dmlAction);
	}
}
