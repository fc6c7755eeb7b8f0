/*
 * Sends user feedback. The button checks the text field and, if it is not empty, posts a
 * SuggestInfo holding the text, type 2, an empty photo, the current time, and the stored user id
 * and number. A reply status of 1 shows a success toast and closes the screen. Any other status
 * shows a failure toast and keeps the text for another try.
 */
package com.zalrelio.watercardhelper.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalrelio.watercardhelper.R;
import com.zalrelio.watercardhelper.bean.HttpType;
import com.zalrelio.watercardhelper.bean.JsonParamter;
import com.zalrelio.watercardhelper.bean.ResponseJson;
import com.zalrelio.watercardhelper.bean.ResponseListJson;
import com.zalrelio.watercardhelper.bean.SuggestInfo;
import com.zalrelio.watercardhelper.http.HttpHelper;
import com.zalrelio.watercardhelper.http.NetApi;
import com.zalrelio.watercardhelper.view.AppTitleLayout;

import org.alralix.inject.InjectLayout;
import org.alralix.inject.InjectView;
import org.alralix.tools.StringTools;

/**
 * 意见反馈界面
 */
@InjectLayout(layout = R.layout.activity_suggest)
public class SuggestActivity extends BaseActivity {

    @InjectView(id = R.id.title_bar)
    private AppTitleLayout mTitleLayout;

    @InjectView(id = R.id.suggest_text)
    private EditText mEdittext;//意见文本

    @InjectView(id = R.id.suggest_icon)
    private ImageView mIcon;//意见图片

    @InjectView(id=R.id.btn_next,onClick = "this")
    private Button mBtn;//下一步按钮

    @Override
    protected void loadTitleBar() {
        super.loadTitleBar();
        mTitleLayout.setTitleText(R.string.suggest);
        mTitleLayout.enableLeftButton();
        mTitleLayout.setTitleClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_next:
                String s=mEdittext.getText().toString();
                if(StringTools.isEmpty(s)){
                    // The field's hint text doubles as the empty-input message, so changing the
                    // hint in the layout changes this toast too.
                    showToast(mEdittext.getHint().toString());
                }else{
                    JsonParamter jsonParamter=new JsonParamter();
                    jsonParamter.setRequestType(HttpType.SAVE_SUGGEST);
                    SuggestInfo suggestInfo =new SuggestInfo();
                    suggestInfo.setDes(s);
                    suggestInfo.setType(2);
                    suggestInfo.setPhoto("");
                    // The upload time is the device clock in milliseconds since the epoch.
                    suggestInfo.setUploadTime(System.currentTimeMillis());
                    // The user id is read as an int and the user number as a string, both from
                    // mPresenceManager.
                    suggestInfo.setUserId(mPresenceManager.getInt(HttpHelper.ACTION.KEY_USER_ID));
                    suggestInfo.setUserNo(mPresenceManager.getString(HttpHelper.ACTION.KEY_USER_NO));
                    jsonParamter.setRequestParamter(suggestInfo);
                    NetApi.getInstance().executeJsonRequest(HttpHelper.BUSINESS.REQUEST_UPLOAD_SUGGEST, jsonParamter, null, new NetApi.ResponseResult<Integer>() {
                        @Override
                        public void onResponse(ResponseJson<Integer> responseJson, ResponseListJson<Integer> responseListJson, String... args) {
                            // Only status 1 counts as success; otherwise the screen stays open.
                            if(responseJson.getStatus()==1){
                                showToast("提交成功");
                                back();
                            }else
                                showToast("提交失败");
                        }
                    });
                }
                break;
        }
    }
}
