package com.calnovia.libprinter;

/**
 * One row of the printer list: a Bluetooth device's name and MAC address. Two rows are the same
 * device when their MAC addresses are equal, so the list holds each device once.
 */
public class DeviceInfo {

    /**
     * Two rows are the same device when their MAC addresses match; the name takes no part, so a
     * renamed device still counts as one row.
     */
    private String name;
    private String mac;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeviceInfo)) return false;
        String otherMac = ((DeviceInfo) o).mac;
        // Two rows that both have a null MAC are equal.
        return mac == null ? otherMac == null : mac.equals(otherMac);
    }

    @Override
    public int hashCode() {
        // Must agree with equals: the hash uses only the MAC, and a null MAC hashes to 0.
        return mac == null ? 0 : mac.hashCode();
    }
}
