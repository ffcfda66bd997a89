package com.brasavo.waimai_send;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.brasavo.waimai_send.permission.JPUSH_MESSAGE";
  }
}
