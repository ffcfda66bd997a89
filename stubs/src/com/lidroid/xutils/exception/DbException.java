// Stand-in for xUtils 2.x DbUtils (a working replacement over android.database.sqlite): a failed
// database operation.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
