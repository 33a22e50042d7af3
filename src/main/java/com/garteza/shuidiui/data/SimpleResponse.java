/*
 * Holds only a reply's result code and message; toDDResponse copies both into a new TvResponse
 * whose data stays null.
 */
package com.garteza.shuidiui.data;

import java.io.Serializable;

public class SimpleResponse implements Serializable {

    private static final long serialVersionUID = -1477609349345966116L;

    public int resultCode;
    public String resultMessage;

    public TvResponse toDDResponse() {
       TvResponse response = new TvResponse();
        response.resultCode = resultCode;
        response.resultMessage = resultMessage;
        return response;
    }
}
