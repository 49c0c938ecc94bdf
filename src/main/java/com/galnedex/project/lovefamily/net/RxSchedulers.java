/*
 * Supplies RxJava plumbing for network calls and builds observables that wrap blocking camera-SDK
 * queries and filtered home-list data. compose moves subscription work to the io scheduler and
 * delivery to the main thread, and records each subscription in one static CompositeDisposable
 * that clear disposes all at once. ErrorTransformer chains HandleFuc, which turns a response whose
 * ok flag is false into an exception, with HttpResponseFunc, which passes any error through
 * ExceptionHandle. The instance methods read the camera token from UserDao through the application
 * context kept by the constructor, or read HomeFragment's static homedatalist, then emit one
 * ResultData and complete.
 */
package com.galnedex.project.lovefamily.net;

import android.content.Context;

import com.galnedex.project.lovefamily.activity.application.MyApplication;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.HomeListBean;
import com.galnedex.project.lovefamily.data.entity.PersonalEntity;
import com.galnedex.project.lovefamily.data.entity.ResultData;
import com.galnedex.project.lovefamily.fragment.HomeFragment;
import com.videogo.openapi.bean.EZDeviceInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * FileName: RxSchedulers
 *
 * Description: Rxjava线程调度及数据处理
 */

public class RxSchedulers {
    private Context context;
    /**
     * Static and shared by every transformer from compose, so clear affects subscriptions made
     * anywhere through it.
     */
    private static CompositeDisposable compositeDisposable = new CompositeDisposable();
    public RxSchedulers(Context context) {
        this.context = context.getApplicationContext();
    }
    public static <T> ObservableTransformer<T, T> compose() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> observable) {
                return observable
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                // doOnSubscribe runs when a subscriber attaches, so clear can
                                // cancel the subscription later even if the caller never kept its
                                // disposable.
                                compositeDisposable.add(disposable);
                            }
                        })
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
    /**
     * CompositeDisposable.clear disposes everything added but leaves the container usable, so
     * compose keeps working after a clear.
     */
    public static void clear() {
        compositeDisposable.clear();
    }
    public static class HandleFuc<T> implements Function<ResultData<T>, T> {
        @Override
        public T apply(ResultData<T> response) throws Exception {
            // The message is the code followed by msg, with msg left out when it is null; for
            // example, code 500 with msg "fail" gives "500fail".
            if (!response.ok) {
                //服务器返回错误
                throw new RuntimeException(response.code + (response.msg != null ? response.msg : ""));
            }
            // The whole ResultData object is passed downstream, cast unchecked to T.
            return (T) response;
        }
    }
    public static class HttpResponseFunc<T> implements Function<Throwable, Observable<T>> {
        @Override
        public Observable<T> apply(Throwable throwable) throws Exception {
            // Wraps the converted throwable from ExceptionHandle.handleException in a new error,
            // so subscribers see it instead of the raw one.
            return Observable.error(ExceptionHandle.handleException(throwable));
        }
    }
    public static class ErrorTransformer<T> implements ObservableTransformer {
        @Override
        public ObservableSource apply(Observable upstream) {
            // map runs first, so an exception thrown for a false ok flag also reaches
            // HttpResponseFunc.
            return upstream.map(new HandleFuc<T>())
                    .onErrorResumeNext(new HttpResponseFunc<T>());
        }
    }
    /**
     * 监控添加Rxjava
     */
    public Observable<ResultData<List<EZDeviceInfo>>> lookCameraCreator() {
        // Nothing runs until subscription, and then on the thread the subscribe scheduler picks;
        // with compose that is the io scheduler, which suits the blocking SDK calls below.
        return Observable.create(new ObservableOnSubscribe<ResultData<List<EZDeviceInfo>>>() {
            @Override
            public void subscribe(ObservableEmitter<ResultData<List<EZDeviceInfo>>> e) throws Exception {
                String cameratoken = UserDao.getInstance(context).query().cameraToken;
                // The stored user's token is set on the shared SDK object before each listing, so
                // the query uses whatever token is current at subscription time.
                MyApplication.getOpenSDK().setAccessToken(cameratoken);
                // The arguments 0 and 20 request the first page of up to 20 devices.
                List<EZDeviceInfo> ez = MyApplication.getOpenSDK().getDeviceList(0, 20);
                ResultData<List<EZDeviceInfo>> result = new ResultData<>();
                result.data = ez;
                // If anything above throws, onNext is skipped and Observable.create sends the
                // exception to onError.
                e.onNext(result);
                e.onComplete();
            }
        });
    }
    /**
     * 共享监控添加Rxjava
     */
    public Observable<ResultData<List<EZDeviceInfo>>> lookCameraShare() {
        return Observable.create(new ObservableOnSubscribe<ResultData<List<EZDeviceInfo>>>() {
            @Override
            public void subscribe(ObservableEmitter<ResultData<List<EZDeviceInfo>>> e) throws Exception {
                String cameratoken = UserDao.getInstance(context).query().cameraToken;
                MyApplication.getOpenSDK().setAccessToken(cameratoken);
                // Same steps as lookCameraCreator, but this lists devices shared with the account.
                List<EZDeviceInfo> ez = MyApplication.getOpenSDK().getSharedDeviceList(0, 20);
                ResultData<List<EZDeviceInfo>> result = new ResultData<>();
                result.data = ez;
                e.onNext(result);
                e.onComplete();
            }
        });
    }
    /**
     * 分享监控创建
     */
    public Observable<ResultData<List<EZDeviceInfo>>> shareCamera() {
        return Observable.create(new ObservableOnSubscribe<ResultData<List<EZDeviceInfo>>>() {
            @Override
            public void subscribe(ObservableEmitter<ResultData<List<EZDeviceInfo>>> e) throws Exception {
                String cameratoken = UserDao.getInstance(context).query().cameraToken;
                MyApplication.getOpenSDK().setAccessToken(cameratoken);
                // Same query as lookCameraCreator.
                List<EZDeviceInfo> deviceList_share = MyApplication.getOpenSDK().getDeviceList(0, 20);
                ResultData<List<EZDeviceInfo>> result = new ResultData<>();
                result.data = deviceList_share;
                e.onNext(result);
                e.onComplete();
            }
        });
    }
    /**
     * 从首页列表取出符合类型条件的成员
     */
    public Observable<ResultData<List<PersonalEntity>>> getDataFromHome() {
        return Observable.create(new ObservableOnSubscribe<ResultData<List<PersonalEntity>>>() {
            @Override
            public void subscribe(ObservableEmitter<ResultData<List<PersonalEntity>>> e) throws Exception {
                // This stays null, not empty, when homedatalist is null or empty, so subscribers
                // then get a ResultData with null data; an empty list only appears when entries
                // exist but none match.
                List<PersonalEntity> personalEntities = null;
                if (null!=HomeFragment.homedatalist&&HomeFragment.homedatalist.size()>0){
                    personalEntities = new ArrayList<>();
                    for (HomeListBean.DataBean dataBean : HomeFragment.homedatalist) {
                        // Keeps entries whose status is not "1" and whose type is "2", "4", "5" or
                        // "6"; for example, status "0" with type "4" is kept, while status "1"
                        // with type "2" is dropped.
                        if (!dataBean.getStatus().equals("1")&&(dataBean.getType().equals("2")
                                ||dataBean.getType().equals("4")||dataBean.getType().equals("5")||dataBean.getType().equals("6"))){
                            PersonalEntity personalEntity = new PersonalEntity();

                            personalEntity.monitoredId = dataBean.getMonitoredId();
                            personalEntity.monitorId = dataBean.getMonitorId();
                            personalEntity.status = dataBean.getStatus();
                            // The filter above already limited the type to numeric strings, so
                            // this parse cannot fail here.
                            personalEntity.type = Integer.valueOf(dataBean.getType());
                            personalEntity.nickName = dataBean.getNickName();
                            personalEntity.portrait = dataBean.getPortrait();
                            personalEntity.id = dataBean.getId();
                            personalEntity.phone = dataBean.getPhone();
                            personalEntities.add(personalEntity);
                        }
                    }
                }
                ResultData<List<PersonalEntity>> resultData = new ResultData<>();
                resultData.data = personalEntities;
                // Emits exactly once, then completes.
                e.onNext(resultData);
                e.onComplete();
            }
        });
    }
    /**
     * 按类型可以请求对应数据
     */
    public Observable<ResultData<List<PersonalEntity>>> getDataFromHomeByType(String type) {
        return Observable.create(new ObservableOnSubscribe<ResultData<List<PersonalEntity>>>() {
            @Override
            public void subscribe(ObservableEmitter<ResultData<List<PersonalEntity>>> e) throws Exception {
                List<PersonalEntity> personalEntities = null;
                // Same null-versus-empty rule as getDataFromHome.
                if (null!=HomeFragment.homedatalist&&HomeFragment.homedatalist.size()>0){
                    personalEntities = new ArrayList<>();
                    for (HomeListBean.DataBean dataBean : HomeFragment.homedatalist) {
                        // Same as getDataFromHome, except the type must equal the given string
                        // exactly; entries with status "1" are still dropped.
                        if (!dataBean.getStatus().equals("1")&&dataBean.getType().equals(type)){
                            PersonalEntity personalEntity = new PersonalEntity();
                            personalEntity.monitoredId = dataBean.getMonitoredId();
                            personalEntity.monitorId = dataBean.getMonitorId();
                            personalEntity.status = dataBean.getStatus();
                            personalEntity.type = Integer.valueOf(dataBean.getType());
                            personalEntity.nickName = dataBean.getNickName();
                            personalEntity.portrait = dataBean.getPortrait();
                            personalEntity.id = dataBean.getId();
                            personalEntity.phone = dataBean.getPhone();
                            personalEntities.add(personalEntity);
                        }
                    }
                }
                ResultData<List<PersonalEntity>> resultData = new ResultData<>();
                resultData.data = personalEntities;
                e.onNext(resultData);
                e.onComplete();
            }
        });
    }
}
