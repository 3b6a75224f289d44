/*
 * Static LiveData instances shared within the package, holding the environment id, token, user id
 * and tracking flag. Each drops a setValue equal to the last value it accepted, so observers are
 * notified only on a change.
 */
package com.oblera.pulse.tracker.environment;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.oblera.pulse.tracker.internal.utils.ObjectUtils;

final class LiveDataHolder {
    final static LiveData<String> environmentIdLiveData = new DeduplicatingLiveData<>();
    final static LiveData<String> jweTokenLiveData = new DeduplicatingLiveData<>();
    final static LiveData<String> userIdLiveData = new DeduplicatingLiveData<>();

    final static LiveData<Boolean> doTrackingLiveData = new DeduplicatingLiveData<>();

    private LiveDataHolder() { }

    static class DeduplicatingLiveData<T> extends MutableLiveData<T> {
        // Sentinel so that the first value, even null, is always set.
        private static final Object NOT_SET = new Object();

        private Object value = NOT_SET;

        @Override public void setValue(final T value) {
            // The comparison is against the last accepted value. NOT_SET equals no T, so the very
            // first call always passes.
            if (ObjectUtils.equals(this.value, value)) {
                return;
            }

            this.value = value;

            super.setValue(value);
        }
    }
}
