/*
 * Fetches campaign-page data from the backend in background tasks and hands each result to the
 * attached CampaignView. Each of the four loaders makes one blocking Andbackend call in
 * doInBackground. It then delivers the outcome from onSuccess or onError through runIfAttached
 * from BasePresenter. The loaders share no state, so they can be started in any order. On failure,
 * the object loaders pass null and the counter loaders pass 0, so the view must accept both.
 */
package com.valtavo.code.activity.campaign;

import andbackend.Andbackend;

import com.valtavo.android.code.JsonUtil;
import com.valtavo.android.code.TaskRunner;
import com.valtavo.code.activity.BasePresenter;
import com.valtavo.code.bean.CampaignBean;
import com.valtavo.code.bean.ShareContentBean;

/**
 * 分享计划-详情
 */
public class CampaignPresenter extends BasePresenter<CampaignView> {

    public void loadCampaign() {
        TaskRunner.execute(new TaskRunner.AsyncTask2<CampaignBean>() {
            @Override
            public void onError(Throwable throwable) {
                runIfAttached(view -> view.showCampaign(null));
            }

            @Override
            public CampaignBean doInBackground() {
                // The backend reply is a JSON string; it is parsed into CampaignBean here in the
                // background step, so onSuccess receives a ready bean.
                String result = Andbackend.getActivityInfo();
                return JsonUtil.parseObject(result, CampaignBean.class);
            }

            @Override
            public void onSuccess(CampaignBean result) {
                runIfAttached(view -> view.showCampaign(result));
            }
        });
    }

    public void loadTotalShare() {
        TaskRunner.execute(new TaskRunner.AsyncTask2<Long>() {
            @Override
            public void onError(Throwable throwable) {
                // Unlike loadCampaign and loadTotalShareReward, this handler also runs the base
                // onError before resetting the displayed count to 0.
                super.onError(throwable);
                runIfAttached(view -> view.setTotalShare(0L));
            }

            @Override
            public Long doInBackground() {
                return Andbackend.getUserTotalShare();
            }

            @Override
            public void onSuccess(Long number) {
                runIfAttached(view -> view.setTotalShare(number));
            }
        });
    }

    public void loadTotalShareReward() {
        TaskRunner.execute(new TaskRunner.AsyncTask2<Long>() {
            @Override
            public void onError(Throwable throwable) {
                // A failed load shows 0 rather than leaving the previous value, so the view cannot
                // tell a real zero from an error.
                runIfAttached(view -> view.setTotalShareReward(0L));
            }

            @Override
            public Long doInBackground() {
                return Andbackend.getUserTotalShareReward();
            }

            @Override
            public void onSuccess(Long number) {
                runIfAttached(view -> view.setTotalShareReward(number));
            }
        });
    }

    public void loadShareContent() {
        TaskRunner.execute(new TaskRunner.AsyncTask2<String>() {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                runIfAttached(view -> view.showShareContent(null));
            }

            @Override
            public String doInBackground() {
                return Andbackend.getUserSharedContent();
            }

            @Override
            public void onSuccess(String sharedContent) {
                // Here the JSON is parsed in onSuccess, on the callback side, rather than in
                // doInBackground as loadCampaign does.
                runIfAttached(view -> view.showShareContent(JsonUtil.parseObject(sharedContent, ShareContentBean.class)));
            }
        });
    }

}
