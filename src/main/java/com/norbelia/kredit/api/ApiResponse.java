package com.norbelia.kredit.api;

/**
 * The envelope of every answer of the lender's API: code 0 is success, 401 an ended session.
 */
public class ApiResponse<T> {
    /**
     * Code 0 means success and 401 an ended session. The callbacks treat any other code as a
     * refusal and show msg.
     */
    public int code;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
