/*
 * Abstract contract: each subclass must supply a name, a text field value and an id, all as
 * strings.
 */
package com.obvalin.cmcc.ruralitys.model;

public abstract class BaseModel {

    public abstract String getName();

    public abstract String getTextFiled();

    public abstract String getId();
}
