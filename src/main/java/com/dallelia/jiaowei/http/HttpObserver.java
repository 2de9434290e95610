/*
 * Callback pair through which an HttpAction reports success or failure.
 */
package com.dallelia.jiaowei.http;

public interface HttpObserver {
    public void httpResultOK(HttpAction httpAction);

    public void httpResultError(HttpAction httpAction);

}
