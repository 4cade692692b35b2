/*
 * Immutable-by-convention code/value pair; both fields are public, so callers can still reassign
 * them.
 */
package com.obvalin.cmcc.ruralitys.model;

public class PreReleaseParam {
    public String code;
    public String value;

    public PreReleaseParam(String code, String value) {
        this.code = code;
        this.value = value;
    }
}
