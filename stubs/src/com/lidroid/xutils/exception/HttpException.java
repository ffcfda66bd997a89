// Stand-in for xUtils 2.x (its HTTP module is not used; utils.Response names this type only):
// a failed HTTP request.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
