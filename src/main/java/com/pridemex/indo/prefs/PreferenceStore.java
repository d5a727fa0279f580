/*
 * Wraps one SharedPreferences file named "MyPre" and the app's files directory behind a lazily
 * created singleton. It stores user info as JSON, the config string, a notification id and its
 * content, and a first-use flag. It also keeps a device id in three text files plus a "deviceid"
 * preference; saveImei writes all four, and resolveDeviceId reads the three files (each falling
 * back to the preference) and reconciles them, also mirroring them into AppState.
 */
package com.pridemex.indo.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.library.utl.JsonConvert;
import com.pridemex.indo.objects.UserInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONObject;

public class PreferenceStore {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private File folder;

    public SharedPreferences getPrefs()
    {
        return prefs;
    }

    private static PreferenceStore instance;
    /**
     * Only the first call's context is used; later contexts are ignored once the instance exists.
     */
    public static PreferenceStore getInstance(Context context)
    {
        if(instance == null)
        {
            instance = new PreferenceStore();
            // The single editor is shared by every save method, and each save uses commit, which
            // writes synchronously before returning.
            instance.editor = context.getSharedPreferences("MyPre",  Context.MODE_PRIVATE).edit();
            instance.prefs = context.getSharedPreferences("MyPre",  Context.MODE_PRIVATE);
            instance.folder = context.getFilesDir();
        }
        return instance;
    }

    public void saveUserInfo(UserInfo user)
    {
        String json = user.toJsonString();
        editor.putString("userinfo", json);
        editor.commit();
    }

    public UserInfo loadUserInfo()
    {
        try {
            String jsonString = prefs.getString("userinfo", "");
            if(jsonString != null && !jsonString.equalsIgnoreCase("")) {
                JSONObject jsonObject = new JSONObject(jsonString);
                // Any parse or conversion error falls through to a fresh empty UserInfo, the same
                // result as having nothing stored.
                return JsonConvert.DeserializeObject(UserInfo.class,jsonObject);
            }
        }
        catch (Exception ex){
        }
        return new UserInfo();
    }

    public void saveConfig(String config){
        editor.putString("config",config);
        editor.commit();
    }

    public String loadConfig(){
        return prefs.getString("config","");
    }

    public void saveNotifyId(int notifyId) {
        editor.putInt("NotifyId", notifyId);
        editor.commit();
    }
    public int getNotifyId(){
        // 0 until saveNotifyId has stored a value.
        return prefs.getInt("NotifyId", 0);
    }
    public void saveImei(String imei) {
        // The id is written to all three files and to the "deviceid" preference. The preference is
        // what the read methods return whenever storage is reported unmounted or a file read
        // fails.
        writeFacebookDeviceId(imei);
        writeZaloDeviceId(imei);
        writeBluetoothDeviceId(imei);
        AppState.imei=imei;
        editor.putString("deviceid", imei);
        editor.commit();
    }

    // Picks the id on which the stored copies agree, else the first non-empty one
    public String resolveDeviceId(){
        // Trimming removes the '\n' the readers append after each line. Matches ignore letter case
        // and need a non-empty value: f="A", z="b", b="B" gives z; f="a", z="", b="" gives "a"
        // from the final branch; and all three empty leave the default z, which is "".
        String f=readFacebookDeviceId().trim();
        String z=readZaloDeviceId().trim();
        String b=readBluetoothDeviceId().trim();
        // These raw copies are mirrored into AppState so saveToBundle can carry them across
        // activity recreation.
        AppState.facebookDeviceId=f;
        AppState.zaloDeviceId=z;
        AppState.bluetoothDeviceId=b;
        // z stays the result when no pair matches and both f and b are empty.
        String deviceid=z;
        if(z.equalsIgnoreCase(b)&&z.length()>0){
            deviceid=z;
        }else if(b.equalsIgnoreCase(f)&&b.length()>0){
            deviceid=b;
        }else if(f.equalsIgnoreCase(z)&&f.length()>0){
            deviceid=f;
        }else {
            if(f.length()>0){
                deviceid=f;
            }else if(b.length()>0){
                deviceid=b;
            }
        }
        return deviceid;
    }

