package com.fentevel.jnwtv.diary.common.network.api;

import com.fentevel.jnwtv.diary.common.bean.Bean;
import com.fentevel.jnwtv.diary.common.bean.DailyDaveModel;
import com.fentevel.jnwtv.diary.common.bean.EditDailyModel;
import com.fentevel.jnwtv.diary.common.bean.MsgCount;
import com.fentevel.jnwtv.diary.common.bean.QiNiuTokenData;
import com.fentevel.jnwtv.diary.common.bean.bookcoverimgs.BookCoverImgsModel;
import com.fentevel.jnwtv.diary.common.bean.dailycover.DailyCoverModel;
import com.fentevel.jnwtv.diary.common.bean.editdaily.EditDailyEntity;
import com.fentevel.jnwtv.diary.common.bean.logincfg.LogincfgModel;
import com.fentevel.jnwtv.diary.common.bean.readeditor.ReadEditorModel;
import com.fentevel.jnwtv.diary.common.bean.selfletterpaper.SelfletterPaperModel;
import com.fentevel.jnwtv.diary.common.bean.takelook.TakeLookModel;
import com.fentevel.jnwtv.diary.common.bean.user.UserData;
import com.fentevel.jnwtv.diary.common.bean.userdiarylist.UserDiaryListModel;
import com.fentevel.jnwtv.diary.common.bean.version.Version;
import com.fentevel.jnwtv.diary.controller.calendar.model.CalendarData;
import com.fentevel.jnwtv.diary.controller.kankan.model.Kankan;
import com.fentevel.jnwtv.diary.controller.kankan.model.RecordData;
import com.fentevel.jnwtv.diary.controller.kankan.model.StageData;
import com.fentevel.jnwtv.diary.controller.my.model.BindWeChat;
import com.fentevel.jnwtv.diary.controller.my.model.CollectData;
import com.fentevel.jnwtv.diary.controller.my.model.HeadImg;
import com.fentevel.jnwtv.diary.controller.my.model.KeyWordData;
import com.fentevel.jnwtv.diary.controller.my.model.LockPassword;
import com.fentevel.jnwtv.diary.controller.my.model.MessageData;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Api service, contains all the api link.
 */
public interface ApiService {

    /**
     * get user info
     */
    @FormUrlEncoded
    @POST("user/getuserinfo")
    Flowable<Bean<UserData>> getUserInfo(@FieldMap Map<String, String> parameter);
    /**
     * user login by phone
     */
    @FormUrlEncoded
    @POST("user/loginbyphone")
    Flowable<Bean<UserData>> login(@FieldMap Map<String, String> parameter);
    /**
     * user login by token
     */
    @FormUrlEncoded
    @POST("user/loginbytoken")
    Flowable<Bean<UserData>> loginByToken(@FieldMap Map<String, String> parameter);
    /**
     * user login by deviceNo
     */
    @FormUrlEncoded
    @POST("user/loginbydeviceno")
    Flowable<Bean<UserData>> loginByDevice(@FieldMap Map<String, String> parameter);

