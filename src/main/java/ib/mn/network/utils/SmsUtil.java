package ib.mn.network.utils;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import ib.android.util.Log;
import ib.mn.network.config.Config;

import java.util.ArrayList;

/**
 * Resolves the SMS content URI and its column names lazily. Every getter is synchronized, so the
 * fields are set under the class lock.
 */
public final class SmsUtil {
   private static String smsUri = null;
   private static String idColumn = null;
   private static String dateColumn = null;
   private static String bodyColumn = null;
   private static String addressColumn = null;
   private static String typeColumn = null;
   private static String smsBaseUri = "content://sms";

   public static synchronized String getSmsUri(Context context) {
      if(smsUri == null) {
         initSmsColumns();
      }

      return smsUri;
   }

   private static synchronized String getIdColumn(Context context) {
      if(idColumn == null) {
         initSmsColumns();
      }

      return idColumn;
   }

   private static synchronized String getDateColumn(Context context) {
      if(dateColumn == null) {
         initSmsColumns();
      }

      return dateColumn;
   }

   private static synchronized String getBodyColumn(Context context) {
      if(bodyColumn == null) {
         initSmsColumns();
      }

      return bodyColumn;
   }

   private static synchronized String getAddressColumn(Context context) {
      if(addressColumn == null) {
         initSmsColumns();
      }

      return addressColumn;
   }

   private static synchronized String getTypeColumn(Context context) {
      if(typeColumn == null) {
         initSmsColumns();
      }

      return typeColumn;
   }

   private static synchronized void initSmsColumns() {
      smsUri = "content://sms";
      if(Config.debugMode) {
         Log.i("SMSUtil.setSMSUri() - Finded Uri : ", smsUri);
      }

      if(smsUri == null) {
         idColumn = null;
         dateColumn = null;
         bodyColumn = null;
         addressColumn = null;
         typeColumn = null;
      } else {
         if(smsUri.equals("content://sms")) {
            idColumn = "_id";
            dateColumn = "date";
            bodyColumn = "body";
            addressColumn = "address";
            typeColumn = "type";
         } else {
            idColumn = "RootID";
            dateColumn = "RegTime";
            bodyColumn = "Title";
            addressColumn = "MDN1st";
            typeColumn = "MainType";
         }

      }
   }

   /**
    * Probes the standard SMS provider and then the vendor ones, keeping the order shown.
    */
   private static ArrayList<String> getSmsProviders(Context context) {
      ArrayList<String> providers = new ArrayList<>();
      if(isProviderAvailable(context, "content://sms")) {
         providers.add("content://sms");
      }

      if(isProviderAvailable(context, "content://com.lge.messageprovider/msg")) {
         providers.add("content://com.lge.messageprovider/msg");
      }

      if(isProviderAvailable(context, "content://com.sec.mms.provider/message")) {
         providers.add("content://com.sec.mms.provider/message");
      }

      if(isProviderAvailable(context, "content://com.btb.sec.mms.provider/message")) {
         providers.add("content://com.btb.sec.mms.provider/message");
      }

      return providers;
   }

   private static boolean isProviderAvailable(Context context, String uri) {
      ContentProviderClient client;
      return (client = context.getContentResolver().acquireContentProviderClient(Uri.parse(uri))) != null;
   }

   /**
    * Calls initSmsColumns first, so the result is true only when the default URI is in use.
    */
   private static boolean isSmsUriDefault(Context context) {
      if(smsUri == null) {
         initSmsColumns();
      }

      return smsUri != null && smsUri.equals("content://sms");
   }

   private static void updateSmsColumns() {
      if(smsUri == null) {
         idColumn = null;
         dateColumn = null;
         bodyColumn = null;
         addressColumn = null;
         typeColumn = null;
      } else {
         if(smsUri.equals("content://sms")) {
            idColumn = "_id";
            dateColumn = "date";
            bodyColumn = "body";
            addressColumn = "address";
            typeColumn = "type";
         } else {
            idColumn = "RootID";
            dateColumn = "RegTime";
            bodyColumn = "Title";
            addressColumn = "MDN1st";
            typeColumn = "MainType";
         }

      }
   }

   private static String serviceCenter = null;

   /**
    * loadServiceCenter does nothing until smsUri has been set, for example through getSmsUri.
    * Until then the result stays null, and the lookup is retried on the next call.
    */
   public static synchronized String getServiceCenter(Context context) {
      if(serviceCenter == null) {
         loadServiceCenter(context);
      }

      return serviceCenter;
   }

   private static synchronized void loadServiceCenter(Context context) {
      if(serviceCenter == null && smsUri != null && smsUri.equals("content://sms")) {
         Cursor cursor;
         if((cursor = context.getContentResolver().query(Uri.parse(smsUri), null, null, null, null)) != null) {
            int position = 0;

            // take the first non-empty service center found
            while(true) {
               // The cursor is closed both after a match and after the rows run out. A missing
               // "service_center" column throws before either close.
               if(position < cursor.getCount()) {
                  cursor.moveToPosition(position);
                  String center;
                  if((center = cursor.getString(cursor.getColumnIndexOrThrow("service_center"))) == null || center.length() <= 0) {
                     ++position;
                     continue;
                  }

                  serviceCenter = center;
               }

               cursor.close();
               break;
            }

         }
      }
   }

   /**
    * A null column or a null value gives false. For "type", any value but "1" matches, and for
    * other columns any value but "0" matches.
    */
   private static boolean matchesColumn(Cursor cursor, String column) {
      String value;
      return column != null && (value = cursor.getString(cursor.getColumnIndexOrThrow(column))) != null?("type".equals(column)?(value.equals("1")?false:true):(value.equals("0")?false:true)):false;
   }
}
