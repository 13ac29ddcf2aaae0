/*
 * Holds product parameters as groups, each with a key, a title, a string flag isMult and a list of
 * title/value items. Groups can be changed in place through their setters and emptied with
 * clear(); items get their values only through their constructor.
 */
package com.drarelin.wallet.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductConfig implements Serializable {

    private List<ParamClassify> datas = new ArrayList<>();

    public List<ParamClassify> getDatas() {
        return datas;
    }

    public static class ParamClassify implements Serializable {

        private String key;
        private String title;
        private String isMult;
        private List<ParamItem> sub = new ArrayList<>();

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }

        public String getIsMult() {
            return isMult;
        }

        /**
         * Never returns null: a null field is replaced by a new empty list that is stored, so
         * clear() and later callers share that same list.
         */
        public List<ParamItem> getSub() {
            if (sub == null) {
                sub = new ArrayList<>();
            }
            return sub;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setIsMult(String isMult) {
            this.isMult = isMult;
        }

        public void clear() {
            getSub().clear();
        }
    }

    public static class ParamItem implements Serializable {

        private String title;
        private String value;

        public ParamItem() {
        }

        public ParamItem(String title, String value) {
            this.title = title;
            this.value = value;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }
    }
}
