/*
 * Reads an ApiConfig that was serialized with Java object serialization and Base64-decodes its app
 * id, private key and URL as UTF-8. The public readObject accepts any class, while the private one
 * that readConfig uses rejects every class descriptor other than the expected type. Both readers
 * print failures, return null, and close the input stream once the ObjectInputStream has been
 * created.
 */
package com.library.api;

import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public class ConfigReader {

    public Object readObject(InputStream in) {

        Object u = null;

        try {

            ObjectInputStream is = new ObjectInputStream(in);

            try {

                u = is.readObject();

            }catch(Exception e) {
                e.printStackTrace();
            }

            in.close();

        }catch(IOException e) {
            e.printStackTrace();
            u = null;
        }

        return u;
    }

    private Object readObject(InputStream in, final Class<?> type) {

        Object u = null;

        try {

            ObjectInputStream is = new ObjectInputStream(in) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // The comparison is by exact class name, so a subclass or any other class
                    // makes readObject throw; the result then stays null.
                    if (!type.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in stream");
                    }
                    return super.resolveClass(desc);
                }
            };

            try {

                u = is.readObject();

            }catch(Exception e) {
                e.printStackTrace();
            }

            in.close();

        }catch(IOException e) {
            e.printStackTrace();
            u = null;
        }

        return u;
    }

    private String decodeBase64(String encoded) {
        // Any decoding failure, including null input, yields an empty string instead of an
        // exception.
        String data = "";
        try {

            byte[] result = Base64.decode(encoded,Base64.DEFAULT);

            data = new String(result,"UTF-8");

        } catch (Exception e) {

        }

        return data;

    }
    /**
     * Returns null when the stream cannot be read, holds another class, or the cast fails. The
     * request id is kept as stored, not decoded.
     */
    public ApiConfig readConfig(InputStream in) {

        try {
            Object obj = readObject(in, ApiConfig.class);
            if (obj != null) {
                ApiConfig config = (ApiConfig) obj;

                config.setAppid(decodeBase64(config.getAppid()));

                config.setPrivate_key(decodeBase64(config.getPrivate_key()));

                config.setUrl(decodeBase64(config.getUrl()));

                return config;
            }
        } catch (Exception e){}

        return null;
    }
}
