package ib.mn.network.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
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

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds helpers that read a process's TCP table from /proc and decode push-message extras carried
 * on an Intent.
 */
public final class TcpNetstatUtil {
   private String[] tcpStates;

   public TcpNetstatUtil() {
      String[] states = new String[]{"ESTBLSH", "SYNSENT", "SYNRECV", "FWAIT1", "FWAIT2", "TMEWAIT", "CLOSED", "CLSWAIT", "LASTACK", "LISTEN", "CLOSING", "UNKNOWN"};
   }

   /**
    * Logs each TCP6 connection of every running process whose name equals processName. The rows
    * are parsed into a list that goes nowhere but the log. Any read or parse error, including a
    * missing /proc file, is logged and ends the scan for that process.
    */
   private void logProcessConnections(Context context, String processName) {
      Iterator<RunningAppProcessInfo> processes = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses().iterator();

      while(processes.hasNext()) {
         RunningAppProcessInfo process;
         if(processName.equals((process = processes.next()).processName)) {
            int pid = process.pid;
            String pidText = String.valueOf(process.pid);
            ArrayList<ConnectionPayload> connections = new ArrayList<>();

            try {
               // Each data row has the form "sl local_address rem_address st ... uid ...". The
               // addresses are hex "ADDR:PORT" pairs.
               BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/net/tcp6"));

               String line;
               while((line = reader.readLine()) != null) {
                  // Rows are indented, so without the trim the split would yield an empty first
                  // field and shift every index by one.
                  String trimmed = line.trim();
                  // The limit of 10 keeps columns 0 to 8 separate and leaves the rest of the row
                  // in the last field. Index 7 is the uid column and index 3 the hex state.
                  String[] fields = trimmed.split("\\s+", 10);
                  // the "sl" row is the table header
                  if(!fields[0].equals("sl")) {
                     ConnectionPayload connection = new ConnectionPayload();
                     String[] source = fields[1].split(":", 2);
                     String[] destination = fields[2].split(":", 2);
                     Log.i("test", " tcp Netstat: fields[1] " + fields[1] + "  fields[2] " + fields[2]);
                     Log.i("test", " tcp Netstat: src[0] " + source[0] + " src[1] " + source[1]);
                     // A local address that is not IPv4-mapped becomes "-2.-2.-2.-2", and a bad
                     // hex value becomes "-1.-1.-1.-1".
                     connection.localAddress = mappedIpv4ToString(source[0]);
                     // Ports are hex, so "1F90" gives 8080. A bad value gives -1.
                     connection.localPort = String.valueOf(parseHexInt(source[1]));
                     connection.remoteAddress = mappedIpv4ToString(destination[0]);
                     connection.remotePort = String.valueOf(parseHexInt(destination[1]));
                     connection.ownerUid = fields[7];
                     Log.i("test", " tcp Netstat: connection.src " + connection.localAddress);
                     Log.i("test", " tcp Netstat: connection.spt " + connection.localPort);
                     Log.i("test", " tcp Netstat: connection.dst " + connection.remoteAddress);
                     Log.i("test", " tcp Netstat: connection.dpt " + connection.remotePort);
                     Log.i("test", " tcp Netstat: connection.uid " + connection.ownerUid);
                     Log.i("test", " tcp Netstat: state " + fields[3]);
                     connections.add(connection);
                  }
               }
            } catch (Exception e) {
               Log.i("test", " checknetlog() Exception: " + e.toString());
            }
         }
      }

   }

   private static String hexToIpv4(String hex) {
      try {
         long value = Long.parseLong(hex, 16);
         // reverse the byte order of the little-endian address
         long swapped = value << 24 | value << 8 & 16711680L | value >> 8 & '\uff00' | value >>> 24;
         return String.valueOf(swapped >> 24 & 255L) + "." + String.valueOf(swapped >> 16 & 255L) + "." + String.valueOf(swapped >> 8 & 255L) + "." + String.valueOf(swapped & 255L);
      } catch (Exception e) {
         Log.ww(new Object[]{"NetworkLog", e.toString(), e});
         return "-1.-1.-1.-1";
      }
   }

   private static String mappedIpv4ToString(String hex) {
      try {
         String[] parts;
         // IPv4-mapped IPv6 address: the IPv4 part follows the fixed prefix
         if((parts = hex.split("0000000000000000FFFF0000")).length != 2) {
            return "-2.-2.-2.-2";
         } else {
            long value = Long.parseLong(parts[1], 16);
            long swapped = value << 24 | value << 8 & 16711680L | value >> 8 & '\uff00' | value >>> 24;
            return String.valueOf(swapped >> 24 & 255L) + "." + String.valueOf(swapped >> 16 & 255L) + "." + String.valueOf(swapped >> 8 & 255L) + "." + String.valueOf(swapped & 255L);
         }
      } catch (Exception e) {
         Log.ww(new Object[]{"NetworkLog", e.toString(), e});
         return "-1.-1.-1.-1";
      }
   }

   private static int parseHexInt(String hex) {
      try {
         return Integer.parseInt(hex, 16);
      } catch (Exception e) {
         Log.ww(new Object[]{"NetworkLog", e.toString(), e});
         return -1;
      }
   }

   public class ConnectionPayload {
      String ownerUid;
      private TcpNetstatUtil owner;
      String remotePort;
      String remoteAddress;
      String localPort;
      String localAddress;

      public ConnectionPayload(TcpNetstatUtil outer) {
      }

      public ConnectionPayload() {
      }

      /**
       * Copies every key/value entry of the request payload into extras on a new Intent. If
       * parsing fails, the Intent keeps whatever entries were copied before the failure.
       */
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

      /**
       * The options string is read from the extras: character 0 is the service type digit and
       * characters 1 to 3 are flags, where only '1' counts as set. A missing options string throws
       * inside the try and so yields false.
       */
      private static boolean isFlag1Set(Intent intent) {
         boolean result;
         try {
            String options;
            if((options = getSecondaryText(intent.getExtras())).length() <= 1) {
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
            // The emoticon extra alone is enough to report flag 3 as set.
            if(intent.hasExtra(PushKeys.emoticonKey)) {
               return true;
            }

            String options;
            if((options = getSecondaryText(intent.getExtras())) == null || options.length() <= 3) {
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
            if((options = getSecondaryText(intent.getExtras())) == null || options.length() <= 2) {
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

      /**
       * Returns null when the options string is missing, empty, or starts with a non-digit, or
       * when the digit maps to no type. Only the first character is read, so the range is 0 to 9.
       */
      public static MessageServiceType getMessageServiceType(Intent intent) {
         MessageServiceType serviceType = null;

         try {
            String options;
            if((options = getSecondaryText(intent.getExtras())) != null) {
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
         return MessageServiceType.MSGSVCTYPE_PUSH_INBOX != (serviceType = getMessageServiceType(intent)) && MessageServiceType.MSGSVCTYPE_PUSH_FILE != serviceType?false:true;
      }

      /**
       * The title extra wins when it has non-blank text. Otherwise the installed app's label is
       * used, and if the package is not found the blank or null title is returned as is.
       */
      private static String getAppLabel(Context context, Intent intent, String packageName) {
         String label;
         if((label = getQuaternaryText(intent.getExtras())) == null || label.trim().length() <= 0) {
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
         if((body = getQuinaryText(intent.getExtras())) == null) {
            // Fixed default text used when neither body key is present.
            body = "새로운 메시지가 도착했습니다.";
         }

         return body;
      }

      /**
       * Each getter prefers the app-side key and falls back to the server-side key. Only
       * getSecondaryText accepts a null bundle.
       */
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
}
