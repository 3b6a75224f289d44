/*
 * Assigns a given TeaserRepository to the fragment's package-private field, which loadTeasers
 * reads to fetch teasers.
 */
package com.velrotor.reader.ui.kioskcontent;

import com.velrotor.reader.base.network.repository.TeaserRepository;

public final class KioskContentFragment_MembersInjector {
  public static void injectTeaserRepository(KioskContentFragment instance,
      TeaserRepository teaserRepository) {
    instance.teaserRepository = teaserRepository;
  }
}
