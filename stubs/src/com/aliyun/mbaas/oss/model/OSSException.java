// Stand-in for the Aliyun OSS mbaas SDK (storage through the stub server): a failed upload.
package com.aliyun.mbaas.oss.model;

public class OSSException extends Exception {

    public OSSException(String message) {
        super(message);
    }

    public OSSException(String message, Throwable cause) {
        super(message, cause);
    }
}
