/*
 * Describes one photo to display by a path string and a flag telling whether that path is a URL,
 * with helpers to build one from a file path or many from a list.
 */
package com.calnovia.bimgis.bean;

import com.zalvibex.util.core.Checker;

import java.util.ArrayList;
import java.util.List;

public class LocalPhoto {
    private String showPath = "";
    private boolean isUrl = false;

    public LocalPhoto() {
    }

    public LocalPhoto(String showPath, boolean isUrl) {
        this.showPath = showPath;
        this.isUrl = isUrl;
    }

    public boolean isUrl() {
        return isUrl;
    }

    public String getShowPath() {
        return showPath;
    }

    /**
     * Derived from String.hashCode, so equal paths share an id and distinct paths can collide.
     */
    public long getId(){
        return showPath.hashCode();
    }

    /**
     * Leaves isUrl false, while convert marks every entry as a URL.
     */
    public static LocalPhoto fromFile(String path) {
        LocalPhoto localPhoto = new LocalPhoto();
        localPhoto.showPath = path;
        return localPhoto;
    }

    /**
     * Returns a new empty list when Checker.isEmpty reports the input empty; otherwise it wraps
     * each path in order.
     */
    public static List<LocalPhoto> convert(List<String> paths){
        if(Checker.isEmpty(paths)){
            return new ArrayList<>();
        }
        List<LocalPhoto> localPhotos = new ArrayList<>();
        for(String file : paths){
            localPhotos.add(new LocalPhoto(file,true));
        }
        return localPhotos;
    }

    public static final LocalPhoto EMPTY = new LocalPhoto();


}
