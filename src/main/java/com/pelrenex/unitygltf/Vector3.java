package com.pelrenex.unitygltf;

/**
 * Integer 3D vector (grid cell counts and cell indices), sent to Unity as "x#y#z".
 */
public class Vector3 extends UnityGltf.UnityObj {

    public int x;
    public int y;
    public int z;

    public Vector3(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * The fields are public and mutable, so pass a copy where the caller must not see later
     * changes.
     */
    public Vector3 copy() {
        return new Vector3(this.x, this.y, this.z);
    }

    /**
     * A new instance on every call, so callers may change it freely.
     */
    public static Vector3 one() {
        return new Vector3(1, 1, 1);
    }

    @Override
    String toParameter() {
        // For example (3, 1, 2) gives "3#1#2".
        return x + UnityGltf.PARAM_INNER_SEPARATOR + y + UnityGltf.PARAM_INNER_SEPARATOR + z;
    }

    /**
     * Expects three "#"-separated integers, as Unity writes a grid index.
     */
    static Vector3 fromUnityString(String s) {
        // Each part is trimmed. Fewer than three parts throws ArrayIndexOutOfBoundsException; a
        // non-integer part throws NumberFormatException.
        String[] params = UnityGltf.split(s, UnityGltf.PARAM_INNER_SEPARATOR);
        return new Vector3(Integer.parseInt(params[0].trim()), Integer.parseInt(params[1].trim()),
                Integer.parseInt(params[2].trim()));
    }

    @Override
    public String toString() {
        return "Vector3{" +
                "x=" + x +
                ", y=" + y +
                ", z=" + z +
                '}';
    }
}
