package cn.branonex.dratetia.model.main.fornew;

import android.text.TextUtils;

public class Category {
    public static Category headlines = new Category();

    public static Category original = new Category();

    public static Category activity = new Category();

    public static Category friend = new Category();

    static {
        headlines.setId("1000");
        headlines.setName("资讯");
        headlines.setCtime("123");
        headlines.setStatus(0);
        headlines.setC_type(0);

        original.setId("999");
        original.setName("原创");
        original.setCtime("123");
        original.setStatus(0);
        original.setC_type(0);

        activity.setId("998");
        activity.setName("活动");
        activity.setCtime("123");
        activity.setStatus(0);
        activity.setC_type(0);

        friend.setId("997");
        friend.setName("车友圈");
        friend.setCtime("123");
        friend.setStatus(0);
        friend.setC_type(0);
    }


    private boolean check;  // 是否选中
    private int c_type;
    private String ctime;
    private String id;
    private String name;
    private int status;

    public Category(int c_type) {
        this.c_type = c_type;
    }

    public Category() {
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (!(o instanceof Category)) {
            return false;
        }

        return TextUtils.equals(((Category) o).getId(), this.getId());
    }

    @Override
    public int hashCode() {
        return this.id == null ? 0 : this.id.hashCode();
    }

    public int getC_type() {
        return this.c_type;
    }

    public String getCtime() {
        return this.ctime;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getStatus() {
        return this.status;
    }

    public boolean isCheck() {
        return this.check;
    }

    public void setC_type(int c_type) {
        this.c_type = c_type;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
