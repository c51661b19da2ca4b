/*
 * Hosts the event tabs. A ViewPager's adapter creates one DiscoverEventSlidePageFragment for each
 * entry of tabTypes and passes that entry as the "type" argument, and a tab strip shows the
 * titles. The location button opens LocationActivity. onResume refreshes the button label from the
 * "location_city" preference, which the page fragments also use to filter by city.
 */
package com.velvira.velvira;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;

import app.model.DateFormatter;

public class DiscoverEventsFragment extends Fragment {

    private ViewPager pager;
    private PagerAdapter pagerAdapter;
    /**
     * The order of this array sets both the tab order and the tab count. Each value must match a
     * type that loadEvents in the page fragment handles or defaults.
     */
    private static final String[] tabTypes = {"recommended", "popular", "this_weekend", "nearby"};

    @Bind(R.id.button_location) Button locationButton;

    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTypes.length;
        }

        @Override
        public Fragment getItem(int position) {

            // Prepare the fragment
            Fragment fragment = new DiscoverEventSlidePageFragment();

            // Give it the tab type as an argument
            Bundle args = new Bundle();
            args.putString("type", tabTypes[position]);
            fragment.setArguments(args);

            return fragment;

        }

        @Override
        public CharSequence getPageTitle(int id) {
            // Turns underscores into spaces before capitalizing, so "this_weekend" becomes the
            // capitalized form of "this weekend".
            return DateFormatter.capitalize(tabTypes[id].replace("_", " "));
        }

    }

    private void updateLocationLabel() {
        SharedPreferences prefs = getActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // With no city saved, the label reads "ALL LOCATIONS ▼".
        String city = prefs.getString("location_city", "ALL LOCATIONS");
        locationButton.setText(city + " ▼");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.discover_events_fragment, container, false);

        // Bind the view
        ButterKnife.bind(this, view);

        // Set up the pager
        this.pager = (ViewPager)view.findViewById(R.id.pager);
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        this.pagerAdapter = new TabPagerAdapter(this.getChildFragmentManager());
        this.pager.setAdapter((FragmentStatePagerAdapter)this.pagerAdapter);

        // Stylize the tabs
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip)view.findViewById(R.id.tabs);
        tabs.setViewPager(this.pager);
        tabs.setIndicatorColor(Color.WHITE);
        tabs.setTextColor(Color.WHITE);

        // Set on click
        this.locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LocationActivity.class);
                // The result is not handled here. The label is updated by onResume when this
                // fragment comes back into view.
                startActivityForResult(intent, 123);
            }
        });

        return view;

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLocationLabel();
    }
}
