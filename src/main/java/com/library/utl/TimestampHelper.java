/*
 * Builds a java.sql.Timestamp holding the current system time in milliseconds.
 */
package com.library.utl;

import java.sql.Timestamp;

public class TimestampHelper {
    public static Timestamp createTimestamp() {
        return new Timestamp(System.currentTimeMillis());
    }
}
