/*
 * Fieldless marker type; an instance carries nothing beyond its class.
 */
package com.valtavo.code.holder;

public class LogoutEvent {
}
