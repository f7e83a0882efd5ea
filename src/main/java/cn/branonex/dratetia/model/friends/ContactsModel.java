package cn.branonex.dratetia.model.friends;

/**
 * A phone book entry: name, number and the contact's version (changes when it is edited).
 */
public class ContactsModel {

    private String name;
    private String phone;
    private int version;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

}
