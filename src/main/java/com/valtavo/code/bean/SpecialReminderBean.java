/*
 * An empty type with no fields or methods, so only its type carries meaning.
 */
package com.valtavo.code.bean;

public class SpecialReminderBean {
}
