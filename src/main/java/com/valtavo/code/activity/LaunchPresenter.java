/*
 * Declares an empty subclass, so all behaviour comes from BasePresenter unchanged.
 */
package com.valtavo.code.activity;

public class LaunchPresenter extends BasePresenter {

}
