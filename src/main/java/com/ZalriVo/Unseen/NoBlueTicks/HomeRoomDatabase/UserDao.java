/*
 * Declares the operations on UsersData rows that UserDao_Impl carries out for the database's
 * UserDao accessor; the two methods that return LiveData let callers observe results, and the rest
 * return lists, strings, ints or nothing directly.
 */
package com.ZalriVo.Unseen.NoBlueTicks.HomeRoomDatabase;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface UserDao {
   void insertData(UsersData usersData);

   LiveData<List<UsersData>> getAllUser();

   LiveData<List<UsersData>> getUser(String userName);

   List<UsersData> deleteOneMonthData();

   void ClearAllJunks();

   void updateCounter(String names, int count);

   void setCounterToZero(String names, int count);

   int deleteFullMessageConversation(String userName);

   String findByNames(String names);

   int deleteAllChats(String message);

   int findTotalUsersByName(String userName);
}
