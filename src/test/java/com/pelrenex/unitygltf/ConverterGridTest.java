package com.pelrenex.unitygltf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the precise pick rests on: WGS-84 ↔ scene metres, and the grid cells Unity reports. */
@RunWith(RobolectricTestRunner.class)
public class ConverterGridTest {

    @Test
    public void wgs84AndSceneMetresConvertBothWaysAroundTheOrigin() {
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
        for (WGS84Pos p : new WGS84Pos[]{new WGS84Pos(39.9912, 116.31135, 7.0), new WGS84Pos(39.98, 116.30, 0.0)}) {
            WGS84Pos back = converter.vector3fToWGS84(converter.WGS84ToVector3f(p));
            assertEquals(p.getLat(), back.getLat(), 1e-7);
            assertEquals(p.getLng(), back.getLng(), 1e-7);
            assertEquals(p.getHeight(), back.getHeight(), 1e-6);
        }
        // a box is covered by whole cells, at least one per axis: 86.26 m / 0.5 → 173, 110.4 m → 221, flat → 1
        Converter.GridParam grid = converter.rectToGridParam(new WGS84Pos(39.9902, 116.31035, 0.0),
                new WGS84Pos(39.9912, 116.31135, 0.0), new Vector3f(.5f, .5f, .5f));
        assertEquals(173, grid.getSize().x);
        assertEquals(1, grid.getSize().y);
        assertEquals(221, grid.getSize().z);
    }

    @Test
    public void gridClickStringsBecomeCells() {
        GridManager manager = new GridManager();
        Grid[] clicked = new Grid[1];
        manager.setOnGridClickListener(grid -> clicked[0] = grid);
        GridPlugin.ReturnOnGridClickAndroid("cell3_0_4^1.0#0.0#2.0^0.5#0.5#0.5^3#0#4^1.75#0.25#2.25^2.75#0.25#4.25");
        assertEquals("cell3_0_4", clicked[0].getId());
        assertEquals("Vector3{x=3, y=0, z=4}", clicked[0].getIndex().toString());
        assertEquals(2.75f, clicked[0].getRealPos().x, 0f);
        assertEquals(4.25f, clicked[0].getRealPos().z, 0f);
        assertEquals(0.5f, clicked[0].getUnitLength().y, 0f);
        manager.onDestroy();
    }
}
