/*
 * A kiosk fragment contract that exposes its provisional item, content refresh and data-change
 * notification.
 */
package com.velrotor.reader.ui.kioskcontent;

import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem;

public interface IKioskContentFragment extends KioskFragment {

    public ProvisionalItem getProvisionalItem();

    void refreshContent ();

    void notifyDataChanged ();
}
