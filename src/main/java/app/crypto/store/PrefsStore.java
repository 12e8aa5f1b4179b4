/*
 * Stores string settings either in SharedPreferences or, for a fixed set of keys, as encoded blobs
 * in the userinfo table of UserInfoDbHelper; SdkSettings.debugEnabled switches everything to plain
 * preferences. clearValue, getValue and putValue each map the same keys to the same columns, so
 * these mappings must stay in step. getValue also runs a one-time pass per key that decrypts the
 * existing preference value with SdkUtil.decryptAes and rewrites it through putValue. Zoom scales
 * are kept as float strings under keys built from a file id and a user id.
 */
package app.crypto.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.belleria.WSPlugin.EncryptDecryptUtil;

import belleria.config.SdkSettings;
import belleria.exception.CodeException;
import belleria.exception.StorageException;
import belleria.util.SdkUtil;

import java.io.ByteArrayOutputStream;

public class PrefsStore {
    
    /**
     * Removes the key from the preferences file. For keys mapped to userinfo columns, it also
     * overwrites that column with a zero-length array, which getValue then reads back as an empty
     * string.
     */
    public static final void clearValue(Context context,
            String file, int mode, String key) {
        SharedPreferences preferences = 
                context.getSharedPreferences(file, mode);
        Editor editor = preferences.edit();
        
            editor.remove(key);
        
        editor.commit();
        
        byte[] data = "".getBytes();
        UserInfoDbHelper userDBHelper = 
                new UserInfoDbHelper(context);
        
        if (key.equals("belleria_id")) {
            userDBHelper.writeBlob("current_wistoneid", data);
        } else if (key.equals("belleriaId_default")) {
            userDBHelper.writeBlob("default_wistoneid", data);
        } else if (key.equals("belleria_wsmail")) {
            userDBHelper.writeBlob("current_email", data);
        } else if (key.equals("belleria_wsmail_default")) {
            userDBHelper.writeBlob("default_email", data);
        } else if (key.equals("")) {
            userDBHelper.writeBlob("", data);
        }
    }
    
    public static final String getValue(Context context, String file,
            int mode, String key, String defValue)
            throws StorageException {
        // In debug mode the value is read as plain text and defValue is ignored, so a missing key
        // yields an empty string.
        if (SdkSettings.debugEnabled) {
            
            SharedPreferences preferences = context
                    .getSharedPreferences(file, mode);
            String s = preferences.getString(key, "");
            
            return s;
        } else {
            SharedPreferences preferences = context
                    .getSharedPreferences(file, mode);
            boolean flag = preferences.getBoolean(key + "", false);
            
            // Runs once per key. The stored string is decrypted with SdkUtil.decryptAes, and any
            // failure turns it into an empty string. The result is saved again through putValue,
            // and the boolean flag is committed so that later calls skip this step.
            if (!flag) {
                String s = preferences.getString(key, defValue);
                try {
                    s = SdkUtil.decryptAes(s, "");
                } catch (Exception e) {
                    s = "";
                }
                
                putValue(context, file, mode, key, s);
                Editor editor = preferences.edit();
                editor.putBoolean(key + "", true);
                editor.commit();
            }
            
            UserInfoDbHelper userDBHelper = new UserInfoDbHelper(
                    context);
            byte[] data = null;
            
            if (key.equals("belleria_id")) {
                data = userDBHelper.readBlob("current_wistoneid");
            } else if (key.equals("belleriaId_default")) {
                data = userDBHelper.readBlob("default_wistoneid");
            } else if (key.equals("belleria_wsmail")) {
                data = userDBHelper.readBlob("current_email");
            } else if (key.equals("belleria_wsmail_default")) {
                data = userDBHelper.readBlob("default_email");
            } else if (key.equals("")) {
                data = userDBHelper.readBlob("");
            } else {
                // Keys with no column mapping are returned straight from preferences, with
                // defValue used when the key is absent.
                SharedPreferences preferences2 = context
                        .getSharedPreferences(file, mode);
                return preferences2.getString(key, defValue);
            }
            
            try {
                
                // A null, zero-length or zero-leading blob is treated as no value; this covers a
                // just-created row, a cleared column and a failed read in readBlob.
                if (data == null || data.length <= 0
                        || data[0] == 0) {
                    return "";
                }
                
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                int ret = EncryptDecryptUtil.a(data, 
                        "",
                        "", os);
                
                // Any status other than 1 from EncryptDecryptUtil.a counts as failure; this
                // StorageException is caught by the catch below and wrapped in another one.
                if (ret != 1) {
                    throw new StorageException();
                }
                
                return new String(os.toByteArray());
            } catch (Exception e) {
                throw new StorageException(e);
            }
            
        }
        
    }
    
