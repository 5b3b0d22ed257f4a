// Stand-in for the third-party ad SDK (not to be had here): hands out its one AdManager.
package com.tmsdk;

import com.tmsdk.module.ad.AdManager;

public final class ManagerCreator {
    private static final AdManager adManager = new AdManager();

    public static <T> T getManager(Class<T> managerClass) {
        return managerClass.cast(adManager);
    }
}
