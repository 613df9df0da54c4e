/*
 * Wraps the Room database's UserDao and decides, for each call, which thread the query runs on.
 * Each write (insert, counter update, deletes, counter reset) builds a new AsyncTask and returns
 * at once. The task gets its row through execute and uses only the first element. The two lookups
 * submit a Callable to a fresh single-thread executor and block on the Future, so the caller's
 * thread waits. getUser and deleteOneMonthUserMessages call the DAO directly on the caller's
 * thread.
 */
package com.ZalriVo.Unseen.NoBlueTicks.RoomDBViewModel;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.LiveData;

import com.ZalriVo.Unseen.NoBlueTicks.HomeRoomDatabase.UnseenRoomDatabase;
import com.ZalriVo.Unseen.NoBlueTicks.HomeRoomDatabase.UserDao;
import com.ZalriVo.Unseen.NoBlueTicks.HomeRoomDatabase.UsersData;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ResourceRepository {

    UserDao userDao;
    private LiveData<List<UsersData>> getAllUserData;
    private LiveData<List<UsersData>> getUser;
    private List<UsersData> getDelOneMonthData;
    private String mtitle;

    public ResourceRepository(Application application) {

        UnseenRoomDatabase unseenRoomDatabase = UnseenRoomDatabase.getInstance(application);
        userDao = unseenRoomDatabase.UserDao();
        // Fetched once here. Every later getAllUsersData call returns this same LiveData object.
        getAllUserData = userDao.getAllUser();

    }

    public LiveData<List<UsersData>> getAllUsersData() {
        return getAllUserData;
    }

    public LiveData<List<UsersData>> getUser(String name) {
        return getUser = userDao.getUser(name);
    }

    public List<UsersData> deleteOneMonthUserMessages() {
         // No thread change here: the DAO call runs on the caller's thread, and its list is stored
         // in a field before being returned.
         getDelOneMonthData = userDao.deleteOneMonthData();
        return getDelOneMonthData;
    }

    public void insertData(UsersData usersData) {

        // A new task is built for every call because an AsyncTask instance can be executed only
        // once.
        new insertgetAllAsyncTak(userDao).execute(usersData);

    }

    /**
     * update data function
     */
    public void updateData(UsersData usersData){
        new updateAsyncTask(userDao).execute(usersData);
    }


    public void deleteAllChat(UsersData usersData) {
        new deleteFullChatAsyncTask(userDao).execute(usersData);
    }

    public void deleteFullTextConversations(String name) {
        // The name goes in through the constructor rather than execute, which is why this task's
        // parameter type is Void.
        new deleteFullMessagesConversationsAsyncTask(userDao, name).execute();
    }

    public void deleteFullTextMonthlyAsyncTask(UsersData usersData){
        new deleteAllMessagesMonthlyAsyncTask(userDao).execute(usersData);
    }

    // Runs the lookup off the calling thread but blocks until it finishes
    public boolean findByTitle(String name) throws ExecutionException, InterruptedException {

        Callable<String>callable=new Callable<String>() {
            @Override
            public String call() throws Exception {
                return userDao.findByNames(name);
            }
        };

        // get() waits here until the query returns. An exception thrown inside the query comes out
        // as ExecutionException.
        // The executor is shut down once the lookup is handed over, so its thread ends after it.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<String> future= executor.submit(callable);
        executor.shutdown();
        mtitle=future.get();

        // A null from findByNames means no match and gives false. Any non-null string, even an
        // empty one, gives true.
        if(mtitle==null) {
            Log.d("lolo", "findByTitleF: " + mtitle);
           return false;
        }else {

            Log.d("lolo", "findByTitleT: " + mtitle);
            return true;
        }
    }

    public int findTotalUserCountByName(String name) throws ExecutionException, InterruptedException {

        // Same blocking pattern as findByTitle: the caller waits for the count, and a failure
        // inside the query comes out as ExecutionException.
        Callable<Integer>callable=new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return userDao.findTotalUsersByName(name);
            }
        };

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Integer> futureCounter=executor.submit(callable);
        executor.shutdown();

        Log.d("lolo", "CounByname: "+futureCounter.get());

        // A Future keeps its result once it is done, so this second get returns the value already
        // logged without running the query again.
        return futureCounter.get();
    }

    public void setCounterNotifyValZero(String name,int val){

        // The reset is written in the background as setCounterToZero(name, 0). This method returns
        // before that write happens.
        new setCounterNotifyValZeroAsyncTask(userDao,name).execute();
    }

    public static class insertgetAllAsyncTak extends AsyncTask<UsersData, Void, Void> {

        UserDao userDao;

        private insertgetAllAsyncTak(UserDao userDao) {

            this.userDao = userDao;

        }

        @Override
        protected Void doInBackground(UsersData... usersData) {

            // Only the first argument is used. Calling execute with no arguments would throw
            // ArrayIndexOutOfBoundsException here.
            userDao.insertData(usersData[0]);
            return null;
        }

    }

    private static class updateAsyncTask extends AsyncTask<UsersData,Void,Void>{
        private UserDao userDao;

        updateAsyncTask(UserDao userDao){
            this.userDao=userDao;
        }
        @Override
        protected Void doInBackground(UsersData... usersData) {
            // Only the row's name and counter are passed, through updateCounter, so the row's
            // other fields are not written by this task.
            userDao.updateCounter(usersData[0].getName(),usersData[0].getNamescounter());
            return null;
        }
    }


    public static class deleteFullChatAsyncTask extends AsyncTask<UsersData, Void, Void> {
        String getTitle;
        UserDao userDao;

        private deleteFullChatAsyncTask(UserDao userDao) {
            this.userDao = userDao;
        }


        @Override
        protected Void doInBackground(UsersData... usersData) {
            // The rows to delete are matched by the given row's text, not by its name.
            userDao.deleteAllChats(usersData[0].getText());
            return null;
        }


    }

    public static class deleteFullMessagesConversationsAsyncTask extends AsyncTask<Void, Void, Void> {

        private UserDao userDaos;
        String getTitle;

        private deleteFullMessagesConversationsAsyncTask(UserDao userDao, String title) {

            this.userDaos = userDao;
            this.getTitle = title;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // The title captured at construction is the key for the delete. The task runs once and
            // is then discarded.
            userDaos.deleteFullMessageConversation(getTitle);
            return null;
        }
    }

    public static class setCounterNotifyValZeroAsyncTask extends AsyncTask<Void,Void,Void>{
        private UserDao userDaos;
        String name;

        private setCounterNotifyValZeroAsyncTask(UserDao userDaos, String name) {
            this.userDaos = userDaos;
            this.name=name;
        }
        @Override
        protected Void doInBackground(Void... voids) {
            userDaos.setCounterToZero(name,0);
            return null;
        }
    }

    private static class deleteAllMessagesMonthlyAsyncTask extends AsyncTask<UsersData, Void, Void> {

        private UserDao userDao;

        deleteAllMessagesMonthlyAsyncTask(UserDao userDao) {

            this.userDao = userDao;
        }

        @Override
        protected Void doInBackground(UsersData... usersData) {

            userDao.deleteFullMessageConversation(usersData[0].getText());
            return null;
        }
    }

}
