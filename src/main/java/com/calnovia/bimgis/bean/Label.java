/*
 * Holds three address strings for a labelled place, with a shared empty instance and a generator
 * of random sample labels.
 */
package com.calnovia.bimgis.bean;

public class Label {
    private String address;
    private String addressCode;
    private String preciseAddress;
    /**
     * One shared object with all fields null. It is neither final nor immutable, so a setter call
     * on it changes it for every holder.
     */
    public static Label EMPTY = new Label();

    public Label() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressCode() {
        return addressCode;
    }

    public void setAddressCode(String addressCode) {
        this.addressCode = addressCode;
    }

    public String getPreciseAddress() {
        return preciseAddress;
    }

    public void setPreciseAddress(String preciseAddress) {
        this.preciseAddress = preciseAddress;
    }

    @Override
    public String toString() {
        return "Label{" +
                "address='" + address + '\'' +
                ", addressCode='" + addressCode + '\'' +
                ", preciseAddress='" + preciseAddress + '\'' +
                '}';
    }

    /**
     * Appends random integers to fixed text: Math.random() times 10, 9 and 20, truncated to int,
     * gives 0 to 9, 0 to 8 and 0 to 19.
     */
    public static Label mock() {
        Label label = new Label();
        label.setAddress("国防科技院" + (int) (Math.random() * 10) + "楼");
        label.setAddressCode("BJHD1421" + (int) (Math.random() * 9));
        label.setPreciseAddress((int) (Math.random() * 20) + "层");
        return label;
    }


}
