package com.minovex.http.model;

/**
 * The server's envelope: status.code 0 means success, data holds the payload.
 */
public class CommonResponse {
    public Status status;
    /**
     * Typed as Object, so the payload's shape is left to whoever reads it.
     */
    public Object data;

    public static class Status {
        public int code;
        public String message;
    }
}
