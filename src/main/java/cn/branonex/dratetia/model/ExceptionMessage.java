package cn.branonex.dratetia.model;

/** Why an account request was refused: the server's code and message. */
public class ExceptionMessage {

    private final int code;
    private final String message;

    public ExceptionMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
