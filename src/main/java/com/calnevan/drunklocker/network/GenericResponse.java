/*
 * Gson target for server replies that carry only a status code and a message.
 */
package com.calnevan.drunklocker.network;

public class GenericResponse {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
