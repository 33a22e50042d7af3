/*
 * Receives the recommendation response from the network and passes a non-empty app list to its
 * RecommendPage through showRecommend. Errors are left to the JsonCallback base handling.
 */
package com.garteza.shuidiui.apppage;

import com.garteza.shuidiui.bean.RecommandAppInfo;
import com.garteza.shuidiui.data.JsonCallback;
import com.garteza.shuidiui.data.TvResponse;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

class RecommendCallback extends JsonCallback<TvResponse<List<RecommandAppInfo>>> {
    final RecommendPage page;

    RecommendCallback(RecommendPage page) {
        this.page = page;
    }

    @Override
    public void onSuccess(TvResponse<List<RecommandAppInfo>> response, Call call, Response rawResponse) {
        handleResponse(response, call, rawResponse);
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
    }

    public void handleResponse(TvResponse<List<RecommandAppInfo>> response, Call call, Response rawResponse) {

        // Copying the data into a new list turns null data into an empty list, so the page keeps
        // showing its current tiles.
        ArrayList<RecommandAppInfo> list = new ArrayList<RecommandAppInfo>();
        if (response.data != null) {
            list.addAll(response.data);
        }

        // 不处理空数据，保持原始状态
        if (list == null || list.size() == 0) {
            return;
        }

        page.showRecommend(list);
    }

}
