/*
 * Turns a response envelope holding one notification into a MessageInfo for onMessageReceived. A
 * null envelope goes to onError, and a missing result goes to onMessageReceived(null). The
 * notification's subject, title, text, date and expiry are passed to MessageInfo's builder. Its
 * key-value items are added as payload only when it has any.
 */
package ib.push.callback;

import android.content.Context;

import app.base.PushBaseReceiver;
import ib.push.b.MessageInfo;
import ib.push.message.ResponseEnvelope;
import ib.push.message.ResultDetail;

import java.util.HashMap;
import java.util.Map;

public abstract class InboxMessageCallback extends PushBaseReceiver {
    protected InboxMessageCallback(Context context) {
        super(context);
    }

    public abstract void onMessageReceived(MessageInfo info);
    public abstract void onError(String msg);


    @Override
    public final void handle(Object object) {
        if (object != null) {
            ResponseEnvelope responseEnvelope = (ResponseEnvelope) object;
            ResultDetail notification = responseEnvelope.getResult();

            if (notification == null) {
                onMessageReceived(null);
                return;
            }

            String serverMsgKey = notification.getSubject();
            String title = notification.getTitle();
            String text = notification.getText();
            // Both timestamps default to -1 when the notification lacks the field.
            long postAt = -1;
            if (notification.hasDate()) {
                postAt = notification.getDate();
            }
            long expiresAt = -1;
            if (notification.hasExpiresAt()) {
                expiresAt = notification.getExpiresAt();
            }

            // Stays null if the builder throws, so onMessageReceived can get null here as well as
            // for a missing result.
            MessageInfo messageInfo = null;
            try {
                if (notification.hasItems()) {
                    Map<String, String> payload = new HashMap<>();

                    // A repeated key keeps its last value.
                    for (int i = 0; i < notification.getItemsCount(); i++)
                        payload.put(notification.getItems(i).getKey(), notification.getItems(i).getValue());

                    // The two branches differ only in whether setPayload is called, so a
                    // notification without items leaves the builder's own payload default in
                    // place.
                    messageInfo = MessageInfo.MessageInfoBuilder.create()
                            .setTitle(title).setText(text).setServerMsgKey(serverMsgKey)
                            .setReadDate(expiresAt).setSendDate(postAt).setPayload(payload)
                            .build();
                } else {
                    messageInfo = MessageInfo.MessageInfoBuilder.create()
                            .setTitle(title).setText(text).setServerMsgKey(serverMsgKey)
                            .setReadDate(expiresAt).setSendDate(postAt)
                            .build();
                }

            } catch (InstantiationException e) {
                e.printStackTrace();
                // The assert fires only when assertions are enabled; otherwise execution goes on
                // with a null messageInfo.
                assert false : e.getMessage();
            }

            onMessageReceived(messageInfo);
        } else {
            onError("GetContentsList_ERROR");
        }
    }
}
