/*
 * Carries a scene's id and name as a Parcelable pair so it can be put into an Intent or Bundle and
 * rebuilt on the other side.
 */
package com.calnovia.bimgis.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RootScene implements Parcelable {
    private String sceneId;
    private String sceneName;

    public RootScene() {
    }

    /**
     * Reads sceneId then sceneName, the order writeToParcel writes them; reversing one side alone
     * would swap the two values.
     */
    protected RootScene(Parcel in) {
        sceneId = in.readString();
        sceneName = in.readString();
    }

    public static final Creator<RootScene> CREATOR = new Creator<RootScene>() {
        @Override
        public RootScene createFromParcel(Parcel in) {
            return new RootScene(in);
        }

        @Override
        public RootScene[] newArray(int size) {
            return new RootScene[size];
        }
    };

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor.
        dest.writeString(sceneId);
        dest.writeString(sceneName);
    }
}
