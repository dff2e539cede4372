/*
 * Shows a screen with a toolbar and two swipeable song-picker tabs. SongPagerAdapter feeds a
 * ViewPager, creating a DefaultSongPickerFragment for position FIRST_TAB and a
 * StorageSongPickerFragment otherwise, and it takes tab labels from string resources through its
 * stored Context. TabLayout mirrors those pages, and the toolbar's navigation button finishes the
 * activity.
 */
package in.renvomex.fromphoto.videomaker.Add_Music;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import app.audio.DefaultSongPickerFragment;
import app.audio.StorageSongPickerFragment;

import com.google.android.material.tabs.TabLayout;

import in.renvomex.fromphoto.videomaker.R;

public class All_Song_Tab_Act extends AppCompatActivity {

    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_all__song__tab_);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // OR-ing the light-status-bar flag into the current flags keeps any flags already set.
            // With the white bar colour below, it makes the status bar icons dark so they stay
            // visible, and both calls sit behind the API 23 check that the flag needs.
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.WHITE);
        }

        toolbar = findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);

        SongPagerAdapter adapter = new SongPagerAdapter(this, getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        TabLayout tabs = findViewById(R.id.tablayout);
        // Runs after setAdapter because TabLayout builds its tabs from the adapter's count and
        // page titles.
        tabs.setupWithViewPager(viewPager);
        // A limit of 3 is more than the two pages, so both fragments stay alive while switching
        // tabs.
        viewPager.setOffscreenPageLimit(3);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

                if (position == FIRST_TAB) {

                }
            }
        });
    }

    public static final int FIRST_TAB = 0;
  @Override
      public void onResume() {
          super.onResume();

      }
    public class SongPagerAdapter extends FragmentPagerAdapter {

        public final Context context;

        public SongPagerAdapter(Context context,FragmentManager fragmentManager) {
            super(fragmentManager);
            this.context = context;
        }

        public final int[] tabTitles = {R.string.default_song, R.string.storage_song, R.string.online_song};

        // Pages for the two tabs that have a fragment: Default Song and Storage song. The third
        // title, online_song, has no fragment in the project.
        @Override
        public Fragment getItem(int position) {
            // Only FIRST_TAB (0) maps to DefaultSongPickerFragment; every other position, such as
            // 1, gets a new StorageSongPickerFragment.
            return position == FIRST_TAB ? new DefaultSongPickerFragment() : new StorageSongPickerFragment();
        }

        @Override
        public int getCount() {
            // tabTitles has three entries, but only indices 0 and 1 are ever asked for because
            // paging and titles are bounded by this count.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return context.getString(tabTitles[position]);
        }

    }

}
