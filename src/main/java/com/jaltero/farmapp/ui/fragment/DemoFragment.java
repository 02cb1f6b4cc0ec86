/*
 * Shows a login button that opens the login screen, and on every resume posts a JSON request for
 * type 1 to the ad-by-type path, logging the returned ad name. The layout is inflated directly in
 * onCreateView, and clicks come back through this fragment's own onClick.
 */
package com.jaltero.farmapp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvatix.basemodel.javabean.BaseRequestBean;
import com.torvatix.basemodel.javabean.TestBean;
import com.torvatix.basemodel.utils.HTTP;
import com.torvatix.xlog.XLog;
import com.jaltero.farmapp.R;
import com.jaltero.farmapp.model.callback.ComHttpCallback;
import com.jaltero.farmapp.ui.activity.BaseFragment;
import com.jaltero.farmapp.ui.activity.user.LoginActivity;

import java.util.HashMap;
import java.util.Map;

public class DemoFragment extends BaseFragment implements View.OnClickListener {
    private boolean isCh;

    @Override
    public int setLayout() {
        return R.layout.fragment_demo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_demo, container, false);
        view.findViewById(R.id.btn_login).setOnClickListener(this);
        return view;
    }

    /**
     * Runs each time the fragment returns to the foreground, so the request repeats on every
     * resume rather than once per creation. The params map is wrapped in a BaseRequestBean before
     * being sent as JSON.
     */
    @Override
    public void onResume() {
        super.onResume();
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("type", "1");
        HTTP.getInstance()
                .postJson(DemoFragment.this, new BaseRequestBean(requestParams), "propagenda/ad/by_type", true
                        , new ComHttpCallback<TestBean>() {
                            @Override
                            public void onResultSuccess(TestBean response) {
                                // Writes the result's ad name to the log at error level under this
                                // fragment's tag.
                                XLog.e(TAG, response.getResult().getAdName());
                            }

                            @Override
                            public void onResultError(int errorNo, String errorMsg) {
                            }
                        });
    }

    @Override
    public String setTag() {
        return "DemoFragment";
    }

    /**
     * Only the login button is wired to this listener, so any other id falls through to the empty
     * default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                skipActivity(LoginActivity.class);
                break;
            default:
        }
    }

    @Override
    public void onReSendRequest() {

    }
}