    /**
     * user login by wx
     */
    @FormUrlEncoded
    @POST("user/loginbywx")
    Flowable<Bean<UserData>> loginByWeChat(@FieldMap Map<String, String> parameter);
    /**
     * user bind wx
     */
    @FormUrlEncoded
    @POST("user/bindwx")
    Flowable<Bean<BindWeChat>> bindWeChat(@FieldMap Map<String, String> parameter);
    /**
     * user login by qq
     */
    @FormUrlEncoded
    @POST("user/loginbyqq")
    Flowable<Bean<UserData>> loginByQq(@FieldMap Map<String, String> parameter);
    /**
     * bind qq
     */
    @FormUrlEncoded
    @POST("user/bindqq")
    Flowable<Bean<Object>> bindQq(@FieldMap Map<String, String> parameter);
    /**
     * user bind phone number
     */
    @FormUrlEncoded
    @POST("user/bindphone")
    Flowable<Bean<Object>> bindPhone(@FieldMap Map<String, String> parameter);
    /**
     * user log out
     */
    @FormUrlEncoded
    @POST("user/logout")
    Flowable<Bean<Object>> logOut(@FieldMap Map<String, String> parameter);
    /**
     * user forget password
     */
    @FormUrlEncoded
    @POST("user/resetpwd")
    Flowable<Bean<Object>> forgetPassword(@FieldMap Map<String, String> parameter);
    /**
     * register by phone number
     */
    @FormUrlEncoded
    @POST("user/registerbyphonenumber")
    Flowable<Bean<UserData>> register(@FieldMap Map<String, String> parameter);
    /**
     * update head img
     */
    @FormUrlEncoded
    @POST("user/updateheadimg")
    Flowable<Bean<HeadImg>> changeHeadImg(@FieldMap Map<String, String> parameter);
    /**
     * update user nick
     */
    @FormUrlEncoded
    @POST("user/updatenick")
    Flowable<Bean<Object>> changeUserNick(@FieldMap Map<String, String> parameter);
    /**
     * change collect diary book name
     */
    @FormUrlEncoded
    @POST("user/updatecollectdiarybookanothername")
    Flowable<Bean<Object>> changeDiaryBookName(@FieldMap Map<String, String> parameter);
    /**
     * get MY message info
     */
    @FormUrlEncoded
    @POST("user/getmsg")
    Flowable<Bean<MessageData>> getMyMessage(@FieldMap Map<String, String> parameter);
    /**
     * open keyword switch
     */
    @FormUrlEncoded
    @POST("user/openkeywordswitch")
    Flowable<Bean<Object>> openkeywordswitch(@FieldMap Map<String, String> parameter);
    /**
     * set remindwrite
     */
    @FormUrlEncoded
    @POST("user/writediaryremind")
    Flowable<Bean<Object>> setRemindWrite(@FieldMap Map<String, String> parameter);
    /**
     * set kankan switch
     */
    @FormUrlEncoded
    @POST("user/hotswitch")
    Flowable<Bean<Object>> setKankanSwitch(@FieldMap Map<String, String> parameter);
    /**
     * remove bind account
     */
    @FormUrlEncoded
    @POST("user/removebind")
    Flowable<Bean<Object>> removeBind(@FieldMap Map<String, String> parameter);
    /**
     * get user collect
     */
    @FormUrlEncoded
    @POST("diary/collections")
    Flowable<Bean<CollectData>> getCollect(@FieldMap Map<String, String> parameter);
    /**
     * get calendar list
     */
    @FormUrlEncoded
    @POST("diary/calendar")
    Flowable<Bean<CalendarData>> queryCalendar(@FieldMap Map<String, String> parameter);
    /**
     * diary collect
     */
    @FormUrlEncoded
    @POST("user/diarycollect")
    Flowable<Bean<Object>> diarycollect(@FieldMap Map<String, String> parameter);
    /**
     * send feedback
     */
    @FormUrlEncoded
    @POST("user/feedback")
    Flowable<Bean<Object>> feedBack(@FieldMap Map<String, String> parameter);
    /**
     * get user keyword
     */
    @FormUrlEncoded
    @POST("user/keywords")
    Flowable<Bean<KeyWordData>> getUserKeyWord(@FieldMap Map<String, String> parameter);
    /**
     * update keyword
     */
    @FormUrlEncoded
    @POST("keyword/update")
    Flowable<Bean<Object>> updateKeyWord(@FieldMap Map<String, String> parameter);
    /**
     * get diary list
     */
    @FormUrlEncoded
    @POST("diary/list")
    Flowable<Bean<DailyCoverModel>> list(@FieldMap Map<String, String> parameter);
    /**
     * get stage data
     */
    @FormUrlEncoded
    @POST("diary/stageids")
    Flowable<Bean<StageData>> getStageData(@FieldMap Map<String, String> parameter);
    /**
     * get qiniu token
     */
    @FormUrlEncoded
    @POST("common/getqiniutoken")
    Flowable<Bean<QiNiuTokenData>> getQiNiuToken(@FieldMap Map<String, String> parameter);
    /**
     * query hot data
     */
    @FormUrlEncoded
    @POST("diary/queryhot")
    Flowable<Bean<Kankan>> getDataByIds(@FieldMap Map<String, String> parameter);
    /**
     * get lv data
     */
    @FormUrlEncoded
    @POST("diary/lvids")
    Flowable<Bean<RecordData>> getRecordData(@FieldMap Map<String, String> parameter);
    /**
     * get login config
     */
    @FormUrlEncoded
    @POST("common/logincfg")
    Flowable<Bean<LogincfgModel>> logincfg(@FieldMap Map<String, String> parameter);

