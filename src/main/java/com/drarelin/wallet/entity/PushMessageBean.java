/*
 * Holds a push message's title and content text, readable through getters only.
 */
package com.drarelin.wallet.entity;

import java.io.Serializable;

public class PushMessageBean implements Serializable {

    private String content;
    private String title;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }
}
