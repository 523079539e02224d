/*
 * Lets the user pick a location on a Baidu map. It starts from coordinates and an address passed
 * in through the launching intent, searches points of interest within 500 m of them, and lists the
 * results under that starting place. Tapping a row highlights it, centers the map there with a
 * marker, and records its index in pos. The confirm button returns that row's address as the
 * "location" result. Results arrive ten at a time, with page deciding both which page is queried
 * and whether onGetPoiResult rebuilds or appends to list.
 */
package com.velvitro.smarteducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.LocationAdapter;
import com.velvitro.smarteducation.bean.Location;
import com.velvitro.smarteducation.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own button, row-click, POI-search and list-paging listener, so every callback works
 * on the shared list, pos and page fields.
 */
public class SelectLocation extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnGetPoiSearchResultListener, XListView.IXListViewListener {

	private TextView title;
	private ImageView back;
	private TextView sure;
	
	private MapView mapview;
	BaiduMap mBaiduMap;
	private ImageView getLocation;
	// 定位相关
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private double mCurrentLantitude;
	private double mCurrentLongitude;
	private String address;
	private String address_name;
	boolean isFirstLoc = true; // 是否首次定位
	private XListView listview;
	LocationAdapter adapter;
	/**
	 * Rows shown by the adapter; once the first result page arrives, index 0 holds the location
	 * passed in, followed by search hits in result order.
	 */
	List<Location> list = new ArrayList<Location>();//地址数据
	List<String> IDlist = new ArrayList<String>();
	private String City = "";
	private PoiSearch mPoiSearch = null;
	PoiNearbySearchOption option;
	LatLng point;
	BitmapDescriptor bitmap ;
	OverlayOptions options ;
	/**
	 * Index into list of the selected row; it starts at 0, the passed-in location, and decides
	 * what the confirm button returns.
	 */
	private int pos = 0;
	Marker marker = null;
	Overlay mOverlay = null;
	int display = 0;
	int marker_mark = 0;
	/**
	 * Zero-based result page requested next; 0 means a fresh result set that replaces list, while
	 * higher values append to it.
	 */
	int page = 0;
	List<PoiResult> nearList = new ArrayList<PoiResult>();//地址数据

