package ib.push.service;

import android.content.Intent;
import android.os.Build;

import app.content.session.InboxTasks;
import app.network.Envelope;
import app.network.ResultRunnable;
import ib.a.net.core.AccountSessionClient;
import ib.a.net.core.IpsInboxSessionClient;
import ib.android.util.Log;
import ib.mn.network.config.Config;
import ib.mn.network.prefs.PrefsBase;
import ib.mn.network.prefs.ips.ConnectionPrefs;
import ib.mn.network.prefs.ips.IpsPrefs;
import ib.mn.network.prefs.ips.IpsTokenStore;
import ib.mn.network.utils.TcpNetstatUtil;
import ib.push.bridge.PushContextHolder;
import ib.push.event.SessionClient;
import ib.push.helper.PushReceiver;
import ib.push.message.KeyValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 푸시 서비스. BasePushService 의 접속/등록/수신 이벤트를 처리한다.
 */
public class MnPushService extends BasePushService {

    @Override
    public void onCreate() {
        // 서비스만 새 프로세스로 시작될 수 있으므로 Preference 와 Context 를 먼저 준비한다.
        PrefsBase.init(this);
        IpsPrefs.init(this);
        PushContextHolder.setContext(getApplicationContext());
        super.onCreate();
    }

    @Override
    protected void onFirstConnect(Intent intent) {
        if(Config.debugMode) Log.v("onFirstConnect() - STT");
        if (onLongWait()) return;

        ConnectionPrefs.setLastTryLoginTime();
        // 알람으로 온 intent 에는 appid 가 없다.
        if (intent.getStringExtra("appid") == null) {
            intent.putExtra("appid", IpsPrefs.getApplicationId(getPackageName()));
        }
        SessionClient.restart().tryLogin(this, intent, new ResultRunnable(null) {
            @Override
            public void run(boolean isSuccess, Envelope sent, Envelope received) {
                if(Config.debugMode) Log.d("onFirstConnect() - login result : " + isSuccess);
                if (isSuccess) {
                    PushDataSender.getInstance().sendAlive(ConnectionPrefs.getAliveTerm(), false);
                } else {
                    onLongWait();
                }
            }
        });
    }

    @Override
    protected void onActionRegister(final Intent intent) {
        final String appId = intent.getStringExtra("appid");
        final String appSecret = intent.getStringExtra("appsecretkey");
        final String packageName = intent.getStringExtra("pea_package_name");
        try {
            AccountSessionClient.restart().registerApp(this, appId, appSecret, packageName, new ResultRunnable(null) {
                @Override
                public void run(boolean isSuccess, Envelope sent, Envelope received) {
                    if (!isSuccess) {
                        sendRegistration(packageName, PushReceiver.RegistrationStatus.REGISTER_ERROR, null, errorOf(received));
                        return;
                    }
                    List<KeyValue> tags = new ArrayList<KeyValue>();
                    for (String key : new String[] {"TAG1", "TAG2", "TAG3", "TAG4", "TAG5"}) {
                        if (intent.getStringExtra(key) != null) {
                            tags.add(new KeyValue().setKey(key).setValue(intent.getStringExtra(key)));
                        }
                    }
                    IpsInboxSessionClient.restart().connect(MnPushService.this, appId, packageName, appSecret,
                            intent.getStringExtra("account_id"), intent.getStringExtra("account_verify_code"), tags,
                            intent.getStringExtra("phoneNumber"), new ResultRunnable(null) {
                        @Override
                        public void run(boolean isSuccess, Envelope sent, Envelope received) {
                            sendRegistration(packageName, isSuccess ? PushReceiver.RegistrationStatus.REGISTERED
                                    : PushReceiver.RegistrationStatus.REGISTER_ERROR, IpsTokenStore.getPushUuid(appId), isSuccess ? null : errorOf(received));
                        }
                    });
                }
            });
        } catch (IllegalArgumentException e) {
            sendRegistration(packageName, PushReceiver.RegistrationStatus.REGISTER_ERROR, null, PushReceiver.PushErrorCode.INVALID_APP_INFO);
        }
    }

    @Override
    protected void onActionUnregister(Intent intent) {
        final String packageName = intent.getStringExtra("pea_package_name");
        try {
            AccountSessionClient.restart().deregisterApp(this, packageName, intent.getStringExtra("appid"), new ResultRunnable(null) {
                @Override
                public void run(boolean isSuccess, Envelope sent, Envelope received) {
                    sendRegistration(packageName, isSuccess ? PushReceiver.RegistrationStatus.UNREGISTERED
                            : PushReceiver.RegistrationStatus.UNREGISTER_ERROR, null, isSuccess ? null : errorOf(received));
                }
            });
        } catch (IllegalArgumentException e) {
            sendRegistration(packageName, PushReceiver.RegistrationStatus.UNREGISTER_ERROR, null, PushReceiver.PushErrorCode.INVALID_APP_INFO);
        }
    }

    @Override
    protected void onMessage(Intent intent) {
        if(Config.debugMode) Log.d("onMessage() - " + intent.getExtras());
        Intent message = new Intent("ib.push.receiver.MESSAGE");
        message.putExtras(intent.getExtras());
        message.addCategory(IpsPrefs.getPcCategory());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            message.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        sendBroadcast(message);

        // 수신 확인
        InboxTasks.sendPushRecvAck(this, TcpNetstatUtil.ConnectionPayload.getPrimaryText(intent.getExtras()),
                ib.push.message.PushService.IPNS, null);
    }

    @Override
    protected void onOrder(Intent intent) {
        if(Config.debugMode) Log.d("onOrder() - " + intent.getExtras());
    }

    /**
     * 등록 결과를 PushReceiver 에 알린다. (SessionClient.notifyErrorToApp 과 같은 형식)
     */
    private void sendRegistration(String packageName, PushReceiver.RegistrationStatus status, String pushUuid, PushReceiver.PushErrorCode error) {
        Intent intent = new Intent();
        intent.setAction("ib.push.receiver.REGISTRATION");
        intent.putExtra("pea_package_name", packageName);
        intent.putExtra("regType", status.getCode());
        intent.putExtra("pushUUID", pushUuid);
        if (error != null) {
            intent.putExtra("regErrorMessge", error.name());
        }
        intent.addCategory(IpsPrefs.getPcCategory());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        sendBroadcast(intent);
    }

    private static PushReceiver.PushErrorCode errorOf(Envelope received) {
        return received == null ? PushReceiver.PushErrorCode.UNSTABLE_NETWORK_STATE : PushReceiver.PushErrorCode.INVALID_APP_INFO;
    }
}
