/*
 * Process-wide holder for the logged-in user's id, read and written through static accessors.
 */
package ralreza.oubago.application;

/**
 * 运行时信息，userId 登录前为 0
 */
public class AppRunningInfo {
    private static int userId;

    public static int getUserId() {
        return userId;
    }

    public static void setUserId(int userId) {
        AppRunningInfo.userId = userId;
    }
}
