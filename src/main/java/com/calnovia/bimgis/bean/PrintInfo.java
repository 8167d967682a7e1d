/*
 * Holds the text for one printed mark label: address, precise address, mark type and iwCode copied
 * from a Mark, plus activeDate, deviceManager and repairContact filled in afterwards and a qrPath.
 * The three filled-in fields notify data binding when set, so form views bound to them stay
 * current. All eight fields go through a Parcel in one fixed order.
 */
package com.calnovia.bimgis.bean;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.os.Parcel;
import android.os.Parcelable;

import com.calnovia.bimgis.BR;

public class PrintInfo extends BaseObservable implements Parcelable {
    private String address;
    /**
     * Snapshot of Mark.getPreciseDesc taken in the constructor; later changes to that Mark do not
     * reach it.
     */
    private String preciseAddress;
    private String markType;

    private String activeDate;

    private String deviceManager;

    private String repairContact;

    private String qrPath;
    private String iwCode;

    /**
     * Reads the eight strings in the order writeToParcel writes them; the two methods must change
     * together.
     */
    protected PrintInfo(Parcel in) {
        address = in.readString();
        preciseAddress = in.readString();
        markType = in.readString();
        activeDate = in.readString();
        deviceManager = in.readString();
        repairContact = in.readString();
        qrPath = in.readString();
        iwCode = in.readString();
    }

    public static final Creator<PrintInfo> CREATOR = new Creator<PrintInfo>() {
        @Override
        public PrintInfo createFromParcel(Parcel in) {
            return new PrintInfo(in);
        }

        @Override
        public PrintInfo[] newArray(int size) {
            return new PrintInfo[size];
        }
    };

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPreciseAddress() {
        return preciseAddress;
    }

    public void setPreciseAddress(String preciseAddress) {
        this.preciseAddress = preciseAddress;
    }

    public String getMarkType() {
        return markType;
    }

    public void setMarkType(String markType) {
        this.markType = markType;
    }

    @Bindable
    public String getActiveDate() {
        return activeDate;
    }

    public void setActiveDate(String activeDate) {
        this.activeDate = activeDate;
        // Fires BR.activeDate so views bound to getActiveDate redraw; deviceManager and
        // repairContact follow the same pattern with their own BR ids.
        notifyPropertyChanged(BR.activeDate);
    }

    @Bindable
    public String getDeviceManager() {
        return deviceManager;
    }

    public void setDeviceManager(String deviceManager) {
        this.deviceManager = deviceManager;
        notifyPropertyChanged(BR.deviceManager);
    }

    @Bindable
    public String getRepairContact() {
        return repairContact;
    }

    public void setRepairContact(String repairContact) {
        this.repairContact = repairContact;
        notifyPropertyChanged(BR.repairContact);
    }

    public PrintInfo(Mark mark) {
        // Copies four values from mark at construction, so mark must be non-null; markType comes
        // from the POI parent type name, while qrPath, activeDate, deviceManager and repairContact
        // stay null until set.
        address = mark.getAddress();
        iwCode = mark.getIwcode();
        preciseAddress = mark.getPreciseDesc();
        markType = mark.getPoiParentTypeName();

    }

    @Override
    public String toString() {
        // Prints six fields, leaving out qrPath and iwCode.
        return "PrintInfo{" +
                "address='" + address + '\'' +
                ", preciseAddress='" + preciseAddress + '\'' +
                ", markType='" + markType + '\'' +
                ", activeDate='" + activeDate + '\'' +
                ", deviceManager='" + deviceManager + '\'' +
                ", repairContact='" + repairContact + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(preciseAddress);
        dest.writeString(markType);
        dest.writeString(activeDate);
        dest.writeString(deviceManager);
        dest.writeString(repairContact);
        dest.writeString(qrPath);
        dest.writeString(iwCode);
    }

    public String getQrPath() {
        return qrPath;
    }

    public void setQrPath(String qrPath) {
        this.qrPath = qrPath;
    }

    public String getIwCode() {
        return iwCode;
    }

    public void setIwCode(String iwCode) {
        this.iwCode = iwCode;
    }
}
