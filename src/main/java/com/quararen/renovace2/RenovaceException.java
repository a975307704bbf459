package com.quararen.renovace2;

/**
 * A server answer whose code is not the success code, carrying that code and the server's message.
 */
public class RenovaceException extends RuntimeException {
    private final int code;

    public RenovaceException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
