package com.belrolia.onetap;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
