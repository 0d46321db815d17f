/*
 * Opens a SQLite database with a fixed file name at schema version 1, through the platform open
 * helper.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper
{
   public DatabaseHelper(Context context) {
      super(context, "FishingJoy2.sqlite", null, 1);
   }

   /**
    * Neither callback runs any SQL, so a fresh database gets no tables from this helper.
    */
   @Override
   public final void onCreate(SQLiteDatabase database) {
   }

   @Override
   public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
   }
}
