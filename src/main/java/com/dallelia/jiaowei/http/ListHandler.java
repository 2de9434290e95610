/*
 * DataHandler variant whose success payload is the list built by the subclass's generateListItem
 * from the unwrapped JSON string; if building throws, ERROR is sent with a null payload.
 */
package com.dallelia.jiaowei.http;

import java.util.ArrayList;

public abstract class ListHandler<T> extends DataHandler {

    @Override
    protected void onNetReceiveOk(String receiveString) {
        try {
            sendResult(OK, generateListItem(receiveString));
        } catch (Exception e) {
            sendResult(ERROR, null);
            e.printStackTrace();
        }
    }

    @Override
    protected void onNetReceiveError(int errorCode) {
        sendResult(ERROR, errorCode);
    }

    public abstract ArrayList<T> generateListItem(String receiveString) throws Exception;

    protected String onUrlGenerate() {
        return null;
    }
}
