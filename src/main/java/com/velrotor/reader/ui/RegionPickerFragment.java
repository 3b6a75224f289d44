/*
 * Lists the region titles from the current kiosk's configuration and reports a tapped region to
 * the hosting activity. The host must be a BaseActivity, which supplies the kiosk config id, and
 * must also implement RegionPickerCallBack, or the casts fail. Titles are read from the kiosk's
 * JSON "regions" array in order, so list rows and array entries share their indices.
 */
package com.velrotor.reader.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.base.utils.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The kiosk's first page when its configuration has regions: the list of regions to pick one from. */
public class RegionPickerFragment extends Fragment {

    /** The kiosk screen that reloads for the picked region. */
    public interface RegionPickerCallBack {
        void onRegionSelected(int selectedRegionId, String selectedRegion);

        void onRegionPickerCancelled();
    }

    public static RegionPickerFragment newInstance() {
        return new RegionPickerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the kiosk is unknown or has no regions array, the list is empty instead of failing.
        JSONObject kiosk = AppConfig.getInstance().getKiosks().getKiosk(((BaseActivity) requireActivity()).getKioskConfigId());
        JSONArray regions = kiosk != null ? kiosk.optJSONArray("regions") : null;
        List<String> titles = new ArrayList<>();
        // Row i is filled from regions[i], which is why the click handler can index the array by
        // list position.
        for (int i = 0; regions != null && i < regions.length(); i++) {
            titles.add(regions.optJSONObject(i).optString("title"));
        }
        ListView list = new ListView(requireContext());
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // optInt returns 0 when a region has no numeric "id", and that 0 is passed on to the
            // callback.
            JSONObject region = regions.optJSONObject(position);
            ((RegionPickerCallBack) requireActivity()).onRegionSelected(region.optInt("id"), region.optString("title"));
        });
        return list;
    }
}
