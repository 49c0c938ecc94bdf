/*
 * Lets the user share a camera with another family member. On creation it loads the logged-in user
 * from UserDao and requests the customer's share list. From that list it keeps only entries with
 * type 2 whose status is not "1". It also reads the camera and device info from the launching
 * intent. Tapping a row stores that member's monitoredId, the user's phone and the SDK access
 * token, then shareDevice posts them with the intent's did and camera number; a successful result
 * closes the screen.
 */
package com.galnedex.project.lovefamily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.adapter.recyclerview.DividerItemDecoration;
import com.galnedex.project.lovefamily.adapter.recyclerview.ShareCameraAdapter;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.PersonalEntity;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.net.BaseObserver;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.utils.DESUtil;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareCameraActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back_sharecamera;
	private RecyclerView recyclerView;
	private ShareCameraAdapter adapter;
	private List<PersonalEntity> list = null;
	/**
	 * Filtered members that the adapter shows; click positions index into this list, not into
	 * list.
	 */
	private List<PersonalEntity> tempList = null;
	/**
	 * did comes from the "MonitoredId" intent extra and cameraNo from the camera info; initData
	 * sets both and shareDevice sends them.
	 */
	private String did, cameraNo;
	private EZDeviceInfo mDeviceInfo = null;
	private EZCameraInfo mCameraInfo = null;
	private String monitoredId;
	private String phone;
	private String token;
	private UserInfoEntity userInfoEntity = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharecamera);
		list = new ArrayList<>();
		tempList = new ArrayList<>();
		userInfoEntity = UserDao.getInstance(context).query();
		back_sharecamera = (ImageView) findViewById(R.id.back_sharecamenra);
		back_sharecamera.setOnClickListener(this);
		recyclerView = (RecyclerView) findViewById(R.id.recycleview);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
		// The adapter starts with the empty tempList; rows appear only once the list request fills
		// it and calls setData.
		adapter = new ShareCameraAdapter(context, tempList);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickLitener(new ShareCameraAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, final int position) {
				// The position indexes tempList, the same list the adapter was given.
				monitoredId = tempList.get(position).monitoredId;
				phone = userInfoEntity.phone;
				token = EzvizAPI.getInstance().getAccessToken();
				shareDevice();
			}

			@Override
			public void onItemLongClick(View view, int position) {
				
			}
		});
		// The list request needs only userInfoEntity, so it can start before initData. initData
		// still runs synchronously here, before any row can be tapped, so did and cameraNo are set
		// by the time shareDevice reads them.
		startGetMemberListThread();
		initData();
	}
	/**
	 * Builds the five share parameters, encrypts them with DESUtil.getItems and sends them with
	 * DESUtil.stimestamp and the user's login token. It depends on the fields set by the row click
	 * and by initData.
	 */
	public void shareDevice() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("monitoredId", monitoredId);
		map.put("did", did);
		map.put("accessToken", token);
		map.put("cameraId", cameraNo);
		map.put("phone", phone);
		// The returned instance is discarded; only the static RetrofitUtils.api is read
		// afterwards.
		RetrofitUtils.getInstance(context);
		RetrofitUtils.api
				.shareDevice(DESUtil.getItems(map), DESUtil.stimestamp,userInfoEntity.token)
				.compose(compose())
				.subscribe(new BaseObserver<String>(context, true) {
					@Override
					public void onHandlerSuccess(ResultData<String> resultData) {
						// A failed share keeps the screen open and shows the server message.
						if (resultData.ok) {
							finish();
						} else {
							Snackbar.make(recyclerView, resultData.msg, Snackbar.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	private void initData() {
		Intent mIntent = getIntent();
		if (mIntent != null) {
			mCameraInfo = mIntent.getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
			mDeviceInfo = mIntent.getParcelableExtra("com.videogo.EXTRA_DEVICE_INFO");
			did = mIntent.getStringExtra("MonitoredId");
		}
		// Turns the camera number into text, e.g. camera number 1 becomes "1". The camera info
		// extra must be present, because mCameraInfo is dereferenced here whatever the intent
		// held.
		cameraNo = String.valueOf(mCameraInfo.getCameraNo());
	}
	/**
	 * 重新获取成员列表
	 */
	public void startGetMemberListThread() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("customerId", userInfoEntity.customerId);
		RetrofitUtils.getInstance(context);
		RetrofitUtils.api
				.getCustomerListShare(DESUtil.getItems(map), DESUtil.stimestamp,userInfoEntity.token)
				.compose(compose())
				.subscribe(new BaseObserver<List<PersonalEntity>>(context, true) {

					@Override
					public void onHandlerSuccess(
							ResultData<List<PersonalEntity>> resultData) {
						if (resultData.ok) {
							// A null or empty data list leaves the screen empty without any
							// message; only a result that is not ok shows the server message.
							if (resultData.data != null
									&& resultData.data.size() > 0) {
								list = resultData.data;
								for (int i = 0; i < list.size(); i++) {
									// 只有其他成员才能共享设备给他
									if (list.get(i).type == 2
											&& !list.get(i).status.equals("1")) {
										tempList.add(list.get(i));
									}
								}
								adapter.setData(tempList);
							}

						} else {
							Snackbar.make(recyclerView, resultData.msg, Snackbar.LENGTH_SHORT)
									.show();
						}
					}

				});
	}
	@Override
	public void onClick(View v) {
		// Only the back arrow is handled, and it closes the screen without sharing.
		switch (v.getId()) {
		case R.id.back_sharecamenra:
			finish();
			break;
		default:
			break;
		}

	}

}
