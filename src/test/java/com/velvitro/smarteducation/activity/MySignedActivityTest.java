/*
 * Checks the attendance screen's location line and the nearby-place picker SelectLocation against
 * stubbed Baidu location and POI search. Before each test, places are registered around a fixed
 * point; after it, the places and the device fix are cleared so no test sees another's data.
 * here() sets the device fix. The main looper is idled after each screen is built so the location
 * callback and search results are delivered. The picker returns its choice in a result intent,
 * which the test hands to MySignedActivity with receiveResult.
 */
package com.velvitro.smarteducation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.Location;
import com.velvitro.smarteducation.widget.XListView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Attendance: where the user is, and a place chosen near it in SelectLocation. */
@RunWith(RobolectricTestRunner.class)
public class MySignedActivityTest {
    /**
     * The device's fixed position. Places are offset from it in degrees, so every distance in the
     * tests follows from those offsets.
     */
    private static final double LAT = 39.9900;
    private static final double LNG = 116.3000;

    @Before
    public void places() {
        // a degree of latitude is about 111 km: 0.001 is about 111 m
        PoiSearch.addPlace("星河科技公司", "学府路3号,北区", new LatLng(LAT + 0.002, LNG));
        PoiSearch.addPlace("启明教育公司", "学府路9号", new LatLng(LAT + 0.001, LNG));
        PoiSearch.addPlace("远山公司", "西郊路1号", new LatLng(LAT + 0.02, LNG));
        PoiSearch.addPlace("学府书店", "学府路5号", new LatLng(LAT, LNG + 0.001));
    }

    @After
    public void reset() {
        PoiSearch.clearPlaces();
        LocationClient.setDevicePosition(null);
    }

    private static void here() {
        // Builds the fix the LocationClient stub reports. The address line appears on the
        // attendance screen, and the description becomes the picker's own-place entry.
        BDLocation location = new BDLocation();
        location.setLatitude(LAT);
        location.setLongitude(LNG);
        location.setRadius(30);
        location.setAddrStr("学府路1号");
        location.setLocationDescribe("实验学校附近");
        LocationClient.setDevicePosition(location);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void whereIAmAndTheNearbyPlaceIChooseShow() {
        here();
        MySignedActivity signed = Robolectric.buildActivity(MySignedActivity.class).setup().get();
        // Idling delivers the posted location callback before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("学府路1号", text(signed, R.id.tv_location));

        signed.findViewById(R.id.layout_location).performClick();
        Intent choose = shadowOf(signed).getNextStartedActivityForResult().intent;
        assertEquals(SelectLocation.class.getName(), choose.getComponent().getClassName());
        SelectLocation select = Robolectric.buildActivity(SelectLocation.class, choose).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // where I am first, then the companies within 500 m, nearest first
        XListView list = (XListView) select.findViewById(R.id.listview);
        // There are three entries: the own place, the company at 111 m, then the company at 222 m,
        // so the nearest comes first. getAddress holds a place's name, and getDetail_address holds
        // its street.
        assertEquals(3, select.adapter.getCount());
        assertEquals("实验学校附近", ((Location) select.adapter.getItem(0)).getAddress());
        assertEquals("启明教育公司", ((Location) select.adapter.getItem(1)).getAddress());
        // The far company's detail address is its registered address cut before the comma.
        assertEquals("学府路3号", ((Location) select.adapter.getItem(2)).getDetail_address());
        // At first the map is centred on, and marks, the device position.
        assertEquals(LAT, select.mBaiduMap.getMapStatus().target.latitude, 1e-9);
        assertEquals(LNG, select.mBaiduMap.getLocationData().longitude, 1e-9);

        // List position 3 maps to adapter item 2 because the XListView has one header. Choosing it
        // marks the item and moves the map centre to that company.
        list.performItemClick(null, 3, 3);
        assertTrue(((Location) select.adapter.getItem(2)).isIs_choose());
        assertEquals(LAT + 0.002, select.mBaiduMap.getMapStatus().target.latitude, 1e-9);
        select.findViewById(R.id.tv_public_send).performClick();
        assertTrue(select.isFinishing());

        shadowOf(signed).receiveResult(choose, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        // Once the result arrives, the attendance line shows the chosen place's detail address
        // followed by its name.
        assertEquals("学府路3号星河科技公司", text(signed, R.id.tv_location));
    }

    @Test
    public void beforeTheFirstFixNoPlaceCanBeChosen() {
        MySignedActivity signed = Robolectric.buildActivity(MySignedActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Without a fix, the line keeps its waiting text, and tapping it only shows a toast and
        // starts no picker. The send button still opens the records screen.
        assertEquals("正在定位...", text(signed, R.id.tv_location));
        signed.findViewById(R.id.layout_location).performClick();
        assertNull(shadowOf(signed).getNextStartedActivity());
        assertEquals("正在定位，请稍后", ShadowToast.getTextOfLatestToast());

        signed.findViewById(R.id.tv_public_send).performClick();
        assertEquals(SignedRecordActivity.class.getName(), shadowOf(signed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void placesComeTenAPageAndTheOwnPlaceIsReturnedAlone() {
        for (int i = 0; i < 12; i++) {
            // Twelve more companies, each 0.0001 degree (about 11 m) further south than the last,
            // so number 0 is nearest. With the two near companies that makes fourteen in reach.
            PoiSearch.addPlace("第" + i + "公司", "学府路" + (20 + i) + "号", new LatLng(LAT - 0.0001 * (i + 1), LNG));
        }
        // Opens the picker directly. The point is passed as strings under longitude and lantitude,
        // and address and address_name describe the own entry.
        Intent intent = new Intent().putExtra("longitude", String.valueOf(LNG)).putExtra("lantitude", String.valueOf(LAT))
                .putExtra("address", "学府路1号").putExtra("address_name", "实验学校附近");
        SelectLocation select = Robolectric.buildActivity(SelectLocation.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) select.findViewById(R.id.listview);
        // The first page is the own entry plus ten companies, 11 in all, with the load-more footer
        // present.
        assertEquals(11, select.adapter.getCount());
        assertEquals(1, list.getFooterViewsCount());
        assertEquals("第0公司", ((Location) select.adapter.getItem(1)).getAddress());

        select.onLoadMore();
        shadowOf(Looper.getMainLooper()).idle();
        // 14 companies in reach: 10, then 4 more, and no further page
        assertEquals(15, select.adapter.getCount());
        assertEquals(0, list.getFooterViewsCount());
        assertEquals("第0公司", ((Location) select.adapter.getItem(1)).getAddress());

        select.findViewById(R.id.tv_public_send).performClick();
        // Sending without choosing a place returns the own place's address.
        assertEquals("学府路1号", shadowOf(select).getResultIntent().getStringExtra("location"));
        // one marker, on the first entry
        List<Overlay> markers = ((MapView) select.findViewById(R.id.bmapView)).getMap().getOverlays();
        // Only one marker is on the map, at the device latitude.
        assertEquals(1, markers.size());
        assertEquals(LAT, ((Marker) markers.get(0)).getPosition().latitude, 1e-9);
    }
}
