/*
 * Represents a mutable 3D float vector used for positions sent to and read from Unity: toParameter
 * renders it as x#y#z, and fromUnityString parses that form back. It is also Parcelable, compares
 * by value, and offers straight-line and height-ignoring distances.
 */
package com.pelrenex.unitygltf;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class Vector3f extends UnityGltf.UnityObj implements Parcelable {

    public float x;
    public float y;
    public float z;

    /**
     * Constructs a vector of the form {@code { x: x, y: y, z: z }}.
     * @param x The x component of the vector.
     * @param y The y component of the vector.
     * @param z The z component of the vector.
     */
    public Vector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Reads x, y, z in the order writeToParcel writes them.
     */
    protected Vector3f(Parcel in) {
        x = in.readFloat();
        y = in.readFloat();
        z = in.readFloat();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Vector3f vector3f = (Vector3f) o;
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which keeps
        // equals consistent with hashCode. Because the fields are public, a vector mutated while
        // used as a hash key can no longer be found.
        return Float.compare(vector3f.x, x) == 0 &&
                Float.compare(vector3f.y, y) == 0 &&
                Float.compare(vector3f.z, z) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y, z);
    }

    @Override
    public String toString() {
        return "Vector3f{" +
                "x=" + x +
                ", y=" + y +
                ", z=" + z +
                '}';
    }

    public Vector3f copy() {
        return new Vector3f(this.x, this.y, this.z);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.x);
        dest.writeFloat(this.y);
        dest.writeFloat(this.z);
    }


    public static final Creator<Vector3f> CREATOR = new Creator<Vector3f>() {
        @Override
        public Vector3f createFromParcel(Parcel in) {
            return new Vector3f(in);
        }

        @Override
        public Vector3f[] newArray(int size) {
            return new Vector3f[size];
        }
    };

    @Override
    String toParameter() {
        // (1, 2.5, -3) becomes 1.0#2.5#-3.0.
        return x + UnityGltf.PARAM_INNER_SEPARATOR + y + UnityGltf.PARAM_INNER_SEPARATOR + z;
    }

    /**
     * Check for negative number
     */
    boolean hasNegative() {
        // -0.0 and NaN components do not count as negative, because both comparisons are false.
        return this.x < 0 || this.y < 0 || this.z < 0 ;
    }

    double distance(Vector3f other){
        // Euclidean distance; (0,0,0) to (3,4,12) gives 13.
        return Math.sqrt(Math.pow(other.x - this.x, 2)+Math.pow(other.y - this.y, 2) +Math.pow(other.z - this.z, 2 ));
    }

    // 忽略高度差
    public double distanceInFlat(Vector3f other){
        // Drops y, so (0,5,0) to (3,-2,4) gives 5.
        return Math.sqrt(Math.pow(other.x - this.x, 2)+Math.pow(other.z - this.z, 2 ));

    }

    public static Vector3f zero(){
        return new Vector3f(0,0,0);
    }

    public static Vector3f one(){
        return new Vector3f(1, 1,1);
    }

    static Vector3f fromUnityString(String s){
        // Fewer than three parts throws ArrayIndexOutOfBoundsException, extra parts are ignored,
        // and non-numeric text throws NumberFormatException.
        String[] params = UnityGltf.split(s, UnityGltf.PARAM_INNER_SEPARATOR);
        float x = Float.parseFloat(params[0]);
        float y = Float.parseFloat(params[1]);
        float z = Float.parseFloat(params[2]);
        return new Vector3f(x, y,z);
    }




}