    /**
     * get version info
     */
    @FormUrlEncoded
    @POST("common/versioninfo")
    Flowable<Bean<Version>> getVersionInfo(@FieldMap Map<String, String> parameter);
    /**
     * save daily info
     */
    @POST("diary/save")
    Flowable<Bean<DailyDaveModel>> saveEditor(@Body Map<String, String> parameter);
    /**
     * save daily book info
     */
    @FormUrlEncoded
    @POST("diary/savebookinfo")
    Flowable<Bean<EditDailyEntity>> savebookinfo(@FieldMap Map<String, String> parameter);
    /**
     * get user diary book list
     */
    @FormUrlEncoded
    @POST("diary/userdiarybooklist")
    Flowable<Bean<UserDiaryListModel>> getuserdiarylist(@FieldMap Map<String, String> parameter);
    /**
     * get book cover imgs data
     */
    @FormUrlEncoded
    @POST("diary/bookcoverimgs")
    Flowable<Bean<BookCoverImgsModel>> bookcoverimgs(@FieldMap Map<String, String> parameter);
    /**
     * priview daily book cover
     */
    @FormUrlEncoded
    @POST("diary/priview")
    Flowable<Bean<ReadEditorModel>> priview(@FieldMap Map<String, String> parameter);
    /**
     * get editor read data
     */
    @FormUrlEncoded
    @POST("diary/read")
    Flowable<Bean<ReadEditorModel>> read(@FieldMap Map<String, String> parameter);
    /**
     * delete editor read data
     */
    @FormUrlEncoded
    @POST("diary/delete")
    Flowable<Bean<ReadEditorModel>> delete(@FieldMap Map<String, String> parameter);
    /**
     * delete daily book
     */
    @FormUrlEncoded
    @POST("diary/deletebook")
    Flowable<Bean<ReadEditorModel>> deletebook(@FieldMap Map<String, String> parameter);
    /**
     * praise diary
     */
    @FormUrlEncoded
    @POST("user/diarypraise")
    Flowable<Bean<Object>> diarypraise(@FieldMap Map<String, String> parameter);
    /**
     * daily book collect
     */
    @FormUrlEncoded
    @POST("user/diarybookcollect")
    Flowable<Bean<Object>> diarybookcollect(@FieldMap Map<String, String> parameter);
    /**
     * get daily book preview data
     */
    @FormUrlEncoded
    @POST("diary/readbook")
    Flowable<Bean<TakeLookModel>> readbook(@FieldMap Map<String, String> parameter);
    /**
     * daily book info
     */
    @FormUrlEncoded
    @POST("diary/diarybook")
    Flowable<Bean<EditDailyModel>> diarybook(@FieldMap Map<String, String> parameter);
    /**
     * get editer daily self letter paper
     */
    @FormUrlEncoded
    @POST("diary/selfletterpaper")
    Flowable<Bean<SelfletterPaperModel>> selfletterpaper(@FieldMap Map<String, String> parameter);
    /**
     * download daily self letter paper
     */
    @FormUrlEncoded
    @POST("diary/downloadletterpaper")
    Flowable<Bean<SelfletterPaperModel>> downloadletterpaper(@FieldMap Map<String, String> parameter);
    /**
     * get msg count
     */
    @FormUrlEncoded
    @POST("user/getmsgscount")
    Flowable<Bean<MsgCount>> getMsgCount(@FieldMap Map<String, String> parameter);
    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("mobilecode/send")
    Flowable<Bean<Object>> sendCaptcha(@FieldMap Map<String, String> mobile);
    /**
     * query pwd
     */
    @FormUrlEncoded
    @POST("applock/querypwd")
    Flowable<Bean<LockPassword>> querypwd(@FieldMap Map<String, String> parameter);
    /**
     * update pwd
     */
    @FormUrlEncoded
    @POST("applock/updatepwd")
    Flowable<Bean<LockPassword>> updatepwd(@FieldMap Map<String, String> parameter);
    /**
     * msgSend newPwd
     */
    @FormUrlEncoded
    @POST("applock/msgsendnewpwd")
    Flowable<Bean<Object>> msgsendnewpwd(@FieldMap Map<String, String> parameter);

}