    /**
     * 缩放的比例
     * @param context
     * @param userId
     * @param fileId
     * @return
     * @throws Exception
     */
    public static final float getZoomScale(Context context, long userId,
            int fileId) throws Exception {
        // The key format must match saveZoomScale: fileId 3 and userId 42 give "zoom_scale_3_42".
        String key = "zoom_scale_" + fileId + "_" + userId;
        String value =
        // throws
        getValue(context, "BelleriaSDK", Context.MODE_PRIVATE,
                key, "0");
        // A stored string that is not a number makes Float.valueOf throw NumberFormatException,
        // which reaches the caller through throws Exception.
        return Float.valueOf(value);
    }
    
    public static final void putValue(Context context, String file,
            int mode, String key, String value) {
        // Debug mode writes plain text, then reads the value back and prints it to standard output
        // as a check.
        if (SdkSettings.debugEnabled) {
            
            SharedPreferences preferences = context
                    .getSharedPreferences(file, mode);
            Editor editor = preferences.edit();
            
            editor.putString(key, value);
            editor.commit();
            String checkString = preferences.getString(key,
                    "failed");
            System.out.println("checkString == " + checkString);
        } else {
            try {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // The value is encoded by EncryptDecryptUtil.b before the key is routed, and a
                // status other than 1 raises CodeException carrying that status. Keys with no
                // column mapping are still stored as plain text in preferences.
                int ret = EncryptDecryptUtil.b(value, 
                        "",
                        "", os);
                if (ret != 1) {
                    throw new CodeException(ret);
                }
                
                byte bytes[] = os.toByteArray();
                UserInfoDbHelper userDBHelper = new UserInfoDbHelper(
                        context);
                
                if (key.equals("belleria_id")) {
                    userDBHelper.writeBlob("current_wistoneid", bytes);
                } else if (key.equals("belleriaId_default")) {
                    userDBHelper.writeBlob("default_wistoneid", bytes);
                } else if (key.equals("belleria_wsmail")) {
                    userDBHelper.writeBlob("current_email", bytes);
                } else if (key.equals("belleria_wsmail_default")) {
                    userDBHelper.writeBlob("default_email", bytes);
                } else if (key.equals("")) {
                    userDBHelper.writeBlob("", bytes);
                } else {
                    
                    SharedPreferences preferences = context.getSharedPreferences(file, mode);
                    Editor editor = preferences.edit();
                    
                    editor.putString(key, value);
                    editor.commit();
                    
                }
                
            } catch (Exception e) {
                
                // Every failure is logged and swallowed here, so callers cannot tell whether the
                // value was saved.
                SdkUtil.logError("storage", "Fail to save file to innermemory!");
                e.printStackTrace();
            }
            
        }
    }
    
    public static final void saveZoomScale(Context context,
            long userId, int fileId, float scale) {
        // Uses the same key format as getZoomScale; for example, Float.toString(1.5f) stores
        // "1.5", which Float.valueOf reads back.
        String key = "zoom_scale_" + fileId + "_" + userId;
        String value = Float.toString(scale);
        putValue(context, "BelleriaSDK", Context.MODE_PRIVATE, key, value);
        SdkUtil.logInfo("", "saving scale value on innerMemory.");
    }
    
}
