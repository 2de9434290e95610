/*
 * Receives each result on the main thread: sender, OK or ERROR, and payload.
 */
package com.dallelia.jiaowei.http;

public interface OnDataRetrieveListener {
    void onDataRetrieve(DataHandler dataHandler, int resultCode, Object object);
}
