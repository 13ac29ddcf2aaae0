/*
 * Stand-in for the Getui push SDK's BindAliasCmdMessage (com.igexin.sdk.message), which no registry
 * serves: a bind-alias receipt with its serial number and result code.
 */
package com.igexin.sdk.message;

public class BindAliasCmdMessage extends GTCmdMessage {

    private final String sn, code;

    public BindAliasCmdMessage(String sn, String code) {
        super(10010);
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
