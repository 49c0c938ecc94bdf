package com.galnedex.project.lovefamily.activity;

import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.galnedex.project.lovefamily.utils.DESUtil;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 添加成员: EditActivity's form, empty, with the phone to type; customer/saveCustomerNotPic.do
 * makes the member a customer of the user's family.
 */
public class AddActivity extends EditActivity {

    @Override
    protected boolean adding() {
        return true;
    }

    @Override
    protected Observable<ResultData<String>> send(Map<String, String> map) {
        return RetrofitUtils.api.saveCustomerNotPic(DESUtil.getItems(map), DESUtil.stimestamp, userInfoEntity.token);
    }
}
