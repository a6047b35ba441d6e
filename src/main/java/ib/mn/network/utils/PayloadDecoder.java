package ib.mn.network.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import ib.android.util.Log;
import ib.mn.network.config.Config;
import ib.push.a.PushKeys;
import ib.push.message.EntryList;
import ib.push.message.KeyValue;
import ib.push.message.MessageServiceType;
import ib.push.message.SMsgRequest;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Iterator;

public final class PayloadDecoder {

   public static Intent toIntent(SMsgRequest request) {
      Intent intent = new Intent();

      try {
         EntryList entryList;
         (entryList = new EntryList()).write(request.getPayload().toByteArray());
         Iterator<KeyValue> iterator = entryList.getEntries().iterator();

         while(iterator.hasNext()) {
            KeyValue entry = iterator.next();
            intent.putExtra(entry.getKey(), entry.getValue());
         }
      } catch (InvalidProtocolBufferException e) {
         if(Config.debugMode) {
            Log.e(e);
         }
      }

      return intent;
   }

   private static boolean isFlag1Set(Intent intent) {
      boolean result;
      try {
         String options;
         if((options = TcpNetstatUtil.ConnectionPayload.getSecondaryText(intent.getExtras())).length() <= 1) {
            return false;
         }

         char flag = options.charAt(1);
         result = flag == 49?true:false;
      } catch (Exception e) {
         if(Config.debugMode) {
            Log.e(e);
         }

         result = false;
      }

      return result;
   }

   public static boolean isFlag3Set(Intent intent) {
      boolean result;
      try {
         if(intent.hasExtra(PushKeys.emoticonKey)) {
            return true;
         }

         String options;
         if((options = TcpNetstatUtil.ConnectionPayload.getSecondaryText(intent.getExtras())) == null || options.length() <= 3) {
            return false;
         }

         char flag = options.charAt(3);
         result = flag == 49?true:false;
      } catch (Exception e) {
         if(Config.debugMode) {
            Log.e(e);
         }

         result = false;
      }

      return result;
   }

   public static boolean isFlag2Set(Intent intent) {
      boolean result;
      try {
         String options;
         if((options = TcpNetstatUtil.ConnectionPayload.getSecondaryText(intent.getExtras())) == null || options.length() <= 2) {
            return false;
         }

         char flag = options.charAt(2);
         result = flag == 49?true:false;
      } catch (Exception e) {
         if(Config.debugMode) {
            Log.e(e);
         }

         result = false;
      }

      return result;
   }

   public static MessageServiceType getMessageServiceType(Intent intent) {
      MessageServiceType serviceType = null;

      try {
         String options;
         if((options = TcpNetstatUtil.ConnectionPayload.getSecondaryText(intent.getExtras())) != null) {
            String typeDigit = String.valueOf(options.charAt(0));
            if(Config.debugMode) {
               Log.ii(new Object[]{"PayloadDecoder.getMessageServiceType() - ibmop : ", options, "/existContent : ", Integer.valueOf(typeDigit)});
            }

            serviceType = MessageServiceType.fromValue(Integer.valueOf(typeDigit));
         }
      } catch (Exception e) {
         if(Config.debugMode) {
            Log.e(e);
         }
      }

      if(Config.debugMode) {
         Log.ii(new Object[]{"PayloadDecoder.getMessageServiceType() - MessageServiceType is [", serviceType, "]"});
      }

      return serviceType;
   }

   private static boolean isInboxOrFile(Intent intent) {
      MessageServiceType serviceType;
      return MessageServiceType.MSGSVCTYPE_PUSH_INBOX == (serviceType = TcpNetstatUtil.ConnectionPayload.getMessageServiceType(intent)) || MessageServiceType.MSGSVCTYPE_PUSH_FILE == serviceType;
   }

   private static String getAppLabel(Context context, Intent intent, String packageName) {
      String label;
      if((label = TcpNetstatUtil.ConnectionPayload.getQuaternaryText(intent.getExtras())) == null || label.trim().length() <= 0) {
         try {
            PackageManager packageManager;
            ApplicationInfo applicationInfo = (packageManager = context.getPackageManager()).getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            label = applicationInfo.loadLabel(packageManager).toString();
         } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
         }
      }

      return label;
   }

   private static String getMessageBody(Intent intent) {
      String body;
      if((body = TcpNetstatUtil.ConnectionPayload.getQuinaryText(intent.getExtras())) == null) {
         body = "새로운 메시지가 도착했습니다.";
      }

      return body;
   }

   public static String getPrimaryText(Bundle bundle) {
      String value;
      if((value = bundle.getString(PushKeys.mkKey)) == null) {
         value = bundle.getString(PushKeys.serverKey);
      }

      return value;
   }

   public static String getSecondaryText(Bundle bundle) {
      if(bundle == null) {
         return null;
      } else {
         String value;
         if((value = bundle.getString(PushKeys.mopKey)) == null) {
            value = bundle.getString(PushKeys.serverPayloadKey);
         }

         return value;
      }
   }

   private static String getTertiaryText(Bundle bundle) {
      String value;
      if((value = bundle.getString(PushKeys.categoryKey)) == null) {
         value = bundle.getString(PushKeys.serverCategoryKey);
      }

      return value;
   }

   public static String getQuaternaryText(Bundle bundle) {
      String value;
      if((value = bundle.getString(PushKeys.pushTitleKey)) == null) {
         value = bundle.getString(PushKeys.serverTitleKey);
      }

      return value;
   }

   public static String getQuinaryText(Bundle bundle) {
      String value;
      if((value = bundle.getString(PushKeys.pushTextKey)) == null) {
         value = bundle.getString(PushKeys.serverTextKey);
      }

      return value;
   }
}
