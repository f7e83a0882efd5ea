package audio;

/** A clip's length as the server sends it ("4", "4.6") in whole seconds, at least 1 for any clip. */
public class AudioTimeUtils {

    public static int toSeconds(String value) {
        if (value == null || value.trim().isEmpty()) {
            return 0;
        }
        try {
            double seconds = Double.parseDouble(value.trim());
            if (seconds <= 0) {
                return 0;
            }
            return Math.max(1, (int) Math.round(seconds));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
