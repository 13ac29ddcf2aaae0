/*
 * Stand-in for the Getui push SDK's UnBindAliasCmdMessage (com.igexin.sdk.message), which no registry
 * serves: an unbind-alias receipt with its serial number and result code.
 */
package com.igexin.sdk.message;

public class UnBindAliasCmdMessage extends GTCmdMessage {

    private final String sn, code;

    public UnBindAliasCmdMessage(String sn, String code) {
        super(10011);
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
