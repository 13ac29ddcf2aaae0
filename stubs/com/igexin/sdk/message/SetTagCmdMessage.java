/*
 * Stand-in for the Getui push SDK's SetTagCmdMessage (com.igexin.sdk.message), which no registry
 * serves: a set-tag receipt with its serial number and result code.
 */
package com.igexin.sdk.message;

public class SetTagCmdMessage extends GTCmdMessage {

    private final String sn, code;

    public SetTagCmdMessage(String sn, String code) {
        super(10009);
        this.sn = sn;
        this.code = code;
    }

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
