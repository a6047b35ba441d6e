package ib.push.callback;

import android.content.Context;

import app.base.PushBaseReceiver;
import ib.mn.network.config.ResultCode;
import ib.push.message.ResponseResult;

public abstract class ErrorResultCallback extends PushBaseReceiver {
    protected ErrorResultCallback(Context context) {
        super(context);
    }

    public abstract void onSuccess();

    public abstract void onFailure();


    /**
     * A null result is ignored. A non-success code is passed to onFailure(), a success code to
     * onSuccess().
     */
    @Override
    public final void handle(Object object) {
        if (object != null) {
            ResponseResult result = (ResponseResult)object;

            if (result.getResponseCode().getCode() != ResultCode.SUCCESS.getCode()) {
                onFailure();
            } else {
                onSuccess();
            }
        }
    }
}
