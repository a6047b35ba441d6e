/*
 * Turns a response holding one content item into a ContentsInfo for the subclass. A null response
 * goes to onError. A response with no item becomes onContentReceive(null). Otherwise the item's
 * key, type, title, text, TTL and key-value items are copied into one ContentsInfo.
 */
package ib.push.callback;

import android.content.Context;

import app.base.PushBaseReceiver;
import ib.push.b.ContentsInfo;
import ib.push.message.PushContent;
import ib.push.message.SingleItemResponse;

import java.util.HashMap;
import java.util.Map;

public abstract class GetContentCallback extends PushBaseReceiver {

    protected GetContentCallback(Context context) {
        super(context);
    }

    public abstract void onContentReceive(ContentsInfo contentsInfo);
    public abstract void onError(String error);

    @Override
    public final void handle(Object object) {
        if (object != null) {
            SingleItemResponse response = (SingleItemResponse) object;
            PushContent contents = response.getItem();

            // An empty response reports null content rather than an error, so onContentReceive
            // must accept null.
            if (contents == null) {
                onContentReceive(null);
                return;
            }

            final String contentKey = contents.getContentKey();
            final ContentsInfo.ContentType contentType = ContentsInfo.ContentType.fromCode(contents.getContentType().getValue());
            final String title = contents.getTitle();
            final String text = contents.getText();
            // -1 stands for "no TTL" and is kept when the item lacks the field.
            long expiresAt = -1;

            if (contents.hasTtl()) {
                expiresAt = contents.getTtl();
            }
            // Payload stays null when there are no items. With repeated keys the later item wins,
            // so (k,a) then (k,b) gives {k=b}.
            Map<String, String> payload = null;
            if (contents.hasItems()) {
                final int count = contents.getItemsCount();

                payload = new HashMap<>();
                for (int i=0;i<count;i++) {
                    payload.put(contents.getItem(i).getKey(), contents.getItem(i).getValue());
                }
            }

            ContentsInfo contentsInfo = new ContentsInfo(contentKey, contentType, title, text,  expiresAt, payload);

            onContentReceive(contentsInfo);
        } else {
            onError("GetContentsList_ERROR");
        }
    }
}
