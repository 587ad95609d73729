package jallatia.app.scordboard;

/**
 * 자동 생성된 파일입니다.  수정하지 마세요.
 */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
