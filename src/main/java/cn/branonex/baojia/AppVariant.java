package cn.branonex.baojia;

/**
 * The host app kinds some screens switch on, by the id AppGlobals.getAppType() returns.
 */
public enum AppVariant {
    DrivingTest(AppType.DrivingTest),
    QueryViolations(AppType.QueryViolations),
    Transfer(AppType.Transfer);

    private final AppType type;

    AppVariant(AppType type) {
        this.type = type;
    }

    public String getId() {
        return type.value;
    }
}
