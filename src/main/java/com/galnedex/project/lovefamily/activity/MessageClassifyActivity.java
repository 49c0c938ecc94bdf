/*
 * Lists the user's messages in a ListView backed by the messages list and shows the unread count.
 * onResume calls load, which fetches the list and, without waiting, the count; a successful list
 * reply replaces messages and refreshes the adapter. A tap passes the message's fields as extras
 * to the detail screen. A row's delete button sends the message id and, on success, reloads both.
 */
package com.galnedex.project.lovefamily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.MessageModel;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.net.BaseObserver;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.utils.DESUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's messages (messages/query.do) with the unread count (messages/count.do). A tap opens
 * the message in MessageContentActivity, which marks it read; 删除 deletes it (messages/delete.do).
 * Both are reloaded each time the screen shows, so a message read there shows as read here.
 */
public class MessageClassifyActivity extends BaseActivity {
    private TextView count;
    /**
     * The adapter's only data source; it is replaced whole on each successful load and never
     * edited in place.
     */
    private final List<MessageModel> messages = new ArrayList<>();
    private BaseAdapter adapter;
    /**
     * Loaded in onCreate; supplies the customerId and the token for every request.
     */
    private UserInfoEntity userInfoEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_classify);
        userInfoEntity = UserDao.getInstance(context).query();
        count = findViewById(R.id.message_count);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = findViewById(R.id.message_list);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return messages.size();
            }

            @Override
            public Object getItem(int position) {
                return messages.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The position doubles as the id, so ids change when the list reloads.
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Rows are recycled, so the title, colour, time and delete listener are all set
                // again for the row's current message.
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
                }
                final MessageModel message = messages.get(position);
                TextView title = view.findViewById(R.id.message_title);
                title.setText(message.messageTitle);
                // "1" is read: read messages are grey, unread ones black.
                title.setTextColor(getResources().getColor("1".equals(message.isReaded) ? R.color.gray : R.color.black));
                ((TextView) view.findViewById(R.id.message_time)).setText(message.sendTime);
                view.findViewById(R.id.message_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // message is captured at bind time, so the listener deletes the message
                        // this row currently shows.
                        delete(message);
                    }
                });
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter displays.
                MessageModel message = messages.get(position);
                Intent intent = new Intent(context, MessageContentActivity.class);
                intent.putExtra("messageId", message.messageId);
                intent.putExtra("title", message.messageTitle);
                intent.putExtra("content", message.messageContent);
                intent.putExtra("time", message.sendTime);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first show, which is why onCreate does not load.
        load();
    }

    /**
     * The list and the unread count, both again from the server.
     */
    private void load() {
        Map<String, String> map = new HashMap<>();
        map.put("customerId", userInfoEntity.customerId);
        RetrofitUtils.getInstance(context);
        // A reply that is not ok leaves the previous list on screen.
        RetrofitUtils.api.query(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token)
                .compose(compose())
                .subscribe(new BaseObserver<List<MessageModel>>(context, false) {
                    @Override
                    public void onHandlerSuccess(ResultData<List<MessageModel>> resultData) {
                        if (resultData.ok) {
                            messages.clear();
                            messages.addAll(resultData.data);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
        // Started straight after the list request, so the two replies can arrive in either order.
        count();
    }

    private void count() {
        Map<String, String> map = new HashMap<>();
        map.put("customerId", userInfoEntity.customerId);
        RetrofitUtils.getInstance(context);
        RetrofitUtils.api.countMessage(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token)
                .compose(compose())
                .subscribe(new BaseObserver<UserInfoEntity>(context, false) {
                    @Override
                    public void onHandlerSuccess(ResultData<UserInfoEntity> resultData) {
                        if (resultData.ok) {
                            // The count is read from user_count on the reply itself, not from its
                            // data.
                            count.setText("未读消息：" + resultData.user_count);
                        }
                    }
                });
    }

    private void delete(final MessageModel message) {
        Map<String, String> map = new HashMap<>();
        map.put("messageId", message.messageId);
        RetrofitUtils.getInstance(context);
        RetrofitUtils.api.deleteMessage(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token)
                .compose(compose())
                .subscribe(new BaseObserver<UserInfoEntity>(context, true) {
                    @Override
                    public void onHandlerSuccess(ResultData<UserInfoEntity> resultData) {
                        // The server's message is shown either way; only a success reloads, which
                        // also refreshes the count.
                        Toast.makeText(context, resultData.msg, Toast.LENGTH_SHORT).show();
                        if (resultData.ok) {
                            load();
                        }
                    }
                });
    }
}
