/*
 * Read-only pair of type strings, type and type_en; both are null when unset.
 */
package com.valtavo.code.bean;

public class ProblemTypeModel {

    private String type;
    private String type_en;

    public String getType() {
        return type;
    }

    public String getType_en() {
        return type_en;
    }
}
