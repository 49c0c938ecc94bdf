/*
 * Lets the user pick family members and start a group video call with them. downLoadData fetches
 * the member list into a horizontal RecyclerView and may preselect the member named by the "id"
 * extra. Each selection adds an avatar-and-name tile to the GridLayout and records the member's
 * phone. circleViewMap and phoneMap are both keyed by list position, and tapping a row or tile
 * again removes both entries. The group-call button caps the selection, onCreateGroupInfo turns
 * phoneMap into comma-ended phone and monitoredId strings, and startRtc checks permissions before
 * doChat launches the call with the user's own phone as uid.
 */
package com.galnedex.project.lovefamily.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.adapter.recyclerview.PersonalAdapter;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.PersonalEntity;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.TGroupInfo;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.net.BaseObserver;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.net.RxSchedulers;
import com.galnedex.project.lovefamily.utils.DESUtil;
import com.galnedex.project.lovefamily.utils.DisplayImageOptionUtils;
import com.galnedex.project.lovefamily.utils.NetUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import im.yixin.tv.yrtc.YXRtc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoCallActivity extends BaseActivity implements View.OnClickListener {
	private TextView toolbartitle;
	private ImageView back;
	private RecyclerView recyclerView;
	private PersonalAdapter adapter;
	private List<PersonalEntity> list;
	private Button bt_grpcall;
	private GridLayout gridlayout;
	/**
	 * Request code used for the RTC permission request.
	 */
	private static final int PERMISSION_REQUEST_CODE = 10;
	/**
	 * Member id from the "id" extra, used to preselect a row after loading; onDestroy clears it.
	 */
	private String id;
	private Boolean ischecked = false;
	/**
	 * Maps a list position to the tile added to the grid for that member; an existing key is what
	 * makes a second tap remove the tile instead of adding one.
	 */
	private Map<Integer, LinearLayout> circleViewMap = new HashMap<Integer, LinearLayout>();
	private TGroupInfo groupInfo;
	private UserInfoEntity userInfoEntity;
	/**
	 * Maps a list position to the selected member's phone; its size is the selection count that
	 * the group-call button checks, and onCreateGroupInfo reads it.
	 */
	private Map<Integer, String> phoneMap = new HashMap<Integer, String>();
	/**
	 * This field is never reassigned in this class, so doChat always takes the MultiChatActivity
	 * branch.
	 */
	private Boolean isMoreUser = true;
	private String customerIds;
	/**
	 * Comma-terminated phone list built by onCreateGroupInfo and passed, together with
	 * customerIds, to the call screen.
	 */
	String phoneNumbers = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_call);
		initData();
	}

	private void initData() {
		id = getIntent().getStringExtra("id");
		groupInfo = new TGroupInfo();
		list = new ArrayList<>();
		// The adapter starts on an empty list; downLoadData later replaces list with the server's
		// list and hands the new reference to the adapter.
		adapter = new PersonalAdapter(context, list);
		recyclerView = (RecyclerView) findViewById(R.id.recycleview);
		toolbartitle = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		toolbartitle.setText("视频通话");
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickLitener(new PersonalAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, final int position) {
				setOnItemClick(view, position);
			}

			@Override
			public void onItemLongClick(View view, int position) {

			}
		});

		gridlayout = (GridLayout) findViewById(R.id.gridlayout);
		bt_grpcall = (Button) findViewById(R.id.bt_grpcall);
		bt_grpcall.setOnClickListener(this);
		downLoadData();
	}

	private void downLoadData() {
		// userInfoEntity is loaded here and reused later by startRtc for the caller's phone.
		userInfoEntity = UserDao.getInstance(context).query();
		Map<String, String> map = new HashMap<String, String>();
		map.put("customerId", userInfoEntity.customerId);
		map.put("homeId", userInfoEntity.homeId);
		map.put("teminalType", "1");
		RetrofitUtils.getInstance(context);
		RetrofitUtils.api
				.getList(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token)
				.compose(RxSchedulers.<ResultData<List<PersonalEntity>>> compose())
				.subscribe(new BaseObserver<List<PersonalEntity>>(context, true) {

					@Override
					public void onHandlerSuccess(
							ResultData<List<PersonalEntity>> resultData) {
						// The list is emptied before the result is checked, so a response that is
						// not ok, or is empty, leaves no rows shown.
						list.clear();
						adapter.setData(list);
						if (resultData.ok) {
							if (resultData.data != null
									&& resultData.data.size() > 0) {
								// list now refers to the server's list, and the positions used as
								// keys in both selection maps index into it.
								list = resultData.data;
								adapter.setData(list);
								// Preselects the member whose id matches the "id" extra.
								// selectItemFromHome is used because there is no clicked view whose
								// border could be toggled, so setSelect marks the row instead.
								if (!TextUtils.isEmpty(id)) {
									// Takes the first member whose id equals the extra; with no
									// match, nothing is preselected.
									int current = -1;
									for (int i = 0; i < list.size(); i++) {
										if (list.get(i).id.equals(id)) {
											current = i;
											break;
										}
									}
									if (current != -1) {
										adapter.setSelect(current);
										selectItemFromHome(current);
									}
								}
							}
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RxSchedulers.clear();
		id = null;
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Six or more selections show the limit toast. One to five selections with a network
		// connection build the group strings and start the call. No selection, or no network,
		// shows the choose-a-target snackbar. For example, three selected members while online
		// reach onCreateGroupInfo.
		case R.id.bt_grpcall:
			// 最多6人进行群视频通话 所以结果要小于6
			if (phoneMap != null && phoneMap.size() > 5) {
				Toast.makeText(this, "最多6人进行群视频通话", Toast.LENGTH_SHORT).show();
			} else if (phoneMap != null && phoneMap.size() > 0
					&& NetUtil.checkNet(context)) {
				if (groupInfo != null) {
					// This must run before startRtc, because doChat reads the phoneNumbers and
					// customerIds it builds.
					onCreateGroupInfo();
					startRtc();
				}
			} else {
				Snackbar.make(recyclerView, "请选择视频对象", Snackbar.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	private void startRtc() {
		// doChat parses this with Long.parseLong, so the stored phone must be digits that fit in a
		// long.
		final String uid = userInfoEntity.phone;
		// An empty channel makes doChat pass true as the empty-channel flag.
		final String channel = "";
		final List<String> missed = YXRtc.checkPermission(context);
		// With missing permissions the method asks for them and returns; the call starts only on a
		// later tap once none is missing.
		if (missed.size() != 0) {
			List<String> showRationale = new ArrayList<>();
			for (String permission : missed) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						permission)) {
					showRationale.add(permission);
				}
			}

			// If any missing permission is flagged for a rationale, the explanation dialog comes
			// first; otherwise all missing ones are requested directly.
			if (showRationale.size() > 0) {
				new AlertDialog.Builder(context)
						.setMessage("You need to allow some permission")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										ActivityCompat
												.requestPermissions(
														VideoCallActivity.this,
														missed.toArray(new String[missed
																.size()]),
														PERMISSION_REQUEST_CODE);
									}
								}).setNegativeButton("Cancel", null).create()
						.show();
			} else {
				ActivityCompat
						.requestPermissions(this, missed
								.toArray(new String[missed.size()]),
								PERMISSION_REQUEST_CODE);
			}
			return;
		}
		chat(uid, channel);

	}

	private void chat(String uid, String channel) {
		doChat(uid, channel);
	}

	/**
	 * Passes video mode as true, along with the selection strings built by onCreateGroupInfo.
	 */
	private void doChat(String uid, String channel) {
		if (isMoreUser) {
			MultiChatActivity.launch(context, Long.parseLong(uid), channel, true,
					isMoreUser, TextUtils.isEmpty(channel),phoneNumbers,customerIds);
		} else {
			ChatActivity.launch(context, Long.parseLong(uid), channel, true,
					isMoreUser, TextUtils.isEmpty(channel),phoneNumbers);
		}
	}

	/**
	 * The row view is cast to CircleImageView, so the adapter's item view must be one. Its border
	 * is flipped first and the tile is then added or removed, which keeps the two in step.
	 */
	private void setOnItemClick(View view, int position) {
		CircleImageView circleImageView = (CircleImageView) view;
		setChooseState(circleImageView);
		selectItem(circleImageView, position);
	}

	private void setChooseState(CircleImageView view) {
		// A border width of 0 means unselected. Selecting sets a 2-pixel border in the primary
		// color with overlay off, and deselecting sets the width back to 0.
		if (view.getBorderWidth() == 0) {
			view.setBorderWidth(2);
			view.setBorderColor(getResources().getColor(R.color.colorPrimary));
			view.setBorderOverlay(false);
		} else {
			view.setBorderWidth(0);
		}
	}

	/**
	 * 选中或者取消item 新增view
	 * 
	 * @param i
	 */
	private void selectItemFromHome(final int i) {
		if (circleViewMap != null) {
			// A position already present means deselect: its tile and phone are removed and no new
			// tile is built.
			if (circleViewMap.containsKey(i)) {
				gridlayout.removeView(circleViewMap.get(i));
				circleViewMap.remove(i);
				phoneMap.remove(i);
				return;
			} else {
				// The phone is recorded before the tile is created; circleViewMap gets its entry
				// only once the tile is in the grid.
				phoneMap.put(i, list.get(i).phone);
			}
		}
		CircleImageView circleIcon = new CircleImageView(context);
		circleIcon
				.setBorderColor(getResources().getColor(R.color.colorPrimary));
		// The avatar address is a fixed prefix followed by the member's portrait value.
		String phoneUrl = "http://images.example/portrait/"
				+ list.get(i).portrait;
		ImageLoader.getInstance().displayImage(phoneUrl, circleIcon,
				DisplayImageOptionUtils.options);
		// The avatar is 200 by 200 pixels; the tile stacks it and the nickname vertically and
		// centered, with 10 pixels of side padding and 20 pixels top and bottom.
		circleIcon.setLayoutParams(new LinearLayout.LayoutParams(200, 200));

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(params);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setPadding(10, 20, 10, 20);
		TextView textView = new TextView(context);
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		textView.setText(list.get(i).nickName);
		textView.setGravity(Gravity.CENTER);
		linearLayout.addView(circleIcon);
		linearLayout.addView(textView);
		gridlayout.addView(linearLayout);
		circleViewMap.put(i, linearLayout);
		ischecked = true;
		// Tapping the tile drops both map entries, removes the tile from the grid and clears the
		// adapter's row mark, since no row border was set for this selection.
		linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				circleViewMap.remove(i);
				phoneMap.remove(i);
				gridlayout.removeView(view);
				adapter.setUnSelect(i);
			}
		});
	}

	/**
	 * 选中或者取消item 新增view
	 * 
	 * @param circleImageView
	 * @param i
	 */
	private void selectItem(final CircleImageView circleImageView, final int i) {
		// Same toggle as selectItemFromHome; only the tile's click handler differs.
		if (circleViewMap != null) {
			if (circleViewMap.containsKey(i)) {
				gridlayout.removeView(circleViewMap.get(i));
				circleViewMap.remove(i);
				phoneMap.remove(i);
				return;
			} else {
				phoneMap.put(i, list.get(i).phone);
			}
		}
		CircleImageView circleIcon = new CircleImageView(context);
		circleIcon
				.setBorderColor(getResources().getColor(R.color.colorPrimary));
		String phoneUrl = "http://images.example/portrait/"
				+ list.get(i).portrait;
		ImageLoader.getInstance().displayImage(phoneUrl, circleIcon,
				DisplayImageOptionUtils.options);
		circleIcon.setLayoutParams(new LinearLayout.LayoutParams(200, 200));

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(params);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setPadding(10, 20, 10, 20);
		TextView textView = new TextView(context);
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		textView.setText(list.get(i).nickName);
		textView.setGravity(Gravity.CENTER);
		linearLayout.addView(circleIcon);
		linearLayout.addView(textView);
		gridlayout.addView(linearLayout);
		circleViewMap.put(i, linearLayout);
		ischecked = true;
		// circleImageView is the row view captured at selection time; removing the tile flips that
		// row's border back so the row and the grid stay in step.
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				circleViewMap.remove(i);
				phoneMap.remove(i);
				gridlayout.removeView(view);
				setChooseState(circleImageView);
			}

		});

	}
	/**
	 * Walks positions 0 to list.size() - 1. For each position present in phoneMap, it appends that
	 * phone and the monitoredId of every member with that phone, each followed by a comma.
	 * Example: positions 0 and 2 selected, with phones P0 and P2, give "P0,P2," and "M0,M2,". Two
	 * members sharing one phone would add two ids for it.
	 */
	private void onCreateGroupInfo() {
		// Both strings are reset so that repeated taps on the call button do not pile up earlier
		// selections.
		phoneNumbers = "";
		customerIds = "";
		for (int i = 0; i < list.size(); i++) {
			if (phoneMap.get(i) != null) {
				phoneNumbers += phoneMap.get(i) + ",";
				for (PersonalEntity personalEntity : list) {
					if (personalEntity.phone.equals(phoneMap.get(i))) {
						customerIds+=personalEntity.monitoredId+",";
					} 
				}
			}
		}
	}

}
