/*
 * Empty class with no fields or methods.
 */
package com.obvalin.cmcc.ruralitys.model;

public class HomeTempelete {
}
