package cn.branonex.baojia;

/**
 * The host apps the quote module knows by their identity (the courier's app name).
 */
public enum AppType {
    DrivingTest("DrivingTest"),
    QueryViolations("QueryViolations"),
    Transfer("Transfer");

    public final String value;

    AppType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
