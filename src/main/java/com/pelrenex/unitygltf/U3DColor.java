/*
 * Holds an RGBA color as four floats in 0..1, the form sent to Unity through toParameter, and can
 * be passed between Android components as a Parcelable. Instances are mutable: the one-letter
 * methods change a channel in place and return this for chaining, so take a copy() before editing
 * a shared color. Static helpers build common colors or convert Android ARGB ints and color
 * strings.
 */
package com.pelrenex.unitygltf;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.FloatRange;
import android.text.TextUtils;

public class U3DColor extends UnityGltf.UnityObj implements Parcelable {
    private float r;
    private float g;
    private float b;
    private float a;


    public U3DColor(@FloatRange(from = 0, to = 1) float r, @FloatRange(from = 0, to = 1) float g,
                    @FloatRange(from = 0, to = 1) float b, @FloatRange(from = 0, to = 1) float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    /**
     * Reads channels in the order writeToParcel writes them (r, g, b, a); changing one order
     * without the other swaps channels.
     */
    protected U3DColor(Parcel in) {
        r = in.readFloat();
        g = in.readFloat();
        b = in.readFloat();
        a = in.readFloat();
    }

    public U3DColor a(@FloatRange(from = 0, to = 1) float a) {
        this.a = a;
        return this;
    }

    public U3DColor r(@FloatRange(from = 0, to = 1) float r) {
        this.r = r;
        return this;
    }

    public U3DColor g(@FloatRange(from = 0, to = 1) float g) {
        this.g = g;
        return this;
    }

    public U3DColor b(@FloatRange(from = 0, to = 1) float b) {
        this.b = b;
        return this;
    }

    public U3DColor copy() {
        return new U3DColor(this.r, this.g, this.b, this.a);
    }

    @Override
    public String toString() {
        return "U3DColor{" +
                "r=" + r +
                ", g=" + g +
                ", b=" + b +
                ", a=" + a +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<U3DColor> CREATOR = new Creator<U3DColor>() {
        @Override
        public U3DColor createFromParcel(Parcel in) {
            return new U3DColor(in);
        }

        @Override
        public U3DColor[] newArray(int size) {
            return new U3DColor[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.r);
        dest.writeFloat(this.g);
        dest.writeFloat(this.b);
        dest.writeFloat(this.a);
    }

    @Override
    String toParameter() {
        // For opaque red the result is 1.0#0.0#0.0#1.0.
        return r + UnityGltf.PARAM_INNER_SEPARATOR + g + UnityGltf.PARAM_INNER_SEPARATOR + b + UnityGltf.PARAM_INNER_SEPARATOR + a;

    }

    public static U3DColor red() {
        return new U3DColor(1, 0, 0, 1);
    }

    public static U3DColor green() {
        return new U3DColor(0, 1, 0, 1);
    }

    public static U3DColor blue() {
        return new U3DColor(0, 0, 1, 1);
    }

    public static U3DColor white() {
        return new U3DColor(1, 1, 1, 1);
    }

    public static U3DColor black() {
        return new U3DColor(0, 0, 0, 1);
    }

    public static U3DColor yellow() {
        return new U3DColor(1.00f, 0.92f, 0.016f, 1.00f);
    }

    /**
     * @param c Android 颜色值，例如 {@link Color#BLACK}
     */
    public static U3DColor fromAndroidColorInt(int c) {
        // Android packs a color as 0xAARRGGBB, so each channel is shifted down, masked to 8 bits
        // and divided by 255; 0xFF336699 gives r 0.2, g 0.4, b 0.6, a 1.0.
        return new U3DColor(
                ((c >> 16) & 0x000000FF) / 255.0f,
                ((c >> 8) & 0x000000FF) / 255.0f,
                ((c) & 0x000000FF) / 255.0f,
                ((c >> 24) & 0x000000FF) / 255.0f);
    }

    public static U3DColor parseColor(String color) {
        // Null or empty input yields blue instead of failing. Any other string goes through
        // Color.parseColor, which throws IllegalArgumentException for text it cannot parse.
        if (TextUtils.isEmpty(color)) {
            return U3DColor.blue();
        }
        return U3DColor.fromAndroidColorInt(Color.parseColor(color));
    }
}
