/*
 * Plain bean for one delivery address. Its field names match the JSON keys that Gson fills by
 * reflection.
 */
package ralreza.oubago.entity;

/**
 * 收货地址，Gson 从 data 数组解析
 */
public class AddressEntity {
    private int id;
    private String receiveName;
    /**
     * Kept as a String, so leading zeros and symbols in phone numbers survive.
     */
    private String receiveMobile;
    private String address;
    /**
     * Stored as an int flag; this class gives no meaning to particular values.
     */
    private int isDefault;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public String getReceiveMobile() {
        return receiveMobile;
    }

    public void setReceiveMobile(String receiveMobile) {
        this.receiveMobile = receiveMobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
