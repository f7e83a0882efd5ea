package cn.branonex.dratetia.model.forum;

import java.util.List;

/**
 * One ranking of the rank lists: its name, the request ({@code method}, {@code type}) that loads
 * it, and the time filters it can be shown for ({@code time}, the 1-based indexes of the time
 * tabs).
 */
public class RankTitleModel {
    private String name;
    private String method;
    private String type;
    private List<Integer> time;

    public String getName() {
        return name;
    }

    public String getMethod() {
        return method;
    }

    public String getType() {
        return type;
    }

    /** Whether the time tab at this 0-based index may be shown; with no list every tab may. */
    public boolean canLoad(int timeIndex) {
        return time == null || time.isEmpty() || time.contains(timeIndex + 1);
    }

    /** The 0-based index of the first time tab that this ranking can show. */
    public int getLoadTime() {
        return time == null || time.isEmpty() ? 0 : time.get(0) - 1;
    }
}