	private MyLocationConfiguration.LocationMode mCurrentMode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectlocation);
		
		init();
	}
	private void init() {
		title = (TextView) findViewById(R.id.tv_public_title);
		back = (ImageView) findViewById(R.id.iv_public_back);
		mapview = (MapView) findViewById(R.id.bmapView);
		getLocation = (ImageView) findViewById(R.id.getlocation);
		listview = (XListView) findViewById(R.id.listview);
		sure = (TextView) findViewById(R.id.tv_public_send);
		sure.setTextColor(getResources().getColor(R.color.white));
		back.setOnClickListener(this);
		sure.setOnClickListener(this);
		sure.setVisibility(View.VISIBLE);
		sure.setText("确定");
		
		title.setText("位置选择");
		bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_overlay);
		adapter = new LocationAdapter(list, SelectLocation.this);
		listview.setPullRefreshEnable(false);
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(false);
		listview.setOnItemClickListener(this);
		listview.setAdapter(adapter);
		// Both coordinates arrive as strings, so a missing extra or non-numeric text throws here
		// during onCreate.
		mCurrentLongitude = Double.parseDouble(getIntent().getStringExtra("longitude"));
		mCurrentLantitude = Double.parseDouble(getIntent().getStringExtra("lantitude"));
		address = getIntent().getStringExtra("address");
		address_name = getIntent().getStringExtra("address_name");
		mBaiduMap = mapview.getMap();
		mapview.showZoomControls(false);
		mBaiduMap.setMyLocationEnabled(true);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// Toggles the own-location display between normal and compass mode; leaving compass mode
		// also animates rotation and tilt back to zero.
		View.OnClickListener btnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (mCurrentMode) {
				case NORMAL:
					mCurrentMode = MyLocationConfiguration.LocationMode.COMPASS;
					mBaiduMap.setMyLocationConfigeration(
							new MyLocationConfiguration(mCurrentMode, true, null));
					break;
				case COMPASS:
					mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
					mBaiduMap.setMyLocationConfigeration(
							new MyLocationConfiguration(mCurrentMode, true, null));
					perfomRotate();
					perfomOverlook();
					break;
				default:
					break;
				}
			}
		};
		getLocation.setOnClickListener(btnClickListener);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mBaiduMap.setMyLocationConfigeration(
				new MyLocationConfiguration(mCurrentMode, true, null));
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a new fix every 1000 ms; after the first, each fix only moves the position dot
		// (see MyLocationListenner).
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		mLocClient.start();
		
		// The POI search is centered on the intent coordinates, not on the device fix, so it does
		// not wait for any location to arrive.
		searchNearBy();
		
	}
	
	/**
	 * Animates the map to a rotation of 0 degrees, starting from the current map status so the
	 * other settings carry over.
	 */
	private void perfomRotate() {
		int rotateAngle = 0;
		try {
			MapStatus ms;
			ms = new MapStatus.Builder(mBaiduMap.getMapStatus()).rotate(
					rotateAngle).build();
			MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
			mBaiduMap.animateMapStatus(u);
		} catch (NumberFormatException e) {
			Toast.makeText(this, "旋转角度处理异常!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same approach as perfomRotate, but resets the overlook (tilt) angle to 0.
	 */
	private void perfomOverlook() {
		int overlookAngle = 0;
		try {
			MapStatus ms;
			ms = new MapStatus.Builder(mBaiduMap.getMapStatus()).overlook(
					overlookAngle).build();
			MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
			mBaiduMap.animateMapStatus(u);
		} catch (NumberFormatException e) {
			Toast.makeText(this, "俯视角度处理异常!", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		mapview.onResume();
		// Selection is restored to the last picked index on every resume, so the highlighted row
		// and the returned location match.
		for (int i = 0; i < list.size(); i++) {
			if( i == pos){
				list.get(i).setIs_choose(true);
			}else{
				list.get(i).setIs_choose(false);
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mapview.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mLocClient != null){
			// The client is stopped before the map is torn down; nulling mapview afterwards is
			// what makes the listener drop any late fixes.
			mLocClient.stop();
		}
		mBaiduMap.setMyLocationEnabled(false);
		mapview.onDestroy();
		mapview = null;
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_public_back:
			finish();
			break;
		case R.id.tv_public_send:
			Intent intent = new Intent();
			// Row 0 returns only its detail address; any other row returns the POI's shortened
			// address followed by its name, e.g. "No. 5 Road" and "Tower A" give "No. 5 RoadTower
			// A".
			intent.putExtra("location", pos == 0?list.get(pos).getDetail_address():list.get(pos).getDetail_address()+list.get(pos).getAddress());
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.getlocation:
			mLocClient.start();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is not mapped to a data row; other positions are shifted down by one, so
		// tapping position 3 selects list index 2.
		if(position != 0){
			int i = position -1;
			for (int j = 0; j < list.size(); j++) {
				if( j == i){
					list.get(j).setIs_choose(true);
					pos = j;
				}else{
					list.get(j).setIs_choose(false);
				}
			}
			adapter.notifyDataSetChanged();
			setLocation(i);
		}
	}
	/**
	 * Clears every overlay first so only one marker is shown, then jumps the map to the entry
	 * without animation and places the marker there.
	 */
	private void setLocation(int postion){
		mBaiduMap.clear();
		LatLng latLng = new LatLng(list.get(postion).getLatitude(),list.get(postion).getLongitude());
		MapStatus mapStatus = new MapStatus.Builder()
		                .target(latLng).build();
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
		mBaiduMap.setMapStatus(mapStatusUpdate);
		point = new LatLng(list.get(postion).getLatitude(),list.get(postion).getLongitude());
		options = new MarkerOptions().position(point).icon(bitmap);
		mBaiduMap.addOverlay(options);
	}
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mapview == null)
				return;
			// Direction is a fixed 100 rather than a sensor heading; accuracy comes from the fix's
			// radius.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix moves the camera, zooming to level 18 on it; later fixes update
			// the dot alone, so the user's panning is not undone every second.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(ll).zoom(18.0f);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
		
	}
	
	/**
	 * Builds a fresh query from page each time; hits come back sorted nearest first, ten per page,
	 * within 500 m, and are delivered later to onGetPoiResult.
	 */
	private void searchNearBy(){
		option = new PoiNearbySearchOption();
		option.keyword("写字楼");
		option.keyword("大厦");
	    option.keyword("公司");
	    option.sortType(PoiSortType.distance_from_near_to_far);
		option.location(new LatLng(mCurrentLantitude,mCurrentLongitude));
		option.radius(500);
		
		option.pageNum(page);
		option.pageCapacity(10);
		mPoiSearch.searchNearby(option);
	}
	
	@Override
	public void onGetPoiResult(PoiResult poiResult) {
		if(poiResult != null ){
			// The first page rebuilds list and reinserts the passed-in location as row 0, so row 0
			// exists even when the search finds nothing.
			if(page == 0){
				list.clear();
				com.velvitro.smarteducation.bean.Location location = new com.velvitro.smarteducation.bean.Location();
						location.setAddress(address_name);
						location.setDetail_address(address);
						location.setLatitude(mCurrentLantitude);
						location.setLongitude(mCurrentLongitude);
						list.add(location);
			}
			if(poiResult.getAllPoi() != null && poiResult.getAllPoi().size()>0){
				for (int i = 0; i < poiResult.getAllPoi().size(); i++) {
					com.velvitro.smarteducation.bean.Location loc = new com.velvitro.smarteducation.bean.Location();
					loc.setAddress(poiResult.getAllPoi().get(i).name);
					// Only the text before the first comma is kept, e.g. "A Road,B District"
					// becomes "A Road".
					if(poiResult.getAllPoi().get(i).address.contains(",")){
						loc.setDetail_address(poiResult.getAllPoi().get(i).address.split(",")[0]);
					}else{
						loc.setDetail_address(poiResult.getAllPoi().get(i).address);
					}
					loc.setLatitude(poiResult.getAllPoi().get(i).location.latitude);
					loc.setLongitude(poiResult.getAllPoi().get(i).location.longitude);
					loc.setLatLng(poiResult.getAllPoi().get(i).location);
					
					list.add(loc);
				}
			System.out.println("getTotalPageNum:"+poiResult.getTotalPageNum());
			System.out.println("currentPage:"+poiResult.getCurrentPageNum());
			// Pages are zero-based, so with 3 total pages load-more stays on after pages 0 and 1
			// and turns off once page 2 arrives.
			if(poiResult.getCurrentPageNum() < poiResult.getTotalPageNum()-1){
				listview.setPullLoadEnable(true);
			}else{
				listview.setPullLoadEnable(false);
			}
			// Recenters on row 0, the passed-in location, after every page that has hits.
			setLocation(0);
				
			}
			// Marks row 0 selected, matching pos's starting value of 0.
			list.get(0).setIs_choose(true);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}
	@Override
	public void onRefresh() {
	}
	@Override
	public void onLoadMore() {
		// The next page's hits are appended by onGetPoiResult because page is no longer 0.
		page++;
		searchNearBy();
	}
}
