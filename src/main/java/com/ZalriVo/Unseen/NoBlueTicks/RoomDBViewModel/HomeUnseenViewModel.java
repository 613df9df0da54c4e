/*
 * Gives screens one lifecycle-scoped entry point to the stored message rows. Each method forwards
 * to a ResourceRepository that the constructor builds from the Application. The all-rows LiveData
 * is fetched once at construction and returned by both getAllUserData and getAllMessages, so
 * observers of either see the same stream. Writes return at once while the repository runs them in
 * the background. findByUserName and findCountByName block the calling thread until their query
 * finishes.
 */
package com.ZalriVo.Unseen.NoBlueTicks.RoomDBViewModel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.ZalriVo.Unseen.NoBlueTicks.HomeRoomDatabase.UsersData;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class HomeUnseenViewModel extends AndroidViewModel {

    private ResourceRepository resourceRepository;
    private LiveData<List<UsersData>> getAllUserData;
    private LiveData<List<UsersData>> getUser;
    private boolean isName;
    private int mcounter;

    public HomeUnseenViewModel(Application application) {
        super(application);
        resourceRepository=new ResourceRepository(application);
        getAllUserData= resourceRepository.getAllUsersData();
    }

    /**
     * insert data function
     */

    public void insertData(UsersData usersData) {

        resourceRepository.insertData(usersData);
    }
    /**
     * update data function
     */
    public void updateData(UsersData usersData) {
        resourceRepository.updateData(usersData);
    }

    /**
     * delete all chat function
     */
    public void deleteAllChat(UsersData usersData) {

        resourceRepository.deleteAllChat(usersData);
    }

    /**
     * delete all message conversations function
     */
    public void deleteAllMessageConverstaions(String name) {
        resourceRepository.deleteFullTextConversations(name);
    }

    /**
     * get all user data function
     */
    public LiveData<List<UsersData>> getAllUserData() {
        return getAllUserData;
    }


    /**
     * get all message function
     */
    public LiveData<List<UsersData>> getAllMessages() {
        return getAllUserData;
    }


    /**
     * get user function
     */
    public LiveData<List<UsersData>> getUser(String name) {
        // Each call gets a new LiveData for that name from the repository and stores it in
        // getUser, replacing the one from an earlier call.
        return getUser= resourceRepository.getUser(name);
    }


    /**
     * delete 1 month data function
     */

    public List<UsersData> deleteThirthyDaysData() {

        // Not moved to another thread: the repository calls the DAO directly, so the query runs on
        // whichever thread calls this.
        return resourceRepository.deleteOneMonthUserMessages();

    }

    /**
     * find user by name function
     */
    public boolean findByUserName(String name) throws ExecutionException, InterruptedException {

       // Blocks until the lookup ends. The result is true when the DAO returns a value for the
       // name and false when it returns null. The result is also kept in isName.
       return isName= resourceRepository.findByTitle(name);

    }
    public int findCountByName(String name) throws ExecutionException, InterruptedException {

        // Blocks for the count query and keeps the result in mcounter before returning it. Query
        // failures arrive as ExecutionException.
        mcounter=resourceRepository.findTotalUserCountByName(name);

        return mcounter;

    }

    public void setVarCounterNotifyZero(String name){

        // Returns before the reset is written, because the repository hands it to a background
        // task.
        resourceRepository.setCounterNotifyValZero(name,0);
    }

    public void deleteMonthMessages(UsersData usersData){

        resourceRepository.deleteFullTextMonthlyAsyncTask(usersData);
    }

}
