package ib.mn.network.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;

import ib.android.util.Log;
import ib.mn.network.config.Config;
import ib.push.message.FileType2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Phone, contact, package and storage helpers.
 */
public final class PhoneUtil {
   private static String cachedValue = null;

   public static String getCachedValue() {
      return cachedValue;
   }

   public static void setCachedValue(String value) {
      cachedValue = value;
   }

   /**
    * Example: "+82 10-1234-5678" gives "821012345678", then "1012345678", then "01012345678". A
    * leading 0 is restored only for 9- or 10-digit numbers starting 10, 11, 16 or 19. Null input
    * ends up in the catch and returns null.
    */
   public static String normalizePhoneNumber(String phoneNumber) {
      try {
         if(phoneNumber.contains("+")) {
            phoneNumber = phoneNumber.replace("+", "");
         }

         if(phoneNumber.contains("-")) {
            phoneNumber = phoneNumber.replace("-", "");
         }

         if(phoneNumber.contains(" ")) {
            phoneNumber = phoneNumber.replace(" ", "");
         }

         // strip the country code
         if(phoneNumber.startsWith("82")) {
            phoneNumber = phoneNumber.substring(2);
         }

         if((phoneNumber.startsWith("10") || phoneNumber.startsWith("11") || phoneNumber.startsWith("16") || phoneNumber.startsWith("19")) && (phoneNumber.length() == 9 || phoneNumber.length() == 10)) {
            phoneNumber = "0" + phoneNumber;
         }
      } catch (Exception e) {
         if(Config.debugMode) {
            Log.e(e);
         }
      }

      return phoneNumber;
   }

   /**
    * Lists contact phone rows sorted by display name in the locale's order, each with its number
    * normalized.
    */
   public static ArrayList<ErrorInfo> getContacts(Context context) {
      String sortOrder = "display_name COLLATE LOCALIZED ASC";
      Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
      String[] projection = new String[]{"contact_id", "data1", "display_name"};
      String selection = null;
      String[] selectionArgs = null;
      Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
      ArrayList<ErrorInfo> contacts = new ArrayList<>();
      if(cursor != null && cursor.moveToFirst()) {
         do {
            String number = cursor.getString(1);
            ErrorInfo contact = new ErrorInfo(cursor.getLong(0), normalizePhoneNumber(number), cursor.getString(2));
            contacts.add(contact);
         } while(cursor.moveToNext());
      }

      if(cursor != null) {
         cursor.close();
      }

      return contacts;
   }

   /**
    * An unknown or null package name gives false.
    */
   public static boolean isPackageInstalled(Context context, String packageName) {
      if(packageName == null) {
         return false;
      } else {
         try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return applicationInfo != null;
         } catch (PackageManager.NameNotFoundException e) {
            return false;
         }
      }
   }

   private static boolean isProcessRunning(Context context, String processName) {
      ActivityManager activityManager;
      if((activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)) == null) {
         return false;
      } else {
         List<RunningAppProcessInfo> processes;
         if((processes = activityManager.getRunningAppProcesses()) == null) {
            return false;
         } else {
            Iterator<RunningAppProcessInfo> iterator = processes.iterator();

            while(iterator.hasNext()) {
               RunningAppProcessInfo process = iterator.next();
               if(processName != null && processName.equals(process.processName)) {
                  return true;
               }
            }

            return false;
         }
      }
   }

   /**
    * Returns null when the package is not installed.
    */
   private static Drawable getAppIcon(Context context, String packageName) {
      Drawable icon = null;

      try {
         PackageManager packageManager;
         ApplicationInfo applicationInfo = (packageManager = context.getPackageManager()).getApplicationInfo(packageName, PackageManager.GET_META_DATA);
         icon = applicationInfo.loadIcon(packageManager);
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }

      return icon;
   }

   /**
    * Creates the data directory, then the per-package directory, then a subfolder for the image,
    * video or audio type. Any other type uses the package directory itself. mkdir makes one level
    * only, so the order matters. Returns null if any level cannot be made.
    */
   private static String ensureDownloadDir(Context context, FileType2 fileType) {
      if(!(new File(Config.dataDirectory)).exists() && !(new File(Config.dataDirectory)).mkdir()) {
         if(Config.debugMode) {
            Log.e("PhoneUtil.downloadFile() - mkDir fail. path : ", Config.dataDirectory);
         }

         return null;
      } else {
         // No separator is added between the data directory and the package name.
         String path = Config.dataDirectory + context.getPackageName();
         if(!(new File(path)).exists() && !(new File(path)).mkdir()) {
            if(Config.debugMode) {
               Log.e("PhoneUtil.downloadFile() - mkDir fail. path : ", path);
            }

            return null;
         } else {
            if(fileType == FileType2.FT_IMG) {
               path = path + "/image";
            } else if(fileType == FileType2.FT_VIDEO) {
               path = path + "/video";
            } else if(fileType == FileType2.FT_AUDIO) {
               path = path + "/audio";
            }

            if(!(new File(path)).exists() && !(new File(path)).mkdir()) {
               if(Config.debugMode) {
                  Log.e("PhoneUtil.downloadFile() - mkDir fail. path : ", path);
               }

               return null;
            } else {
               return path;
            }
         }
      }
   }
}
