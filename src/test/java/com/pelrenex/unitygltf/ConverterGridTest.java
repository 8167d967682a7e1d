/*
 * Checks the conversion between WGS-84 positions and scene metres around a chosen origin, the cell
 * count of a grid covering a box, and how plugin callbacks reach the grid and marker managers. The
 * plugin entry points are static and are called directly here in Unity's place, so each test
 * creates its manager and listener before firing them. A last test round-trips a polygon through a
 * Parcel.
 */
package com.pelrenex.unitygltf;

import android.os.Looper;
import android.os.Parcel;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the precise pick rests on: WGS-84 ↔ scene metres, and the grid cells Unity reports. */
@RunWith(RobolectricTestRunner.class)
public class ConverterGridTest {

    @Test
    public void wgs84AndSceneMetresConvertBothWaysAroundTheOrigin() {
        // The converter's origin is the same point that is converted next, so both horizontal axes
        // must come out near zero.
        Converter converter = new Converter(new WGS84Pos(39.9902, 116.31035, 0.0));
        Vector3f origin = converter.WGS84ToVector3f(new WGS84Pos(39.9902, 116.31035, 0.0));
        assertEquals(0f, origin.x, 1e-3f);
        assertEquals(0f, origin.z, 1e-3f);
        // Gauss-Krüger keeps lengths: 0.001° east is 85.40 m here, 0.001° north 111.03 m; height goes to y
        Vector3f east = converter.WGS84ToVector3f(new WGS84Pos(39.9902, 116.31135, 0.0));
        Vector3f north = converter.WGS84ToVector3f(new WGS84Pos(39.9912, 116.31035, 7.0));
        assertEquals(85.40, Math.hypot(east.x, east.z), 0.05);
        assertTrue(east.x > 85 && Math.abs(east.z) < 1);
        assertEquals(111.03, Math.hypot(north.x, north.z), 0.05);
        assertTrue(north.z > 111 && Math.abs(north.x) < 1);
        assertEquals(7f, north.y, 1e-6f);
        // Two round trips must return within 1e-7 degrees, about a centimetre: one point off both
        // axes with height, and one about a kilometre south and west of the origin.
        for (WGS84Pos p : new WGS84Pos[]{new WGS84Pos(39.9912, 116.31135, 7.0), new WGS84Pos(39.98, 116.30, 0.0)}) {
            WGS84Pos back = converter.vector3fToWGS84(converter.WGS84ToVector3f(p));
            assertEquals(p.getLat(), back.getLat(), 1e-7);
            assertEquals(p.getLng(), back.getLng(), 1e-7);
            assertEquals(p.getHeight(), back.getHeight(), 1e-6);
        }
        // an origin above the ground: heights still come back as given
        Converter raised = new Converter(new WGS84Pos(39.9902, 116.31035, 5.0));
        assertEquals(7.0, raised.vector3fToWGS84(raised.WGS84ToVector3f(new WGS84Pos(39.9912, 116.31135, 7.0))).getHeight(), 1e-6);
        // a box is covered by whole cells, at least one per axis: 86.26 m / 0.5 → 173, 110.4 m → 221, flat → 1
        Converter.GridParam grid = converter.rectToGridParam(new WGS84Pos(39.9902, 116.31035, 0.0),
                new WGS84Pos(39.9912, 116.31135, 0.0), new Vector3f(.5f, .5f, .5f));
        // Size counts cells per axis, with x east, z north and y height; y is 1 because both
        // corners sit at height 0.
        assertEquals(173, grid.getSize().x);
        assertEquals(1, grid.getSize().y);
        assertEquals(221, grid.getSize().z);
    }

    @Test
    public void gridClickStringsBecomeCells() {
        GridManager manager = new GridManager();
        Grid[] clicked = new Grid[1];
        manager.setOnGridClickListener(grid -> clicked[0] = grid);
        // Fields are split on '^' and components on '#'. The asserts below read the first field as
        // the id, the third as unit length, the fourth as the integer index 3,0,4 and the sixth as
        // the real position 2.75,0.25,4.25.
        GridPlugin.ReturnOnGridClickAndroid("cell3_0_4^1.0#0.0#2.0^0.5#0.5#0.5^3#0#4^1.75#0.25#2.25^2.75#0.25#4.25");
        assertEquals("cell3_0_4", clicked[0].getId());
        assertEquals("Vector3{x=3, y=0, z=4}", clicked[0].getIndex().toString());
        assertEquals(2.75f, clicked[0].getRealPos().x, 0f);
        assertEquals(4.25f, clicked[0].getRealPos().z, 0f);
        assertEquals(0.5f, clicked[0].getUnitLength().y, 0f);
        manager.onDestroy();
    }

    @Test
    public void uncheckedDrawLeavesAWaitingCheckedDrawAlone() {
        // No player is alive while the checked draw is sent, so that draw's callback is left
        // waiting.
        new UnityPlayer(RuntimeEnvironment.getApplication()).destroy();      // the checked draw's reply is still out
        GridManager manager = new GridManager();
        Grid[] added = new Grid[1];
        // The checked draw's callback runs only when its reply arrives.
        manager.drawSingleGridSync(new Vector3f(0.5f, 0.5f, 0.5f), U3DColor.blue(), grid -> added[0] = grid);
        UnityPlayer unity = new UnityPlayer(RuntimeEnvironment.getApplication());
        // A new player exists now and the unchecked draw goes out; running the main looper must
        // not complete the waiting checked draw with this cell.
        manager.drawSingleGridNoCheck(new Vector3f(2.5f, 0.5f, 0.5f), U3DColor.red());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(added[0]);
        manager.onDestroy();
        unity.destroy();
    }

    @Test
    public void preparedListenersCanBeClearedAfterReadiness() {
        GridManager grids = new GridManager();
        MarkerManager markers = new MarkerManager();
        // Both static readiness callbacks fire before the listeners are cleared; clearing them
        // with null afterwards must not throw.
        GridPlugin.ReturnOnGridManagerPerpared();
        MarkerPlugin.ReturnOnMarkerManagerPerpared();
        grids.setOnGridManagerPreparedListener(null);
        markers.setOnMarkerManagerPreparedListener(null);
        grids.onDestroy();
        markers.onDestroy();
    }

    @Test
    public void polygonKeepsFloorsAndHeightThroughAParcel() {
        Parcel parcel = Parcel.obtain();
        Polygon.create("p1", 3, 9.5f).writeToParcel(parcel, 0);
        // Writing leaves the data position at the end, so it is reset to 0 before the creator
        // reads back.
        parcel.setDataPosition(0);
        Polygon back = Polygon.CREATOR.createFromParcel(parcel);
        assertEquals(3, back.getTotalFloor());
        assertEquals(9.5f, back.getHeight(), 0f);
    }
}
