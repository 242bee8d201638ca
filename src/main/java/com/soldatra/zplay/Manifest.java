package com.soldatra.zplay;

/** Automatically generated file. DO NOT MODIFY */
 
public final class Manifest {
  /**
   * Generated from the manifest: package name plus ".permission.C2D_MESSAGE".
   */
  public static final class permission {
    public static final String C2D_MESSAGE="com.soldatra.zplay.permission.C2D_MESSAGE";
  }
}
