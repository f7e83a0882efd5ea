package cn.branonex.dratetia.model.friends;

/**
 * One phone contact as the contacts match answers it: name and number, the member's uid when the
 * number belongs to one ({@code f_uid}), and the relation type that the lists show.
 */
public class PhoneContactsModel {
    private String name;
    private String phone;
    private String f_uid;
    private String type;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getF_uid() {
        return f_uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
