/*
 * Shows the life-services screen inside HomeActivity: a titled set of entries, each starting
 * another activity when clicked, and a notification badge the host updates through
 * setNoticeficationText. ButterKnife wires the clicks to the annotated methods. The root view is
 * inflated once and reused when the view is recreated, so the bindings and the title are set only
 * on the first onCreateView. onAttach must run before the notify click, because that handler
 * builds its intent from the stored activity.
 */
package com.galnedex.project.lovefamily.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.HomeActivity;
import com.galnedex.project.lovefamily.activity.MemberLocationActivity;
import com.galnedex.project.lovefamily.activity.MessageClassifyActivity;
import com.galnedex.project.lovefamily.activity.ReminderActivity;
import com.galnedex.project.lovefamily.activity.SafeListActivity;
import com.galnedex.project.lovefamily.activity.VideoCallActivity;
import com.galnedex.project.lovefamily.activity.reminder.LifeReminderActivity;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;

/**
 *生活服务界面
 */
public class LifeServicesFragment extends Fragment{

    @BindView(R.id.notify)
    TextView mTvNotify;
    @BindView(R.id.back)
    ImageView mIvBack;
    @BindView(R.id.title)
    TextView mTvTitle;
    private View mView;
    HomeActivity mActivity;

    public LifeServicesFragment(){
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to HomeActivity; attaching it to any other host fails here
        // with a ClassCastException.
        this.mActivity = (HomeActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view kept from an earlier call may still sit in its old parent. It is detached so the
        // new container can add it without an IllegalStateException for a child that already has a
        // parent.
        if(mView != null){
            ViewGroup mViewGroup = (ViewGroup) mView.getParent() ;
            if(mViewGroup != null){
                mViewGroup.removeView(mView);
            }
        }else {
            mView = inflater.inflate(R.layout.fragmeent_life_services,null);
            ButterKnife.bind(this, mView);
            mIvBack.setVisibility(View.GONE);
            mTvTitle.setText("生活服务");
        }
        return mView;
    }

    public void setNoticeficationText(String notifiCount) {
        // A null count hides the badge; any non-null string, even an empty one, is shown as given.
        if (notifiCount!=null) {
            mTvNotify.setText(notifiCount);
            mTvNotify.setVisibility(View.VISIBLE);
        }else {
            mTvNotify.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.notify)
    public void goToMessageClassifyActivity() {
        startActivity(new Intent(mActivity, MessageClassifyActivity.class));
    }

    @OnClick(R.id.location)
    public void location(){
        Intent intent =new Intent(getActivity(), MemberLocationActivity.class);
        startActivity(intent);
    }


    @OnClick(R.id.electronic)
    public void electronic(){
        Intent intent=new Intent(getActivity(), SafeListActivity.class);
        // The stored user must exist, since its fields are read without a null check; the same
        // customerId is sent as both monitorId and monitoredId.
        UserInfoEntity userInfoEntity= UserDao.getInstance(getContext()).query();
        intent.putExtra("monitorId",userInfoEntity.customerId);
        intent.putExtra("monitoredId",userInfoEntity.customerId);
        intent.putExtra("isManager",userInfoEntity.isManager);
        intent.putExtra("type","human");
        startActivity(intent);
    }

    @OnClick(R.id.video_call)
    public void video_call(){
        Intent intent=new Intent(getActivity(), VideoCallActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.lifereminder)
    public void lifereminder(){
        Intent intent =new Intent(getActivity(), LifeReminderActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.guard)
    public void guard(){
        Intent intent=new Intent(getActivity(), ReminderActivity.class);
        // The four reminder entries open the same ReminderActivity and differ only in this key:
        // guard 0, capture 1, funreminder 2, camera 3.
        intent.putExtra("key",0);
        startActivity(intent);
    }

    @OnClick(R.id.capture)
    public void capture(){
        Intent intent=new Intent(getActivity(), ReminderActivity.class);
        intent.putExtra("key",1);
        startActivity(intent);
    }

    @OnClick(R.id.funreminder)
    public void funreminder(){
        Intent intent=new Intent(getActivity(), ReminderActivity.class);
        intent.putExtra("key",2);
        startActivity(intent);
    }

    @OnClick(R.id.camera)
    public void camera(){
        Intent intent=new Intent(getActivity(), ReminderActivity.class);
        intent.putExtra("key",3);
        startActivity(intent);
    }

    /**
     * Adds nothing to the default resume; the badge changes only through setNoticeficationText.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
