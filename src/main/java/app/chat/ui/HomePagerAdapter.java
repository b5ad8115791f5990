package app.chat.ui;

import com.brirafen.app.ui.home.HomeFragment;

public final class HomePagerAdapter extends androidx.viewpager2.adapter.e_2 {
    public HomePagerAdapter(HomeFragment fragment) {
        super(fragment);
    }

    // Number of pages.
    @Override
    public final int a() {
        // A fixed count, so adding a page means raising this number too.
        return 5;
    }
}
