/*
 * Seeds two marks on the server, reads them back through MarkService's detail call, and opens
 * MarkListActivity with them through its start method from a plain host activity. Each row shows
 * the scene name with the floor and the code split into groups, and clicking a row opens
 * MarkShowActivity carrying that mark.
 */
package com.calnovia.bimgis.ui.mark;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calnovia.bimgis.R;
import com.calnovia.bimgis.TestBackend;
import com.calnovia.bimgis.bean.Mark;
import com.calnovia.bimgis.net.MarkService;
import com.zalvibex.net.Api;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.calnovia.bimgis.ui.mark.MarkAddActivityTest.row;
import static com.calnovia.bimgis.ui.mark.MarkShowEditActivityTest.seedMark;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarkListActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void rowsShowSceneFloorAndGroupedCodeAndOpenTheMark() throws Exception {
        backend.login("surveyor");
        List<Mark> marks = new ArrayList<>();
        for (String remark : new String[]{"101室", "102室"}) {
            // execute() runs the detail call synchronously, so the list holds full Mark objects as
            // the server returns them.
            marks.add(Api.getService(MarkService.class).getMarkDetail(seedMark(backend, remark)).execute().body().getData());
        }
        // A plain host activity calls start, so the intent it starts can be taken from the host's
        // shadow and used to build the list screen.
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        MarkListActivity.start(host, marks);
        Intent start = shadowOf(host).getNextStartedActivity();
        MarkListActivity list = Robolectric.buildActivity(MarkListActivity.class, start).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv);
        assertEquals(2, rv.getAdapter().getItemCount());
        String code = marks.get(1).getIwcode();
        // The seeded scene's name followed by floor 2, the floor seedMark saves.
        assertEquals("一号办公楼2层", ((TextView) row(rv, 1).findViewById(R.id.location)).getText().toString());
        // The code is split after four and seven characters: a code abcdefghij shows as abcd efg
        // hij.
        assertEquals(code.substring(0, 4) + " " + code.substring(4, 7) + " " + code.substring(7),
                ((TextView) row(rv, 1).findViewById(R.id.iwcode)).getText().toString());

        row(rv, 1).performClick();
        Intent show = shadowOf(list).getNextStartedActivity();
        assertEquals(MarkShowActivity.class.getName(), show.getComponent().getClassName());
        // The mark travels as a Parcelable extra named mark; its modelId identifies it.
        assertEquals(marks.get(1).getModelId(), show.<Mark>getParcelableExtra("mark").getModelId());
    }
}
