/*
 * Read-only list of invite records, each holding the strings username, obtain_at and register_os;
 * only reflection fills the fields.
 */
package com.valtavo.code.bean;

import java.util.List;

public class InviteRecordBean {

    /**
     * Stays null when never set, so check it before iterating.
     */
    private List<RecordBean> list;

    public List<RecordBean> getList() {
        return list;
    }

    public static class RecordBean {

        private String username;
        private String obtain_at;
        private String register_os;

        public String getUsername() {
            return username;
        }

        public String getObtain_at() {
            return obtain_at;
        }

        public String getRegister_os() {
            return register_os;
        }
    }
}
