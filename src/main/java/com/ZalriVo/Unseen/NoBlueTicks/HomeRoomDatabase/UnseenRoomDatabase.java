/*
 * Holds one process-wide Room database, named by AllConstants.DB_NAME and built on the first
 * getInstance call; UserDao hands out its data-access object.
 */
package com.ZalriVo.Unseen.NoBlueTicks.HomeRoomDatabase;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.AllConstants;

public abstract class UnseenRoomDatabase extends RoomDatabase {
   public static volatile UnseenRoomDatabase database = null;

   public static synchronized UnseenRoomDatabase getInstance(Context context) {
      if (database == null) {
         // The application context keeps this long-lived singleton from holding on to a caller's
         // Activity.
         database = Room.databaseBuilder(context.getApplicationContext(), UnseenRoomDatabase.class, AllConstants.DB_NAME).build();
      }

      return database;
   }

   public abstract UserDao UserDao();
}
