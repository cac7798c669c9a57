package service.jujutec.jucanbao;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
