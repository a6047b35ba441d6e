/*
 * Builds a list of MessageInfo from a paged response and hands it to onMessageListReceived. A null
 * response goes to onMsgListError. Otherwise each non-null entry is converted as a single inbox
 * message is: subject, title, text, date and expiry, plus its key-value items as payload when
 * present. The list is delivered even when it is empty.
 */
package ib.push.callback;

import android.content.Context;

import app.base.PushBaseReceiver;
import ib.android.util.Log;
import ib.push.b.MessageInfo;
import ib.push.message.PagedResponse;
import ib.push.message.ResultDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class InboxMessageListCallback extends PushBaseReceiver {
    protected InboxMessageListCallback(Context context) {
        super(context);
    }

    public abstract void onMessageListReceived(List<MessageInfo> info);
    public abstract void onMsgListError(String error);


    @Override
    public final void handle(Object object) {
        if (object != null) {
            PagedResponse responseEnvelope = (PagedResponse) object;

            int msgCount = responseEnvelope.getItemsCount();
            Log.d("message count: " + msgCount);

            // Sized for the reported count, but null entries are skipped, so the list can be
            // shorter: with 3 entries where the second is null, it holds 2.
            List<MessageInfo> msgList = new ArrayList<>(msgCount);

            for (int i = 0; i < msgCount; i++) {
                ResultDetail notification = responseEnvelope.getItem(i);

                if (notification != null) {
                    String serverMsgKey = notification.getSubject();
                    String title = notification.getTitle();
                    String text = notification.getText();
                    // -1 stands for a missing date or expiry.
                    long postAt = -1;
                    if (notification.hasDate()) {
                        postAt = notification.getDate();
                    }
                    long expiresAt = -1;
                    if (notification.hasExpiresAt()) {
                        expiresAt = notification.getExpiresAt();
                    }

                    // Remains null if building throws and assertions are off, and that null is
                    // still added to the list.
                    MessageInfo messageInfo = null;
                    try {
                        if (notification.hasItems()) {
                            Map<String, String> payload = new HashMap<>();

                            for (int j = 0; j < notification.getItemsCount(); j++)
                                payload.put(notification.getItems(j).getKey(), notification.getItems(j).getValue());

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
                        assert false : e.getMessage();
                    }
                    // Logs the 1-based position in the response, not the list size; the two differ
                    // once an entry has been skipped.
                    Log.d("msg Added to list : " + (i+1));
                    msgList.add(messageInfo);
                }
            }

            // Also reached when the count is zero, which gives an empty list rather than an error.
            onMessageListReceived(msgList);
        } else {
            onMsgListError("GetContentsList_ERROR");
        }
    }
}
