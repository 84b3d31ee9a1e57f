/*
 * Checks that the main screen's layouts and menus inflate under the app theme, and that each id
 * the app looks up resolves to the expected view class or menu item. One test inflates
 * activity_main, sleep_timer and the four tab layouts through a single themed inflater. It then
 * builds the options menu and the player popup menu through a helper that uses AppCompat's
 * PopupMenu, so that action views such as the SearchView are created the same way the app's own
 * menu inflation creates them.
 */
package info.selmevia.podcast.player;

import static org.junit.Assert.*;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SearchView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.triggertrap.seekarc.SeekArc;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesInflateTest {
    /** Each layout and menu of the main screen inflates and holds the views and items MainActivity looks up. */
    @Test
    public void mainScreenLayoutsAndMenusInflate() {
        // Design-library widgets read theme attributes when they are constructed, so inflation
        // goes through R.style.AppTheme rather than the bare application context.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);

        // A null parent means the root's layout params are dropped; only the view tree and its ids
        // are checked here.
        View main = inflater.inflate(R.layout.activity_main, null);
        assertTrue(main.findViewById(R.id.coordinator) instanceof CoordinatorLayout);
        assertTrue(main.findViewById(R.id.appbar) instanceof AppBarLayout);
        assertTrue(main.findViewById(R.id.tabLayout) instanceof TabLayout);
        assertTrue(main.findViewById(R.id.pager) instanceof ViewPager);
        assertTrue(main.findViewById(R.id.bottomPlayerLayout) instanceof LinearLayout);
        assertTrue(main.findViewById(R.id.dragView) instanceof LinearLayout);
        assertTrue(main.findViewById(R.id.mainProgress) instanceof ProgressBar);
        // instanceof is false for a null result, so each assertion proves both that the id exists
        // in the layout and that it has the right class.
        for (int id : new int[] {R.id.tvTitle, R.id.tvSubTitle, R.id.tvDuration, R.id.tvFileSize}) {
            assertTrue(main.findViewById(id) instanceof TextView);
        }
        for (int id : new int[] {R.id.btnPlayPause, R.id.btnNext, R.id.btnMore, R.id.ivImage, R.id.ivStreamStatus}) {
            assertTrue(main.findViewById(id) instanceof ImageView);
        }

        View sleepTimer = inflater.inflate(R.layout.sleep_timer, null);
        assertTrue(sleepTimer.findViewById(R.id.seekArc) instanceof SeekArc);
        assertTrue(sleepTimer.findViewById(R.id.tvProgress) instanceof TextView);
        // All four tab layouts must carry the same ivTabImage id.
        for (int tab : new int[] {R.layout.tab_explore, R.layout.tab_subscribe, R.layout.tab_update, R.layout.tab_playlist}) {
            assertTrue(inflater.inflate(tab, null).findViewById(R.id.ivTabImage) instanceof ImageView);
        }

        Menu options = inflateMenu(context, R.menu.main);
        // getActionView yields a SearchView only if the item's action view class was instantiated
        // during inflation, which is why the menu comes from AppCompat's inflater.
        assertTrue(MenuItemCompat.getActionView(options.findItem(R.id.action_search)) instanceof SearchView);
        for (int id : new int[] {R.id.action_add, R.id.action_store, R.id.action_sort_new, R.id.action_sort_old,
                R.id.action_sort_name, R.id.action_sort_name_reverse, R.id.action_repeat_list, R.id.action_repeat_track,
                R.id.action_repeat_off, R.id.action_repeat_shuffle, R.id.action_log, R.id.action_clear_log,
                R.id.action_clear_image_cache}) {
            // These items are only checked for presence, not for type or state.
            assertNotNull(options.findItem(id));
        }
        Menu popup = inflateMenu(context, R.menu.bottom_player_popup_menu);
        // The popup must repeat the four repeat ids that the options menu also holds.
        for (int id : new int[] {R.id.action_repeat_list, R.id.action_repeat_track, R.id.action_repeat_off, R.id.action_repeat_shuffle}) {
            assertNotNull(popup.findItem(id));
        }
    }

    /** Inflated as the app inflates its menus: AppCompat's menu inflater into a support menu. */
    private static Menu inflateMenu(Context context, int menuRes) {
        // The anchor is a fresh, unattached View; the popup is never shown, and its menu is read
        // directly.
        PopupMenu popup = new PopupMenu(context, new View(context));
        popup.getMenuInflater().inflate(menuRes, popup.getMenu());
        return popup.getMenu();
    }
}
