/*
 * Supplies the five home tab pages to a ViewPager2 hosted by the home fragment, building a new
 * fragment for a position whenever the pager asks for one.
 */
package app.chat.ui;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.ui.callbacks.DiscoverFragment;
import app.ui.callbacks.InvitesFragment;
import app.ui.callbacks.MatchFragment;
import app.ui.callbacks.MenuFragment;
import app.ui.callbacks.SelectFragment;

import com.brirafen.app.ui.home.HomeFragment;

public final class HomePagerAdapter extends FragmentStateAdapter {
    public HomePagerAdapter(HomeFragment fragment) {
        super(fragment);
    }

    // Number of pages.
    @Override
    public final int getItemCount() {
        // Must match createFragment, so the pager only requests positions 0 to 4.
        return 5;
    }

    // The home tabs in order: Discover, Select, Likes, Matches, Menu.
    @Override
    public final Fragment createFragment(int position) {
        switch (position) {
            case 0: return new DiscoverFragment();
            case 1: return new SelectFragment();
            case 2: return new InvitesFragment();
            case 3: return new MatchFragment();
            // Position 4, and any unlisted value, yields the menu page.
            default: return new MenuFragment();
        }
    }
}
