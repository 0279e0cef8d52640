package com.valtavo.code.bean;

public class ProxyInfo {
}
