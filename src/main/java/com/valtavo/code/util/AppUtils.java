/*
 * Static helpers shared across the app, grouped by task: flag lookups by country code,
 * dialog-driven view visibility, link and text handling, size and duration formatting, version
 * checks, storage directories, and saving screenshots or QR code images. The methods are
 * independent and keep no state beyond two fixed tables used by getCountryFlagResId. Several of
 * them resolve folders either through the application instance or through external storage, and
 * create the folder on demand. The duration helpers take seconds: formatDuration builds a clock
 * string, while splitDurationParts uses splitHoursMinutes to break a span into days, hours and
 * minutes.
 */
package com.valtavo.code.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.android.code.EventBus;
import com.valtavo.code.MyApplication;
import com.valtavo.code.bean.VerInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {
    /**
     * Parallel to countryFlags: the code at index i selects the drawable at index i, so both
     * arrays must stay the same length and in the same order.
     */
    private static String[] countryCodes = new String[] {
      "hk",
      "sg",
      "ae",
      "de",
      "in",
      "my",
      "id",
      "jp",
      "us",
      "gb",
      "fr",
      "au",
      "kr",
      "cn"
    };
  private static int[] countryFlags = new int[] {
          R.drawable.ic_hk, // hk
          R.drawable.ic_sg, // sg
          R.drawable.ic_ae, // ae
          R.drawable.ic_de, // de
          R.drawable.ic_in, // in
          R.drawable.ic_my, // my
          R.drawable.ic_id, // id
          R.drawable.ic_jp, // jp
          R.drawable.ic_us, // us
          R.drawable.ic_gb, // gb
          R.drawable.ic_fr, // fr
          R.drawable.ic_au, // au
          R.drawable.ic_kr, // kr
          R.drawable.ic_cn // cn
  };
    /**
     * Matching is exact and case-sensitive against lowercase codes, so "HK" finds nothing; an
     * empty, null or unknown code falls back to the first flag.
     */
    public static int getCountryFlagResId(String code) {
        if (!TextUtils.isEmpty(code)) {
            for (int i = 0; i < countryCodes.length; i++) {
                if (code.equals(countryCodes[i])) {
                    return countryFlags[i];
                }
            }
        }
        return countryFlags[0];
    }


    /**
     * Hides the container only when every dialog in the list is closed; if at least one is showing
     * and the container is GONE, it is made visible again, while an INVISIBLE container is left as
     * it is. An empty list changes nothing.
     */
    public static void hideViewIfNoDialogShowing(List<Dialog> dialogList, View containerView) {
        int totalDialog = dialogList.size();
        if (totalDialog == 0) {
            return;
        }
        int closedDialogs = 0;
        for (Dialog dialog : dialogList) {
            if (!dialog.isShowing()) {
                closedDialogs++;
            }
        }
        if (closedDialogs == totalDialog) {
            containerView.setVisibility(View.GONE);
        } else if (containerView.getVisibility() == View.GONE) {
            containerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hands the link to whichever installed app views it. When none does (e.g. a link without a
     * scheme), that is only logged, so the caller's screen or dialog stays as it is.
     */
    public static void openLink(Context context, String link) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            AppLogger.logInfo("openLink failed " + e);
        }
    }

    /**
     * Collects every match of Android's WEB_URL pattern in order and returns the last one, or an
     * empty string when the text has none.
     */
    public static String extractLastUrl(String htmlText) {
        String lastUrl = "";
        List<String> links = new ArrayList<>();
        final Pattern WEB_URL_PATTERN = android.util.Patterns.WEB_URL;
        Matcher m = WEB_URL_PATTERN.matcher(htmlText);
        while (m.find()) {
            links.add(m.group());
        }
        String[] linksArray = links.toArray(new String[links.size()]);
        if (linksArray.length > 0) {
            lastUrl = linksArray[linksArray.length-1];
        }
        return lastUrl;
    }

    /**
     * Swaps quotes, hash, ampersand, parentheses, angle brackets and backslash for full-width or
     * typographic lookalikes rather than entities, so the text keeps its length; null or empty
     * input is returned unchanged.
     */
    public static String escapeHtml(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length() + 16);

        char c;
        for(int i = 0; i < text.length(); ++i) {
            c = text.charAt(i);
            switch(c) {
                case '"':
                    sb.append('“');
                    break;
                case '#':
                    sb.append('＃');
                    break;
                case '&':
                    sb.append('＆');
                    break;
                case '\'':
                    sb.append('‘');
                    break;
                case '(':
                    sb.append('（');
                    break;
                case ')':
                    sb.append('）');
                    break;
                case '<':
                    sb.append('＜');
                    break;
                case '>':
                    sb.append('＞');
                    break;
                case '\\':
                    sb.append('＼');
                    break;
                default:
                    sb.append(c);
            }
        }
        text = sb.toString();
        // Runs after the character swap and replaces every "script" in any letter case, so
        // "<Script>" ends up as "＜XSS＞".
        text = text.replaceAll("(?i)script", "XSS");
        return text;
    }

    /**
     * Sizes up to 1024 MB are rounded up to whole megabytes, larger ones are shown as GB or TB
     * with two decimals, and zero or negative sizes give "0 MB".
     */
    public static String formatFileSize(long fileSize) {
        String fileSizeString = "";
        DecimalFormat df1 = new DecimalFormat("#.00");
        DecimalFormat df2 = new DecimalFormat("0");
        if (fileSize > 0) {
            // "1048576" represent 1024 * 1024 (bytes)
          double megaConvertSize = (double) fileSize / 1048576;
          System.out.println("======d==" + megaConvertSize);
          if (megaConvertSize > 1024) {
            double gigaConvertSize = megaConvertSize / 1024;
            if (gigaConvertSize < 1024) {
              fileSizeString = df1.format(gigaConvertSize) + "GB";
            } else if (gigaConvertSize == 1024) {
              fileSizeString = "1TB";
            } else {
              System.out.println("TB " + gigaConvertSize);
              fileSizeString = df1.format(gigaConvertSize / 1024) + "TB";
            }
          } else if (megaConvertSize == 1024) {
            fileSizeString = "1GB";
          } else {
            // Rounded up, so 1.2 MB shows as "2MB"; 1536 MB would have gone to the GB branch above
            // as "1.50GB".
            double mt = Math.ceil(megaConvertSize);
            fileSizeString = df2.format(mt) + "MB";
          }
        } else {
          fileSizeString = "0 MB";
        }
        return fileSizeString;
    }

    /**
     * Formats a number of seconds as HH:MM:SS; zero or negative input gives "00:00:00", and hours
     * are not capped at 24.
     */
    public static String formatDuration(long duration) {
        String durationString = "00:00:00";
      if (duration <= 0) {
        return durationString;
      }
      long totalMinutes = duration / 60;
      if (totalMinutes < 60) {
        // less than 1 hour
        long mins = totalMinutes;
        long secs = duration % 60;
          durationString = "00:" + padTwoDigits(mins) + ":" + padTwoDigits(secs);
      } else {
          long hour = totalMinutes / 60;
          long min = totalMinutes % 60;
          // Seconds left after taking out whole hours and minutes: 3725 gives 1 hour, 2 minutes
          // and 5 seconds, "01:02:05".
          long secs = duration - hour * 3600 - min * 60;
          durationString = padTwoDigits(hour) + ":" + padTwoDigits(min) + ":" + padTwoDigits(secs);
      }
      return durationString;
    }

    public static String formatTwoDecimals(float originalValue) {
      DecimalFormat df = new DecimalFormat("0.00");
      return df.format(originalValue);
    }

    /**
     * Returns null when the package lookup fails.
     */
    public static String getVersionName(Context context) {
      String version = null;
      PackageManager manager = context.getPackageManager();
      try {
        PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
        version = info.versionName;
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
      return version;
    }

    /**
     * Does nothing outside debug builds. Stetho is reached through reflection, so the app runs
     * even when that library is not on the classpath; any failure is only printed.
     */
    public static void initStetho(Context context) {
        if (!EventBus.isDebug()) {
            return;
        }
        try {
            Class<?> stethoClass = Class.forName("com.facebook.stetho.Stetho");
            stethoClass.getMethod("initializeWithDefaults", Context.class).invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only 0 to 9 get a leading zero; negatives and values of 10 or more are returned as they are.
     */
    private static String padTwoDigits(long value) {
      if (value >= 0L && value < 10L) {
        return "0" + Long.toString(value);
      } else {
        return value + "";
      }
    }

    /**
     * Splits seconds into {hours, minutes} and drops leftover seconds: 3725 gives {1, 2}, and 59
     * gives {0, 0}.
     */
    private static long[] splitHoursMinutes(long duration) {
      long minute = duration / 60;
      long[] result = new long[2];
      if (minute < 60) { // less than 1 hour
        long minuteV = minute;
        result[0] = 0;
        result[1] = minuteV;
      } else {
        long hour = minute / 60;
        long minuteV = (duration - hour * 3600) / 60;
        result[0] = hour;
        result[1] = minuteV;
      }
      return result;
    }

    /**
     * The input is in seconds since the epoch and is scaled to milliseconds; the result uses the
     * device's default time zone, and any exception gives an empty string.
     */
    public static String formatTimestamp(long timestamp) {
      try {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp * 1000L);
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime());
        return date;
      } catch (Exception e) {
      }
      return "";
    }

    /**
     * Needs a local part of letters, digits, dot, underscore, plus or minus, at least one dotted
     * domain label, and a final label of two or more letters.
     */
    public static boolean isValidEmail(String email) {
      String check = "^[a-z0-9A-Z\\._+-]+@([a-z0-9A-Z_-]+\\.)+[a-zA-Z]{2,}$";
      return Pattern.matches(check, email);
    }

    /**
     * Returns null when external storage is not mounted. From API 30 the folder is Android/config,
     * before that Android/data, under the external storage root, and it is created if missing.
     */
    public static String getConfigDirectory() {
      if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        String confPath;

        File sdDir = Environment.getExternalStorageDirectory();

        File file;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            file = new File(sdDir + File.separator + "Android" + File.separator + "config" + File.separator);
        } else {
            file = new File(sdDir + File.separator + "Android" + File.separator + "data" + File.separator);
        }
        if (!file.exists()) {
          file.mkdirs();
        }
        confPath = file.getAbsolutePath();

        return confPath;
      }
      return null;
    }

    public static String getAndroidDirectory() {
      // Falls back to internal app storage when no external files directory is available.
      File cacheDir = MyApplication.getInstance().getExternalFilesDir(null);

      if (null == cacheDir) {
        cacheDir = MyApplication.getInstance().getFilesDir();
      }

      File file = new File(cacheDir + File.separator + "Android");
      if (!file.exists())
        file.mkdirs();

      String path = file.getAbsolutePath();

      return path;
    }

    /**
     * Same fallback as getAndroidDirectory, with Android/data below the chosen base; AppUpdater
     * saves the update APK here.
     */
    public static String getDataDirectory() {
      File cacheDir = MyApplication.getInstance().getExternalFilesDir(null);

      if (null == cacheDir) {
        cacheDir = MyApplication.getInstance().getFilesDir();
      }

      File file = new File(cacheDir + File.separator + "Android" + File.separator + "data" + File.separator);
      if (!file.exists()) {
        file.mkdirs();
      }

      String path = file.getAbsolutePath();

      return path;
    }

    /**
     * An update counts only when AppVersion orders the server version above the running one and
     * the server also gives a non-empty download URL.
     */
    public static boolean hasNewVersion(VerInfo appVer) {
      if (appVer == null) {
        // no version info
        return false;
      }
      String currentVer = EventBus.getVersionName();
      AppVersion current = new AppVersion(currentVer);
      AppVersion newVer = new AppVersion(appVer.getVer());
      if (newVer.compareTo(current) > 0) {
        //new ver always > current
        return !TextUtils.isEmpty(appVer.getUrl());
      } else {
        //same version or old ver
        return false;
      }
    }

    /**
     * Each entry of the internationalAreaCode resource is split on commas; the entry whose second
     * field equals the country code gives {third field, first field}. When nothing matches, both
     * slots stay null.
     */
    public static String[] getInternationalAreaCode(Context context) {
      String[] result = new String[2];
      String country = getCountryCode(context);
      String[] internationalAreaCodes = context.getResources().getStringArray(R.array.internationalAreaCode);
      if (!TextUtils.isEmpty(country)) {
        for (String item: internationalAreaCodes) {
          String[] areaCodes = item.split("\\,");
          if (country.equals(areaCodes[1])) {
            result[0] = areaCodes[2];
            result[1] = areaCodes[0];
            break;
          }
        }
      }
      return result;
    }

    public static String getCountryCode(Context context) {
        Configuration config = context.getResources().getConfiguration();
        Locale sysLocale = config.locale;
        String countryCode = sysLocale.getCountry();
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountry = manager.getSimCountryIso().toUpperCase();
        String localeCountry;
        localeCountry = "CN";
        return localeCountry;
    }

    /**
     * Captures the activity's decor view through its drawing cache and writes it as a PNG to a
     * "qrcode" folder under external storage, then asks the media scanner to index it.
     */
    public static boolean saveScreenshot(Activity context, String filename) {
      String fullscreenshotname = Environment.getExternalStorageDirectory().getAbsolutePath()
              + File.separator + "qrcode";
      File filepath = new File(fullscreenshotname);
      // mkdir creates only this last folder, so the external storage root must already exist.
      if (!filepath.exists())
        filepath.mkdir();
      boolean done = false;
      File imageFile = new File(filepath, filename);
      View view = context.getWindow().getDecorView();
      view.setDrawingCacheEnabled(true);
      view.buildDrawingCache();
      Bitmap bitmap = view.getDrawingCache();
      FileOutputStream outputStream = null;
      try {
        outputStream = new FileOutputStream(imageFile);
        int quality = 80;
        // PNG is lossless, so the quality value has no effect on the output; the return value is
        // whether compress succeeded.
        done = bitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
        outputStream.flush();
        outputStream.close();

        Uri uri = Uri.fromFile(imageFile);
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        context.getApplicationContext().sendBroadcast(scanFileIntent);
      } catch (Exception e) {
        e.printStackTrace();
        try {
          if (outputStream != null) {
            outputStream.close();
          }
        } catch (Exception closeError) {
          closeError.printStackTrace();
        }
        return false;
      }
      return done;
    }


  /**
   * Parses a UTC timestamp written as date, 'T', time and a literal 'Z', and reformats it in the
   * device's time zone with slashes between the date parts; unparsable input gives an empty
   * string.
   */
  public static String formatUtcTime(String timeString) {
    String time = "";
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
    //得到utc时间
    sf.setTimeZone(TimeZone.getTimeZone("UTC"));
    Date utcDate = null;
    try {
      utcDate = sf.parse(timeString);
    } catch (ParseException e) {
      e.printStackTrace();
      return time;
    }
    //设置要转换的时区
    sf.setTimeZone(TimeZone.getDefault());
    // The instant is formatted in the local zone and parsed back with the same formatter, which
    // yields a Date for that same instant, before the final pattern is applied.
    String localTime = sf.format(utcDate.getTime());
    // 把本地String 转换为date
    Date localDate = null;
    try {
      localDate = sf.parse(localTime);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    time = sdf.format(localDate);
    return time;
  }

  /**
   * Splits seconds into {days, hours, minutes}, dropping leftover seconds: 90061 gives {1, 1, 1}.
   */
  public static long[] splitDurationParts(long duration) {
      long[] result = new long[3];
      if (duration > 24*3600) {
          // more than 1 day
          long day = duration / (24 * 3600);
          long durationLeft = duration - day * (24 * 3600);
          long[] hoursMinutes = splitHoursMinutes(durationLeft);
          result[0] = day;
          result[1] = hoursMinutes[0];
          result[2] = hoursMinutes[1];
      } else if (duration == 24*3600) {
          result[0] = 1;
      } else {
          result[0] = 0;
          long[] hoursMinutes = splitHoursMinutes(duration);
          result[1] = hoursMinutes[0];
          result[2] = hoursMinutes[1];
      }
      return result;
  }

  /**
   * Saves the bitmap as a PNG and reports whether it was stored. From API 29 it goes through
   * MediaStore into Pictures/qrcode; older versions write a timestamp-named file under external
   * storage and register its path with MediaStore.
   */
  public static boolean saveQrCodeImage(Context context, Bitmap bitmap) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          ContentValues values = createImageValues();
          values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/qrcode");
          // The entry stays pending while the bytes are written, and the flag is cleared once
          // writing has succeeded.
          values.put(MediaStore.Images.Media.IS_PENDING, true);
          // RELATIVE_PATH and IS_PENDING are introduced in API 29.

          Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
          if (uri != null) {
              try {
                  OutputStream os = context.getContentResolver().openOutputStream(uri);
                  if (!compressBitmapToStream(bitmap, os)) {
                      // A failed write returns false and leaves the pending row in place.
                      return false;
                  }
                  values.put(MediaStore.Images.Media.IS_PENDING, false);
                  context.getContentResolver().update(uri, values, null, null);
                  return true;
              } catch (FileNotFoundException e) {
                  e.printStackTrace();
              }
          }
          return false;
      } else {
          File direct = new File(Environment.getExternalStorageDirectory().toString() + "/examplevpn");

          if (!direct.exists()) {
              direct.mkdirs();
          }

          // Millisecond time in the name keeps successive saves from overwriting each other.
          String fileName = "examplevpn_link_" + System.currentTimeMillis() + ".png";
          File imgFile = new File(direct, fileName);

          try {
              OutputStream os = new FileOutputStream(imgFile);
              if (!compressBitmapToStream(bitmap, os)) {
                  return false;
              }
              final ContentValues contentValues = new ContentValues();
              contentValues.put(MediaStore.Images.Media.DATA, imgFile.getAbsolutePath());
              context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
              return true;
          } catch (FileNotFoundException e) {
              e.printStackTrace();
              return false;
          }
      }
  }

  /**
   * DATE_ADDED is stored in seconds, while DATE_TAKEN, set only from API 29, is stored in
   * milliseconds.
   */
  private static ContentValues createImageValues() {
      ContentValues values = new ContentValues();
      values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
      long createTime = System.currentTimeMillis() / 1000;
      values.put(MediaStore.Images.Media.DATE_ADDED, createTime);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          long dateTaken = System.currentTimeMillis();
          values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
      }
      return values;
  }

  /**
   * Writes the bitmap as a full-quality PNG and closes the stream. A null stream or any exception
   * gives false, and on an exception the stream is not closed here.
   */
  private static boolean compressBitmapToStream(Bitmap bitmap, OutputStream os) {
      if (null != os) {
          try {
              boolean done = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
              os.close();
              return done;
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
      return false;
  }
}