    public String readFacebookDeviceId() {
        String deviceId="";
        try{

            // The file is read only when external storage reports mounted, even though the path is
            // under the app's files directory.
            if(isExternalStorageMounted()){
                File dir = new File(folder+"/com.facebook.katana/");
                File fdeviceId = new File(dir, "facebook.txt");

                StringBuilder text = new StringBuilder();

                BufferedReader br = new BufferedReader(new FileReader(fdeviceId));
                String line;
                while ((line = br.readLine()) != null) {
                    // Every line, including the last, gets a '\n', so a one-line file "x" returns
                    // "x\n".
                    text.append(line);
                    text.append('\n');
                }
                br.close();
                return text.toString();

            }else{
                deviceId=prefs.getString("deviceid", "");
            }
        }catch (Exception ex){
            // A missing or unreadable file throws, so a first run falls back to the "deviceid"
            // preference or "".
            deviceId=prefs.getString("deviceid", "");
        }
        return deviceId;
    }

    /**
     * Same logic as readFacebookDeviceId, using the zalo directory and file.
     */
    public String readZaloDeviceId() {
        String deviceId="";
        try{
            if(isExternalStorageMounted()){
                File dir = new File(folder+"/zalo/");
                File fdeviceId = new File(dir, "zalo.txt");

                StringBuilder text = new StringBuilder();

                BufferedReader br = new BufferedReader(new FileReader(fdeviceId));
                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
                br.close();
                return text.toString();

            }else{
                deviceId=prefs.getString("deviceid", "");
            }
        }catch (Exception ex){
            deviceId=prefs.getString("deviceid", "");
        }
        return deviceId;
    }

    /**
     * Same logic as readFacebookDeviceId, using the bluetooth directory and file.
     */
    public String readBluetoothDeviceId() {
        String deviceId="";
        try{
            if(isExternalStorageMounted()){
                File dir = new File(folder+"/bluetooth/");
                File fdeviceId = new File(dir, "bluetooth.txt");

                StringBuilder text = new StringBuilder();

                BufferedReader br = new BufferedReader(new FileReader(fdeviceId));
                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
                br.close();
                return text.toString();

            }else{
                deviceId=prefs.getString("deviceid", "");
            }
        }catch (Exception ex){
            deviceId=prefs.getString("deviceid", "");
        }
        return deviceId;
    }

    private void writeFacebookDeviceId(String id) {
        try{
            if(isExternalStorageMounted()){
                File dir = new File(folder+"/com.facebook.katana/");
                // mkdirs creates the directory on first use; its return value is not checked.
                dir.mkdirs();

                File file = new File(dir,"facebook.txt");
                // Bytes come from the platform default charset, and no newline is written; the
                // newline added on reading is what resolveDeviceId trims away.
                byte[] data = id.getBytes();

                try {
                    file.createNewFile();
                    // The stream overwrites any earlier id. A failed write is ignored silently,
                    // leaving the old file or no file.
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(data);
                    fos.flush();
                    fos.close();
                }
                catch (FileNotFoundException e) { }
                catch (IOException e) { }
            }
        }catch (Exception ex){
        }
    }
    /**
     * Same write as writeFacebookDeviceId, into the bluetooth directory.
     */
    private void writeBluetoothDeviceId(String id) {
        try{
            if(isExternalStorageMounted()){
                File dir = new File(folder+"/bluetooth/");
                dir.mkdirs();

                File file = new File(dir,"bluetooth.txt");
                byte[] data = id.getBytes();

                try {
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(data);
                    fos.flush();
                    fos.close();
                }
                catch (FileNotFoundException e) { }
                catch (IOException e) { }
            }
        }catch (Exception ex){
        }
    }
    /**
     * Same write as writeFacebookDeviceId, into the zalo directory.
     */
    private void writeZaloDeviceId(String id) {
        try{
            if(isExternalStorageMounted()){
                File dir = new File(folder+"/zalo/");
                dir.mkdirs();

                File file = new File(dir,"zalo.txt");
                byte[] data = id.getBytes();

                try {
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(data);
                    fos.flush();
                    fos.close();
                }
                catch (FileNotFoundException e) { }
                catch (IOException e) { }
            }
        }catch (Exception ex){
        }
    }

    /**
     * Any exception from the state query counts as not mounted, which sends the readers to the
     * preference fallback and makes the writers do nothing.
     */
    private boolean isExternalStorageMounted(){
        Boolean isSDSupportedDevice = false;
        try{
            isSDSupportedDevice = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        }catch (Exception ex){

        }
        return isSDSupportedDevice;
    }

    public void setFirstUse(Boolean firstUse) {
        editor.putBoolean("first_use_pridemex", firstUse);
        editor.commit();
    }

    public boolean isFirstUse() {
        // Reads true until setFirstUse has stored a value.
        return prefs.getBoolean("first_use_pridemex", true);
    }

    public void saveContentNotify(String msg) {
        editor.putString("content_notify", msg);
        editor.commit();
    }

    public String getContentNotify(){
        // Returns "" when no notification content has been saved.
        return prefs.getString("content_notify","");
    }
}
