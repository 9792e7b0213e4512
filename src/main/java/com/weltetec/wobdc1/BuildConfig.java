package com.weltetec.wobdc1;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
