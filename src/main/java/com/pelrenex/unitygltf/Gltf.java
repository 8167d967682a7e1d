/*
 * Holds a model's id together with its last position, rotation and tint, and forwards each change
 * to Unity's GltfManager object as an id^value message. After remove() the handle is marked
 * removed, and show and every setter then return without storing or sending anything. The handle
 * can also be passed in a Parcel, which carries the removed flag with it.
 */
package com.pelrenex.unitygltf;

import android.os.Parcel;
import android.os.Parcelable;

import com.unity3d.player.UnityPlayer;

/**
 * Java-side handle of one glTF model in the scene; every setter stores the value and sends it to
 * the Unity object "GltfManager", keyed by id.
 */
public class Gltf implements Parcelable {

    /**
     * The key Unity uses to find the model; it is set once, either by GltfManager's add methods or
     * from a Parcel.
     */
    private String id;

    private Vector3f pos = Vector3f.zero();

    /** Euler angles in degrees */
    private Vector3f rotate = Vector3f.zero();

    /** Tint over the model's own materials; white leaves them as they are */
    private U3DColor u3dColor = U3DColor.white();

    /**
     * Set only by remove(), and it stays true across a Parcel round trip.
     */
    private boolean isRemoved;

    Gltf(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void show(boolean show) {
        if (isRemoved) {
            return;
        }
        UnityPlayer.UnitySendMessage(UnityGltfConfig.GLTF_MANAGER, "ShowGltfAndroid", id + "^" + show);
    }

    public void remove() {
        // The flag is set before the message goes out, so any call made after remove() is ignored
        // on the Java side.
        isRemoved = true;
        UnityPlayer.UnitySendMessage(UnityGltfConfig.GLTF_MANAGER, "RemoveGltfAndroid", id);
    }

    public Vector3f getPos() {
        return pos;
    }

    public void setPos(Vector3f pos) {
        if (isRemoved) {
            return;
        }
        this.pos = pos;
        // The caller's own vector instance is stored, so changing it later without calling setPos
        // again does not reach Unity.
        UnityPlayer.UnitySendMessage(UnityGltfConfig.GLTF_MANAGER, "SetGltfPositionAndroid", id + "^" + pos.toParameter());
    }

    public Vector3f getRotate() {
        return rotate;
    }

    public void setRotate(Vector3f rotate) {
        if (isRemoved) {
            return;
        }
        this.rotate = rotate;
        UnityPlayer.UnitySendMessage(UnityGltfConfig.GLTF_MANAGER, "SetGltfRotateAndroid", id + "^" + rotate.toParameter());
    }

    public U3DColor getU3dColor() {
        return u3dColor;
    }

    public void setU3dColor(U3DColor u3dColor) {
        if (isRemoved) {
            return;
        }
        this.u3dColor = u3dColor;
        UnityPlayer.UnitySendMessage(UnityGltfConfig.GLTF_MANAGER, "SetGltfColorAndroid", id + "^" + u3dColor.toParameter());
    }

    /**
     * Back to the model's own materials.
     */
    public void resetColor() {
        if (isRemoved) {
            return;
        }
        // The local value goes back to white to match what getU3dColor reports, but Unity is sent
        // a reset by id rather than a white tint.
        this.u3dColor = U3DColor.white();
        UnityPlayer.UnitySendMessage(UnityGltfConfig.GLTF_MANAGER, "ResetGltfColorAndroid", id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Read back in the same order by the Parcel constructor.
        dest.writeString(id);
        dest.writeParcelable(pos, flags);
        dest.writeParcelable(rotate, flags);
        dest.writeParcelable(u3dColor, flags);
        // The flag is written as one byte, 1 for removed, and any non-zero byte reads back as
        // removed.
        dest.writeByte(isRemoved ? (byte) 1 : (byte) 0);
    }

    protected Gltf(Parcel in) {
        id = in.readString();
        pos = in.readParcelable(Vector3f.class.getClassLoader());
        rotate = in.readParcelable(Vector3f.class.getClassLoader());
        u3dColor = in.readParcelable(U3DColor.class.getClassLoader());
        isRemoved = in.readByte() != 0;
    }

    public static final Creator<Gltf> CREATOR = new Creator<Gltf>() {
        @Override
        public Gltf createFromParcel(Parcel in) {
            return new Gltf(in);
        }

        @Override
        public Gltf[] newArray(int size) {
            return new Gltf[size];
        }
    };
}
