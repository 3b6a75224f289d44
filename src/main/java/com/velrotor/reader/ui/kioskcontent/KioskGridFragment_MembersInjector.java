/*
 * Gives a KioskGridFragment its KioskRepository by writing the instance's repository field
 * directly.
 */
package com.velrotor.reader.ui.kioskcontent;

import com.velrotor.reader.base.network.repository.KioskRepository;

public final class KioskGridFragment_MembersInjector {

    public static void injectKioskRepository(KioskGridFragment instance, KioskRepository repository) {
        instance.repository = repository;
    }

}
