/*
 * Generic reply envelope: numeric result code, message and a payload of type T.
 */
package com.garteza.shuidiui.data;

import java.io.Serializable;

public class TvResponse<T> implements Serializable {

    private static final long serialVersionUID = 5213230387175987834L;

    public int resultCode;
    public String resultMessage;
    public T data;


}
