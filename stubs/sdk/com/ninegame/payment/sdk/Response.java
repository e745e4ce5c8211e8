/* Stand-in for the 9game payment SDK, which can't be had here: only the members the game calls. */
package com.ninegame.payment.sdk;

/** A callback's answer: type 100 is "product list ready", 101 is "payment done" with its data. */
public class Response {
    private final int type;
    private final String data;
    private String message;

    public Response(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
