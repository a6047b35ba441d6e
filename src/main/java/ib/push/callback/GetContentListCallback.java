/*
 * Turns a content-list response into a list of ContentsInfo, one per item in response order, and
 * hands it to onContentListReceive. A null response goes to onError. A null or empty item list is
 * reported as a null list rather than an empty one. Each item's TTL, or -1 when it has none, and
 * its key-value items become the entry's expiry and payload.
 */
package ib.push.callback;

import android.content.Context;

import app.base.PushBaseReceiver;
import ib.push.b.ContentsInfo;
import ib.push.message.PushContent;
import ib.push.message.PushResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class GetContentListCallback extends PushBaseReceiver {

    protected GetContentListCallback(Context context) {
        super(context);
    }

    public abstract void onContentListReceive(ArrayList<ContentsInfo> newsList);
    public abstract void onError(String error);

    @Override
    public final void handle(Object object) {
        if (object != null) {
            PushResponse response = (PushResponse) object;
            List<PushContent> list = response.getItems();

            // Callers therefore never get an empty list: zero items yields null.
            if (list == null || list.size() <= 0) {
                onContentListReceive(null);
                return;
            }

            ArrayList<ContentsInfo> result = new ArrayList<>();
            for(PushContent contents : list) {
                final String contentKey = contents.getContentKey();
                final ContentsInfo.ContentType contentType = ContentsInfo.ContentType.fromCode(contents.getContentType().getValue());
                final String title = contents.getTitle();
                final String text = contents.getText();
                long expiresAt = -1;

                if (contents.hasTtl()) {
                    expiresAt = contents.getTtl();
                }
                // Null when the item has no key-value items. Repeated keys keep the last value,
                // because HashMap.put overwrites.
                Map<String, String> payload = null;
                if (contents.hasItems()) {
                    payload = new HashMap<>();

                    final int count = contents.getItemsCount();

                    for (int i=0;i<count;i++) {
                        payload.put(contents.getItem(i).getKey(), contents.getItem(i).getValue());
                    }
                }

                result.add(new ContentsInfo(contentKey, contentType, title, text,  expiresAt, payload));
            }

            onContentListReceive(result);
        } else {
            onError("GetContentsList_ERROR");
        }
    }
}
