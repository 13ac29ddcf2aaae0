/*
 * Holds what an HTTP request produced: a success or failure status, a header, the body as a string
 * and as an input stream, and a length. Every field starts null or zero until its setter is
 * called.
 */
package org.zw.android.framework.http;

import java.io.InputStream;

import org.apache.http.Header;

public class ResponseBean {

    /**
     * With only these two values, a bean whose status was never set returns null from getStatus
     * rather than either one.
     */
    public enum Status {
        SUCCESS, FAILED,
    }

    private String response;
    private Header header;
    private InputStream input;
    private Status status;
    private long length;

    public Header getHeader() {
        return header;
    }

    public InputStream getInputStream() {
        return input;
    }

    public long getLength() {
        return length;
    }

    public String getResponse() {
        return response;
    }

    public Status getStatus() {
        return status;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public void setInputStream(InputStream input) {
        this.input = input;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

}
