/*
 * Hands one shared MainRepository to every MainViewModel that a ViewModelProvider asks it to
 * build.
 */
package com.dn.casual.galaxyshooter;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class MainViewModelFactory implements ViewModelProvider.Factory {
    private final MainRepository mainRepository;

    public MainViewModelFactory(MainRepository mainRepository) {
        this.mainRepository = mainRepository;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not checked: any requested class gets a MainViewModel, cast unchecked to
        // T.
        return (T) new MainViewModel(mainRepository);
    }
}
