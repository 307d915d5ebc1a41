package elrerex.storymaker;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "notification.status.saver.whatsapp.messenger";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "notif";
}
