/*
 * Exposes the stored level as LiveData and forwards action posts to the MainRepository that the
 * factory supplies.
 */
package com.dn.casual.galaxyshooter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Map;

/**
 * Holds the player's level, kept in SecurePreferences under "level" (1 when none), and posts the
 * game's actions through the repository.
 */
public class MainViewModel extends ViewModel {
    private static final String KEY_LEVEL = "level";
    private final MainRepository mainRepository;
    /**
     * Read once when the view model is built, so a level stored later shows only in a new
     * instance.
     */
    private final MutableLiveData<Integer> level = new MutableLiveData<>(SecurePreferences.getInt(KEY_LEVEL, 1));

    public MainViewModel(MainRepository mainRepository) {
        this.mainRepository = mainRepository;
    }

    public LiveData<Integer> getLevel() {
        return level;
    }

    public void increaseLevel() {
        // The next level comes from storage, not from the LiveData: a stored 1 becomes 2, is
        // saved, then published.
        int nextLevel = SecurePreferences.getInt(KEY_LEVEL, 1) + 1;
        SecurePreferences.putInt(KEY_LEVEL, nextLevel);
        level.setValue(nextLevel);
    }

    public void postAction(String action, Map<String, String> body) {
        mainRepository.postAction(action, body);
    }
}
