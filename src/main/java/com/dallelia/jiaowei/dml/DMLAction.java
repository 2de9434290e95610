/*
 * Base type for database work units that DMLManager runs on its worker thread.
 */
package com.dallelia.jiaowei.dml;

public abstract class DMLAction {
    public abstract void execute();
}
