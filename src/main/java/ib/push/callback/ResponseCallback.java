/*
 * Converts a category-list response into CategoryInfo objects for onSuccess, or reports a
 * non-success result code through onFailure. A null response produces no callback at all. Each
 * category's id, name, summary, detail, rank and count are copied into a built CategoryInfo.
 */
package ib.push.callback;

import ib.android.util.Log;
import ib.mn.network.config.Config;
import ib.mn.network.config.ResultCode;
import ib.push.b.CategoryInfo;
import ib.push.b.CategoryInfoBuilder;
import ib.push.message.ListResponse;
import ib.push.message.MessageCategory;

import java.util.ArrayList;
import java.util.List;

public abstract class ResponseCallback {
    public abstract void onSuccess(List<CategoryInfo> categories);
    public abstract void onFailure();


    /**
     * A null response is ignored. On a success code, each category is turned into a CategoryInfo
     * and the list is handed to onSuccess(). Any other code is handed to onFailure().
     */
    public final void handleResponse(ListResponse response) {

        if (response == null)
            return;

        if (response.getResponseCode().getCode() == ResultCode.SUCCESS.getCode()) {
            List<MessageCategory> categoryList = response.getItems();
            List<CategoryInfo> categories = new ArrayList<>();

            // A null or empty category list still reaches onSuccess, as an empty list.
            if (categoryList != null && categoryList.size() > 0) {

                // The try wraps the whole loop, so a failure on one category stops the conversion
                // and onSuccess gets only the categories built before it.
                try {
                    for (MessageCategory category : categoryList) {

                        categories.add(CategoryInfoBuilder.create()
                                .setId(category.getCategoryId())
                                .setName(category.getCategoryName())
                                .setIconUrl(category.getSummary())
                                .setIconName(category.getDetail())
                                .setTotalCount(category.getRank())
                                .setUnreadCount(category.getCount())
                                .build());
                    }
                } catch (Exception e) {
                    // Errors are logged only in debug mode; otherwise they are dropped silently.
                    if(Config.debugMode) {
                        e.printStackTrace();
                        Log.e(e.getMessage());
                    }
                }
            }
            onSuccess(categories);
        } else {
            onFailure();
        }
    }
}
